/*
 * Checks that tapping a bound row of DeleteCallLogListAdapter selects that row's call log for bulk
 * delete, keyed by contact id, and fires the change callback once. It also checks that
 * selectAllCallLog then reports every log as selected.
 */
package com.huawei.hiclass.classroom.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.huawei.hiclass.persist.model.PhoneBookRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeleteCallLogListAdapterTest {
    /**
     * The contact id given here is the key under which the row appears in the selection map.
     */
    private static PhoneBookRecord record(long id, String number) {
        PhoneBookRecord record = new PhoneBookRecord();
        record.setContactId(id);
        record.setRemark(number);
        record.setPhoneNumber(number);
        record.setDeviceName("0.0");
        return record;
    }

    @Test
    public void tappingRowsSelectsCallLogsForBulkDelete() {
        Application app = RuntimeEnvironment.getApplication();
        // The counter is a one-element array so the lambda can increment it. It counts how often
        // the adapter reports a change.
        int[] changes = new int[1];
        DeleteCallLogListAdapter adapter = new DeleteCallLogListAdapter(app, () -> changes[0]++);
        adapter.updateCallLogList(Arrays.asList(record(1L, "13800000001"), record(2L, "13800000002")));

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Binding position 1 shows the second record, whose contact id is 2; the map assertion
        // below depends on this.
        adapter.onBindViewHolder((CallLogListBaseAdapter.CallLogViewHolder) holder, 1);
        ((CallLogListBaseAdapter.CallLogViewHolder) holder).contentLayout.performClick();

        assertEquals(1, adapter.getSelectCallLogMap().size());
        assertTrue(adapter.getSelectCallLogMap().containsKey(2L));
        assertEquals(1, changes[0]);
        // Selecting all after one row is already selected must still report all logs as selected.
        adapter.selectAllCallLog();
        assertTrue(adapter.isSelectAllCallLogs());
    }
}
