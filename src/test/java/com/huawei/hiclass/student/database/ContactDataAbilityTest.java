/*
 * Exercises the phone book data access object against the content provider. It clears the table,
 * inserts two contacts, tries a third that reuses a number, renames one by contact id, deletes by
 * number, and finally queries an unserved provider path through the content resolver. The DAO is a
 * singleton whose rows outlive the test, so the test starts by emptying it.
 */
package com.huawei.hiclass.student.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactDataAbilityTest {
    /**
     * Builds a contact with the given id, number and nickname and an empty remark, so each call
     * differs only in what the test varies.
     */
    private static EnContactInfo contact(long id, String number, String name) {
        EnContactInfo info = new EnContactInfo();
        info.setContactId(id);
        info.setPhoneNumber(number);
        info.setNickName(name);
        info.setRemark("");
        return info;
    }

    @Test
    public void phoneBookDaoStoresContactsThroughTheProvider() {
        // The Robolectric application is registered with the shared utility before the DAO
        // singleton is first obtained.
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        DbManagerOfPhoneBook dao = DbManagerOfPhoneBook.getInstance();
        // Empties the table so the counts below start from zero even if earlier use left rows.
        dao.deleteAllContacts();

        assertTrue(dao.insertContact(contact(11L, "13800000001", "Zhang")));
        assertTrue(dao.insertContact(contact(12L, "13800000002", "Li")));
        // a second contact with the same number is refused by the table
        dao.insertContact(contact(13L, "13800000001", "Wang"));
        // The count stays at 2 because the insert with id 13 and a repeated number was not stored.
        assertEquals(2, dao.getTotalContactCount());

        // This has the same id 11 and number as the first contact; only the nickname changes, from
        // Zhang to Zhao.
        EnContactInfo renamed = contact(11L, "13800000001", "Zhao");
        assertTrue(dao.updateContact(renamed));
        List<PhoneBook> found = dao.queryPhoneBooksByNumber("13800000001");
        assertEquals(1, found.size());
        assertEquals("Zhao", found.get(0).getNickName());
        assertEquals(11L, found.get(0).getContactId());

        // Deleting by 13800000002 must leave the row for the other number in place.
        dao.deleteByPhoneNumber("13800000002");
        assertFalse(dao.queryPhoneBooksByNumber("13800000001").isEmpty());
        assertTrue(dao.queryPhoneBooksByNumber("13800000002").isEmpty());

        // a path other than /person is not served
        Uri other = Uri.parse("content://com.huawei.hiclass.student.database.ContactDataAbility/other");
        // An unmatched path gives a null cursor from the resolver rather than an empty one.
        assertNull(RuntimeEnvironment.getApplication().getContentResolver()
            .query(other, null, null, null, null));
    }
}
