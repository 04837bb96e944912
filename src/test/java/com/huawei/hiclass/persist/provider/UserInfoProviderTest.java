/*
 * Checks the user-info provider. Once the bound number is stored in shared preferences, a query on
 * the userinfo path must return a first row whose user_phone_number column holds that number. A
 * query on another path of the same authority must give null.
 */
package com.huawei.hiclass.persist.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoProviderTest {
    @Test
    public void userInfoAnswersTheBoundNumberAndOnlyOnItsPath() {
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        // The number is stored before the query, since the asserted column must equal this exact
        // value.
        SharedPreferencesUtil.setBindPhoneNumber(ApplicationUtil.getApplication(), "13800000009");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        Cursor cursor = resolver.query(Uri.parse("content://com.huawei.hiclass.student.userinfo/userinfo"),
            null, null, null, null);
        // The path must answer with at least one row.
        assertTrue(cursor.moveToFirst());
        assertEquals("13800000009", cursor.getString(cursor.getColumnIndex("user_phone_number")));
        // no own device is stored yet, so the device nick name is empty
        assertEquals("", cursor.getString(cursor.getColumnIndex("user_relate_device_nick_name")));
        cursor.close();

        assertNull(resolver.query(Uri.parse("content://com.huawei.hiclass.student.userinfo/other"),
            null, null, null, null));
    }
}
