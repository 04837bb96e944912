/*
 * Checks the call-log provider's record path. With a bound own number, one saved contact and four
 * saved calls, a query must list only the calls whose number is the contact's or the own one. A
 * query on an unknown path must give a null cursor.
 */
package com.huawei.hiclass.persist.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.caas.contacts.common.CallLogEntity;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.persist.dao.DbManagerOfCallLog;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.model.EnContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallLogProviderTest {
    /**
     * Builds a saved call in which only the id, number and start time vary. The remote device id
     * takes the id as a suffix, e.g. remote-device-3, while direction, local device and reason are
     * the same for every call.
     */
    private static CallLogEntity call(long id, String number, long start) {
        CallLogEntity entity = new CallLogEntity();
        entity.setCallLogId(id);
        entity.setRemotephoneNumber(number);
        entity.setCallStartTime(start);
        entity.setCallDirection(1);
        entity.setLocalDeviceComId("local-device");
        entity.setRemoteDeviceComId("remote-device-" + id);
        entity.setCallReason("0");
        return entity;
    }

    @Test
    public void recordPathListsTheCallsOfKnownContactsAndOwnNumber() {
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        SharedPreferencesUtil.setBindPhoneNumber(ApplicationUtil.getApplication(), "13800000009");
        DbManagerOfPhoneBook.getInstance().deleteAllContacts();
        EnContactInfo teacher = new EnContactInfo();
        teacher.setContactId(21L);
        teacher.setPhoneNumber("13800000001");
        teacher.setNickName("Teacher");
        teacher.setRemark("");
        DbManagerOfPhoneBook.getInstance().insertContact(teacher);
        // Contacts and call logs are emptied before anything is inserted, so the rows depend only
        // on what this test saves.
        DbManagerOfCallLog.getInstance().clearCallLogs();
        List<CallLogEntity> calls = new ArrayList<>();
        // There is one call per case: the contact's number, a stranger's number, the own bound
        // number and an empty number. Their distinct start times tell the rows apart.
        calls.add(call(1L, "13800000001", 5000L));
        calls.add(call(2L, "13900000000", 6000L));
        calls.add(call(3L, "13800000009", 7000L));
        calls.add(call(4L, "", 8000L));
        DbManagerOfCallLog.getInstance().saveCallLogEntities(calls);

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor cursor = resolver.query(Uri.parse("content://com.huawei.hiclass.student.calllog/record"),
            null, null, null, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Column 0 is read as the start time and column 1 as the number, giving e.g. "5000
            // 13800000001".
            rows.add(cursor.getString(0) + " " + cursor.getString(1));
        }
        cursor.close();
        // Natural string order puts "5000 …" before "7000 …", so the check does not depend on the
        // provider's row order.
        rows.sort(null);
        // the stranger's call and the call without a number are left out
        assertEquals(List.of("5000 13800000001", "7000 13800000009"), rows);
        assertNull(resolver.query(Uri.parse("content://com.huawei.hiclass.student.calllog/other"),
            null, null, null, null));
    }
}
