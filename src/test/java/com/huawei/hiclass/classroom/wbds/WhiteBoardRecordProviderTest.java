/*
 * Exercises whiteboard sharing-record storage in three ways: through the content provider, through
 * the DAO's paged range query, and through the history screen's RecyclerView. setUp registers the
 * application with ApplicationUtil, builds a DAO over a RemoteSharingDbOperatorImpl initialised
 * with that application, and empties it, so each test's counts cover only the rows it adds. The
 * record helper builds each row and derives its thumbnail path from the subject.
 */
package com.huawei.hiclass.classroom.wbds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.mgmt.WhiteBoardHistoryActivity;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardPageInfo;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardSharingRecordDaoImpl;
import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhiteBoardRecordProviderTest {
    private Application app;

    private WhiteBoardSharingRecordDaoImpl dao;

    /**
     * Screenshot is an int flag. The tests pass 0 for an ordinary board and 1 for the record that
     * the page query must leave out.
     */
    private static WhiteBoardSharingRecord record(String subject, long time, String course, int screenshot) {
        WhiteBoardSharingRecord record = new WhiteBoardSharingRecord();
        record.setSubject(subject);
        record.setTime(time);
        record.setCourse(course);
        record.setScreenShot(screenshot);
        record.setThumbnailPath("/tmp/" + subject + ".png");
        return record;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        RemoteSharingDbOperatorImpl operator = new RemoteSharingDbOperatorImpl();
        operator.init(app);
        dao = new WhiteBoardSharingRecordDaoImpl(operator);
        // Emptying the table here is what lets every assertion on counts assume only this test's
        // rows exist.
        dao.clearAll();
    }

    @Test
    public void providerServesSavedRecordsNewestFirst() {
        dao.addRecord(record("maths", 1000L, "2", 0));
        dao.addRecord(record("physics", 2000L, "4", 0));
        // The provider is set up under its authority only after the two rows exist. The query then
        // goes through the ContentResolver by that authority.
        Robolectric.setupContentProvider(WhiteBoardRecordProvider.class, "com.huawei.hiclass.student.wbrecord");

        // The record path is expected to return both rows, with the later time (2000, physics)
        // first. A path the provider does not match gives a null cursor, not an empty one.
        Uri records = Uri.parse("content://com.huawei.hiclass.student.wbrecord/record");
        try (Cursor cursor = app.getContentResolver().query(records, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("physics", cursor.getString(cursor.getColumnIndex("subject")));
        }
        Uri other = Uri.parse("content://com.huawei.hiclass.student.wbrecord/other");
        assertNull(app.getContentResolver().query(other, null, null, null, null));
    }

    @Test
    public void pageQuerySkipsScreenshotsNewerRecordsAndOtherIds() {
        // Of these five rows, the one at 2500 has screenshot flag 1 and the one at 9000 lies past
        // the 5000 time bound. That leaves c, b and a as the rows that qualify.
        dao.addRecord(record("a", 1000L, "2", 0));
        dao.addRecord(record("b", 2000L, "2", 0));
        dao.addRecord(record("shot", 2500L, "", 1));
        dao.addRecord(record("c", 3000L, "3", 0));
        dao.addRecord(record("late", 9000L, "3", 0));

        // An empty id list adds no id filter, since rows still come back. With page index 1 and
        // size 2 the query is expected to skip c and return b, then a.
        WhiteBoardPageInfo.Builder builder = new WhiteBoardPageInfo.Builder();
        builder.setPageIds(Arrays.asList());
        builder.setPageIndex(1);
        builder.setPageSize(2);
        builder.setTimestamp(5000L);
        List<WhiteBoardSharingRecord> page = dao.queryRange(builder.build());
        // newest first, below the time bound, without the screenshot: c, b, a -> offset 1 gives b, a
        assertEquals(2, page.size());
        assertEquals("b", page.get(0).getSubject());
        assertEquals("a", page.get(1).getSubject());

        // A non-empty id list narrows the result to those record ids. The page size of 24 leaves
        // room for more, yet only the single row with that id comes back.
        int firstId = page.get(1).getRecordId();
        WhiteBoardPageInfo.Builder byId = new WhiteBoardPageInfo.Builder();
        byId.setPageIds(Arrays.asList(firstId));
        byId.setPageIndex(0);
        byId.setPageSize(24);
        List<WhiteBoardSharingRecord> one = dao.queryRange(byId.build());
        assertEquals(1, one.size());
        assertEquals(firstId, one.get(0).getRecordId());
    }

    /**
     * Polls up to 100 rounds of 50 ms (about five seconds) while the adapter count still equals
     * before. Each round idles the main looper so results posted from the loading thread reach the
     * adapter. It returns whatever count it then has, so a timeout shows up as a failed assertion,
     * not a hang.
     */
    private static int shownAfterWorker(RecyclerView list, int before) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter().getItemCount();
    }

    @Test
    public void historyShownAgainStartsAtTheFirstPage() throws Exception {
        // Adds thirty records at times 1000 to 30000. The first page shows 24 of them, so one more
        // page holds the last 6.
        for (int i = 1; i <= 30; i++) {
            dao.addRecord(record("board" + i, 1000L * i, "0", 0));
        }
        ActivityController<WhiteBoardHistoryActivity> history =
                Robolectric.buildActivity(WhiteBoardHistoryActivity.class).setup();
        RecyclerView list = history.get().findViewById(R.id.record_recycler_view);
        assertEquals(24, shownAfterWorker(list, 0));

        // the user scrolls to the bottom: the next page is added
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        ((LoadMoreScrollListener) ((List<?>) listeners.get(list)).get(0)).onLoadMore();
        // One main-looper idle is enough for the next page to arrive, bringing the count to 30.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, list.getAdapter().getItemCount());

        // opens a record and comes back: the list is loaded again from its first page
        history.pause().stop().restart().start().resume();
        assertEquals(24, shownAfterWorker(list, 30));
    }
}
