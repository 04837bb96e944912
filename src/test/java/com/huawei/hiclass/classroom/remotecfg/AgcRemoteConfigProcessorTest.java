/*
 * Feeds AgcRemoteConfigProcessor a remote config with version 2 and a feature list. It then waits
 * for the local version stored in shared preferences to reach 2 and checks that the feature JSON
 * was written unchanged to prod_feature_cfg.json in ProductCfgManager's config directory.
 */
package com.huawei.hiclass.classroom.remotecfg;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.agconnect.remoteconfig.ConfigValues;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgcRemoteConfigProcessorTest {
    @Test
    public void newerRemoteFeatureConfigIsSavedWhereTheProductConfigReadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        // a chip that the bundled product standards grade
        ShadowSystemProperties.override("ro.board.platform", "kona");
        String feature = "{\"features\":[{\"feature-code\":\"media-type-1\",\"supported-device-types\":\"tablet\"}]}";
        Map<String, String> values = new HashMap<>();
        // The version here is 2, the value the stored local version is expected to reach once the
        // config has been accepted.
        values.put("prod_cfg_version", "{\"version\":\"2\",\"minApkCapabilityVersion\":\"1\"}");
        values.put("prod_feature_cfg", feature);

        new AgcRemoteConfigProcessor().handleRemoteConfig(new ConfigValues(values));
        // Processing completes off the test thread, so this loop polls up to 100 times at 20 ms,
        // about two seconds, until the version reads 2.
        for (int i = 0; i < 100 && SharedPreferencesUtil.getAgcLocalVersion() != 2; i++) {
            Thread.sleep(20);
        }

        assertEquals(2, SharedPreferencesUtil.getAgcLocalVersion());
        // The directory path and the file name are joined by plain concatenation, so
        // getConfigDirPath must end with a separator.
        File saved = new File(ProductCfgManager.getConfigDirPath() + "prod_feature_cfg.json");
        // The bytes are compared as UTF-8 text, so the file must hold the JSON exactly as received
        // and not reformatted.
        assertEquals(feature, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
