// Stand-in for the EMUI system SDK's WindowManagerEx (com.huawei.android.app): the real size of the default display.
package com.huawei.android.app;

import android.app.Application;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.RemoteException;
import android.view.Display;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * Real size in pixels of the display, read through the display manager of the running application.
     *
     * @param displayId display id
     * @param userId user id (unused: one user here)
     * @param outSize receives the size
     * @throws RemoteException when no display service can be reached
     */
    public static void getDisplaySize(int displayId, int userId, Point outSize) throws RemoteException {
        Application application = android.app.ActivityThread.currentApplication();
        DisplayManager displayManager = application == null ? null : application.getSystemService(DisplayManager.class);
        Display display = displayManager == null ? null : displayManager.getDisplay(displayId);
        if (display == null) {
            throw new RemoteException("display service unavailable");
        }
        display.getRealSize(outSize);
    }
}
