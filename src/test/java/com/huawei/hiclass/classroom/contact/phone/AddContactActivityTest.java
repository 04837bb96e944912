/*
 * Checks AddContactActivity's save button when the activity is opened with a nickname and phone
 * number, as after a scan. A valid teacher is saved and the activity finishes. A missing nickname,
 * an invalid number or a number already saved is refused. A number edited after the activity
 * opened is saved without devices carried over from the first number. After a save, the home
 * screen being brought back shows an invite dialog naming the teacher.
 */
package com.huawei.hiclass.classroom.contact.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hiclass.classroom.contact.AddContactHelper;
import com.huawei.hiclass.classroom.ui.activity.home.CommonCallActivityTest;
import com.huawei.hiclass.classroom.ui.activity.home.HomeActivity;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {
    private Application app;

    /**
     * The phone book and the invite-dialog flag are shared across tests. Both are reset here so
     * each test starts from an empty book with the flag off.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DbManagerOfPhoneBook.getInstance().deleteAllContacts();
        AddContactHelper.setNeedShowInviteDialog(false);
    }

    /**
     * setup drives the activity through create, start and resume, so its views exist and its
     * extras have been read.
     */
    private AddContactActivity open(String nickname, String phoneNumber) {
        Intent intent = new Intent(app, AddContactActivity.class)
            .putExtra("nickname", nickname)
            .putExtra("phoneNumber", phoneNumber);
        return Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();
    }

    @Test
    public void scannedTeacherIsSavedToTheContacts() {
        AddContactActivity activity = open("Li", "13800000002");
        activity.findViewById(R.id.add_contact_save_view).performClick();

        // The number is stored in international form: 13800000002 is saved as +8613800000002.
        assertTrue(EnContactInfoUtil.hasContact("+8613800000002"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingNicknameInvalidOrSavedNumberIsRefused() {
        // Saving Li's number first makes the third refused entry a duplicate of a saved number.
        open("Li", "13800000002").findViewById(R.id.add_contact_save_view).performClick();
        // The refused entries are a null nickname, a five-digit number, and a number that is
        // already saved.
        String[][] refused = {{null, "13800000003"}, {"Wang", "12345"}, {"Wang", "13800000002"}};
        for (String[] entry : refused) {
            AddContactActivity activity = open(entry[0], entry[1]);
            activity.findViewById(R.id.add_contact_save_view).performClick();
            // A refused save leaves the activity open; the number is given as the failure message.
            assertFalse(entry[1], activity.isFinishing());
        }
        // Only the first, valid save may add a contact.
        assertEquals(1, DbManagerOfPhoneBook.getInstance().getTotalContactCount());
        assertFalse(EnContactInfoUtil.hasContact("+8613800000003"));
    }

    @Test
    public void numberChangedBeforeItsLookupIsSavedWithoutThePreviousNumbersDevices() {
        CommonCallActivityTest.signIn(app);
        AddContactActivity activity = open("Li", "13800000001");
        // settle lets the work started for the opening number run. The edit below then replaces
        // that number before saving, and the saved contact must have 0 call devices rather than
        // any found for 13800000001.
        CommonCallActivityTest.settle();
        ((EditText) activity.findViewById(R.id.add_contact_phone_edit)).setText("13900000001");
        activity.findViewById(R.id.add_contact_save_view).performClick();

        assertEquals(0, EnContactInfoUtil.findContactByPhone("+8613900000001").getCallDeviceNumber());
    }

    @Test
    public void homeBroughtBackAfterSaveInvitesTheTeacherByNickname() {
        // Home is set up and then paused and stopped, so it sits in the background while the
        // contact is added.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        home.pause().stop();
        AddContactActivity activity = open("Wang", "13900000001");
        activity.findViewById(R.id.add_contact_save_view).performClick();

        // The save starts an Intent back to home. Delivering it with newIntent, restart and resume
        // is how home returns to the front.
        Intent back = shadowOf(activity).getNextStartedActivity();
        home.newIntent(back).restart().resume();
        ShadowLooper.idleMainLooper();
        // The latest alert dialog is the invite, and its text must begin with the nickname "Wang".
        TextView content = ShadowAlertDialog.getLatestAlertDialog()
            .findViewById(com.huawei.uikit.hwdialogpattern.R.id.hwdialogpattern_content);
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("Wang"));
    }
}
