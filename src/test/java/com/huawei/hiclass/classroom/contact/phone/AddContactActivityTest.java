package com.huawei.hiclass.classroom.contact.phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddContactActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        ApplicationUtil.setApplication(app);
        DbManagerOfPhoneBook.getInstance().deleteAllContacts();
    }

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

        assertTrue(EnContactInfoUtil.hasContact("+8613800000002"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void teacherWithoutNicknameIsRefused() {
        AddContactActivity activity = open(null, "13800000003");
        activity.findViewById(R.id.add_contact_save_view).performClick();

        assertFalse(EnContactInfoUtil.hasContact("+8613800000003"));
        assertFalse(activity.isFinishing());
    }
}
