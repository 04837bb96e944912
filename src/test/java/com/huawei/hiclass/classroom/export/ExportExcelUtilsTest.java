/*
 * Seeds one phone-book contact and one call device that share a number, runs three CSV exports
 * through ExportExcelUtils, and then reads the contacts CSV from the external-storage export
 * directory. It checks that the contact row carries the device's identifier and notes, and that
 * the number appears only as its last four digits. It also checks that the export listener stays
 * silent after those three exports and fires exactly once after a fourth export, exportDevices.
 * Every check after an export waits by polling with sleeps, because the test treats the exports as
 * finishing asynchronously.
 */
package com.huawei.hiclass.classroom.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ExportExcelUtilsTest {
    @Test
    public void aboutsFourExportsMaskNumbersAndNotifyOnlyAfterTheLast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the table first leaves the contacts CSV holding only the row inserted below, so
        // leftovers from another test cannot satisfy the contains checks.
        DbManagerOfPhoneBook.getInstance().deleteAllContacts();
        DbManagerOfPhoneBook.getInstance()
            .insertContact(EnContactInfoUtil.createContactInfo("+8613800000001", "Li", "", 1));
        CallDevice device = new CallDevice();
        device.setPhoneNumber("+8613800000001");
        device.setDeviceComId("device-of-li");
        device.setDeviceNotes("tablet");
        // The device's number matches the contact's, and this match is how the contact row is
        // expected to pick up device-of-li and tablet in the CSV.
        VideoDeviceDbManager.getInstance().saveDeviceList(Collections.singletonList(device));
        AtomicInteger notified = new AtomicInteger();
        // The AtomicInteger lets the listener count calls from whatever thread an export finishes
        // on, while the test thread reads the count.
        ExportExcelUtils.setExportListener(notified::incrementAndGet);

        ExportExcelUtils.createExportDirectory();
        for (String type : new String[] {"exportCallDevice", "exportContact", "exportCallLog"}) {
            ExportExcelUtils.exportCsv(app, type);
        }

        File dir = new File(Environment.getExternalStorageDirectory(), "com.huawei.hiclass/personalData");
        String csv = null;
        // Polls up to 50 times at 100 ms, about five seconds, and stops once a non-empty
        // contacts_*.csv appears; an empty file is treated as still being written.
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
        // The number +8613800000001 must show up only as its tail 0001, and the full digits
        // 13800000001 must be absent.
        assertTrue(csv.contains("0001,"));
        assertFalse(csv.contains("13800000001"));
        // The half-second wait gives a late notification time to arrive, so the zero count below
        // shows that the first three exports really did not notify.
        Thread.sleep(500);
        assertEquals(0, notified.get());
        ExportExcelUtils.exportCsv(app, "exportDevices");
        for (int i = 0; i < 50 && notified.get() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, notified.get());
    }
}
