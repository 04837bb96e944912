/*
 * Checks that education stylus support depends on the stylus runtime package being installed, then
 * draws and undoes one stroke on a paint view. Before the package is installed, support is false
 * and the capability check returns 0. After Robolectric's package manager shadow installs it,
 * support is true, a function check on a named class passes and one with a null class name fails.
 * The stroke is fed to processPoint as one down, move and up sequence.
 */
package com.huawei.featurelayer.sharedfeature.stylus.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;

import com.huawei.featurelayer.sharedfeature.stylus.view.HwStylusPaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwEngineFactoryTest {
    @Test
    public void educationPenIsUsedOnlyWithTheStylusRuntime() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(HwEngineFactory.isSupportEducation(app));
        assertEquals(0, HwEngineFactory.checkEngineCapabilities());

        PackageInfo runtime = new PackageInfo();
        runtime.packageName = "com.huawei.featurelayer.sharedfeature.stylus";
        runtime.versionName = "11.0.1";
        // Installing a PackageInfo with this package name and version through the shadow package
        // manager is what turns support on for the rest of the test.
        shadowOf(app.getPackageManager()).installPackage(runtime);
        assertTrue(HwEngineFactory.isSupportEducation(app));
        assertTrue(HwEngineFactory.checkFunctionValid("HwStylusPaintView", "saveBlob"));
        // A null class name fails the check even though the method name is the same one that
        // passed above.
        assertFalse(HwEngineFactory.checkFunctionValid(null, "saveBlob"));

        HwStylusPaintView paintView = new HwStylusPaintView(app);
        paintView.processPoint(MotionEvent.ACTION_DOWN, 10f, 10f);
        paintView.processPoint(MotionEvent.ACTION_MOVE, 40f, 30f);
        paintView.processPoint(MotionEvent.ACTION_UP, 60f, 40f);
        assertFalse(paintView.isEmpty());
        assertTrue(paintView.canUndo());
        // One undo removes the whole down, move and up stroke, leaving the view empty.
        paintView.undo();
        assertTrue(paintView.isEmpty());
    }
}
