/*
 * Loads the call menu configuration through its singleton manager and checks three layers. The
 * first is the item entities, with their forms and resources. The second is the ordered schemes
 * with nested sub menus. The third is the realtime adjustment tool, which replaces, removes,
 * re-forms and finds items in a list that holds a sub menu. The tool mutates the entities the
 * manager hands out, so the test ends with resetItems and checks that a changed form went back to
 * its default.
 */
package com.huawei.hiclass.videocallshare.callmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuSchemeEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuSchemeItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallMenuConfigManagerTest {
    @Test
    public void menuJsonGivesItemsSchemesAndRealtimeAdjustments() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        CallMenuConfigManager manager = CallMenuConfigManager.getInstance();
        // Reads the menu file into the manager; every lookup below depends on this call having
        // run.
        manager.load();

        // every item of the menu file resolves, with its default form and its resources
        CallMenuItemEntity mute = manager.getMenuItemEntity(CallMenuItem.MUTE);
        assertNotNull(mute);
        assertEquals(CallMenuItemForm.ENABLE, mute.getCurrentItemForm());
        // Compares the resolved strings rather than the ids, looking up the expected string
        // resource by its name in the app package.
        assertEquals(app.getString(mute.getCurrentFormEntity().getTextResId()),
            app.getString(app.getResources().getIdentifier("hiclassroom_mute_voice", "string", app.getPackageName())));
        assertNotEquals(0, mute.getFormEntity(CallMenuItemForm.DISABLE).getIconResId());
        // A disabled form carries an alpha of 0.4; the 0.001 tolerance absorbs float rounding.
        assertEquals(0.4f, mute.getFormEntity(CallMenuItemForm.DISABLE).getAlpha(), 0.001f);
        for (CallMenuItem item : CallMenuItem.values()) {
            // The item id is the failure message, so a missing entity names itself.
            assertNotNull(item.getId(), manager.getMenuItemEntity(item));
        }

        // schemes keep their order and nested sub menus
        CallMenuSchemeEntity video = CallMenuTransformUtils.getCallMenuSchemeEntities().stream()
            .filter(scheme -> scheme.getSchemeId().equals("video")).findFirst().orElse(null);
        assertNotNull(video);
        List<CallMenuSchemeItemEntity> items = video.getMenuItems();
        // The first entry of the video scheme is the loudspeaker placeholder, the one that
        // replaceMenuItem later swaps.
        assertEquals(CallMenuItem.LOUDSPEAKER_PLACEHOLDER.getId(), items.get(0).getMenuItemId());
        CallMenuSchemeItemEntity share = items.stream()
            .filter(item -> item.getMenuItemId().equals(CallMenuItem.SUB_MENU_SHARE.getId())).findFirst().get();
        // The share sub menu inside the scheme keeps all four of its nested entries.
        assertEquals(4, share.getSubMenuItems().size());

        // placeholders are replaced and removed in place, sub menus included
        CallMenuItemEntity shareMenu = manager.getMenuItemEntity(CallMenuItem.SUB_MENU_SHARE);
        // Rebuilding the sub menu with a placeholder and screen share gives the tool two nested
        // targets to reach.
        shareMenu.clearSubMenuItem();
        shareMenu.addSubMenuItem(manager.getMenuItemEntity(CallMenuItem.EXTEND_CAMERA_SHARE_PLACEHOLDER));
        shareMenu.addSubMenuItem(manager.getMenuItemEntity(CallMenuItem.SCREEN_SHARE));
        List<CallMenuItemEntity> menu = new ArrayList<>();
        menu.add(manager.getMenuItemEntity(CallMenuItem.LOUDSPEAKER_PLACEHOLDER));
        menu.add(mute);
        menu.add(shareMenu);
        // The new item comes first and the one to replace second, so the placeholder at index 0
        // becomes the phone loudspeaker.
        CallMenuRealtimeAdjustTool.replaceMenuItem(menu, CallMenuItem.LOUDSPEAKER_PHONE,
            CallMenuItem.LOUDSPEAKER_PLACEHOLDER);
        assertEquals(CallMenuItem.LOUDSPEAKER_PHONE.getId(), menu.get(0).getMenuItemId());
        CallMenuRealtimeAdjustTool.removeMenuItem(menu, CallMenuItem.EXTEND_CAMERA_SHARE_PLACEHOLDER);
        // Removal reaches into the sub menu, leaving only screen share there.
        assertEquals(1, shareMenu.getSubMenuItems().size());
        CallMenuRealtimeAdjustTool.setMenuItemForm(menu, CallMenuItem.SCREEN_SHARE, CallMenuItemForm.DISABLE);
        // The form change is also applied to the item found inside the sub menu.
        assertEquals(CallMenuItemForm.DISABLE, shareMenu.getSubMenuItems().get(0).getCurrentItemForm());
        // ADMIN was never added to this list, so the lookup returns null.
        assertNull(CallMenuRealtimeAdjustTool.findMenuItem(menu, CallMenuItem.ADMIN));
        manager.resetItems();
        // resetItems brings the shared entity back to ENABLE, undoing the DISABLE set above.
        assertEquals(CallMenuItemForm.ENABLE, manager.getMenuItemEntity(CallMenuItem.SCREEN_SHARE).getCurrentItemForm());
    }
}
