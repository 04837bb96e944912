/*
 * Checks that insertTagRefs joins the transaction the DAO already has open instead of committing
 * on its own. Ending the outer transaction without marking it successful leaves queryTagCounts
 * empty.
 */
package com.huawei.hiclass.classroom.wbds.storage;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hiclass.classroom.wbds.domain.TripleIds;
import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhiteBoardTagRefsDaoImplTest {
    @Test
    public void tagWritesRunInsideTheDaoTransaction() {
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        WhiteBoardTagRefsDaoImpl dao = new WhiteBoardTagRefsDaoImpl();

        // an outer transaction left unmarked rolls back the insert made inside it
        dao.beginTransaction();
        // A single tag reference, TripleIds(5, 1, 9). If this insert committed separately, the
        // count query afterwards would find it.
        dao.insertTagRefs(Collections.singletonList(new TripleIds(5, 1, 9)));
        dao.endTransaction();

        assertTrue(dao.queryTagCounts().isEmpty());
    }
}
