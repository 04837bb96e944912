/*
 * Checks that RemoteSharingDbOperatorImpl stores a whiteboard page row and that updateItem
 * rewrites that row instead of adding a second one. An anonymous subclass sets the operator's
 * dbHelper in its instance initialiser to a SQLiteOpenHelper whose database holds only the page
 * table.
 */
package com.huawei.hiclass.classroom.wbds.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteSharingDbOperatorImplTest {
    @Test
    public void savedPageIsKeptAndUpdatedInPlace() {
        // the board's page table in a database of this test's own
        RemoteSharingDbOperatorImpl operator = new RemoteSharingDbOperatorImpl() {
            {
                // A null database name makes SQLiteOpenHelper open an in-memory database, so
                // nothing this test writes is left on disk.
                dbHelper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // The primary key (rid, page_id) means content id 7 with page 0 names
                        // exactly one row.
                        db.execSQL("create table t_wbs_page(rid integer, page_id integer, rwb_mode integer, "
                            + "pen_ctn_path varchar(120), primary key(rid, page_id))");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
        };
        WhiteBoardContent page = new WhiteBoardContent();
        page.setContentId(7);
        page.setPageNumber(0);
        page.setTitle("/boards/pen_0");

        // After the insert, queryItems(7) is expected to return that single page with the title as
        // set.
        operator.insertItem(page);
        List<WhiteBoardContent> saved = operator.queryItems(7);
        assertEquals(1, saved.size());
        assertEquals("/boards/pen_0", saved.get(0).getTitle());

        page.setTitle("/boards/pen_1");
        // Updating with the same content id and page number keeps the count at 1 while the title
        // changes to the new path.
        operator.updateItem(page);
        saved = operator.queryItems(7);
        assertEquals(1, saved.size());
        assertEquals("/boards/pen_1", saved.get(0).getTitle());
    }
}
