package com.huawei.hiclass.classroom.export;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExportExcelUtilsTest {
    @Test
    public void contactsAreExportedWithMaskedNumbers() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ApplicationUtil.setApplication(app);
        DbManagerOfPhoneBook.getInstance().deleteAllContacts();
        DbManagerOfPhoneBook.getInstance()
            .insertContact(EnContactInfoUtil.createContactInfo("+8613800000001", "Li", "", 1));
        CallDevice device = new CallDevice();
        device.setPhoneNumber("+8613800000001");
        device.setDeviceComId("device-of-li");
        device.setDeviceNotes("tablet");
        VideoDeviceDbManager.getInstance().saveDeviceList(Collections.singletonList(device));

        ExportExcelUtils.createExportDirectory();
        ExportExcelUtils.exportCsv(app, "exportContact");

        File dir = new File(Environment.getExternalStorageDirectory(), "com.huawei.hiclass/personalData");
        String csv = null;
        for (int i = 0; i < 50 && csv == null; i++) {
            File[] files = dir.listFiles((parent, name) -> name.startsWith("contacts_") && name.endsWith(".csv"));
            if (files != null && files.length > 0 && files[0].length() > 0) {
                csv = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            } else {
                Thread.sleep(100);
            }
        }
        assertNotNull(csv);
        assertTrue(csv.contains("Li,"));
        assertTrue(csv.contains("device-of-li,tablet,"));
        assertTrue(csv.contains("0001,"));
        assertFalse(csv.contains("13800000001"));
    }
}
