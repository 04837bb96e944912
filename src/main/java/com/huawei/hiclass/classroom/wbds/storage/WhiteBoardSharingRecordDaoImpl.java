/*
 * Persists whiteboard sharing records, their pages and page screenshots through a RecordDao, and
 * keeps the record-to-course tag links in step through a WhiteBoardTagRefsDao. Reads go straight
 * to dbOperator. Page and screenshot writes first look up the same key, so an update only touches
 * an existing row and an add only inserts a missing one. The course field is a comma-separated id
 * list that buildTagRefs turns into tag links of type 1, used by both addRecord and saveRecord.
 */
package com.huawei.hiclass.classroom.wbds.storage;

import android.database.SQLException;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.wbds.domain.TripleIds;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardShotFragment;
import com.huawei.hiclass.common.model.page.PageInfo;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WhiteBoardSharingRecordDaoImpl implements WbsPageDao {
    private RecordDao dbOperator;

    /**
     * Always a WhiteBoardTagRefsDaoImpl built in the constructor.
     */
    private WhiteBoardTagRefsDao tagRefsDao;

    public WhiteBoardSharingRecordDaoImpl(@NonNull RecordDao wbsDatabaseOperator) {
        Logger.debug("WhiteBoardSharingRecordDaoImpl", "dbOperator is not null!!!");
        this.dbOperator = wbsDatabaseOperator;
        tagRefsDao = new WhiteBoardTagRefsDaoImpl();
    }

    private void prepare() {
    }

    @Override
    public List<WhiteBoardContent> findPages(int recordId) {
        return dbOperator.queryItems(recordId);
    }

    @Override
    public WhiteBoardContent findPage(int recordId, int pageNumber) {
        return dbOperator.getItem(recordId, pageNumber);
    }

    /**
     * A null record is logged and ignored. The record id, pages, screenshots and tag refs are
     * written inside one dbOperator transaction. An SQLException is logged, so the success mark is
     * skipped, and endTransaction always runs.
     */
    public void addRecord(WhiteBoardSharingRecord wbsRecord) {
        if (wbsRecord == null) {
            Logger.error("WhiteBoardSharingRecordDaoImpl", "addWbsRecord: wbsRecord is null");
            return;
        }
        prepare();
        try {
            dbOperator.beginTransaction();
            // The id must be set first because savePages and buildTagRefs both read it.
            wbsRecord.setRecordId(dbOperator.getRecordId(wbsRecord));
            savePages(wbsRecord);
            List<TripleIds> tagRefs = buildTagRefs(wbsRecord.getRecordId(), wbsRecord.getCourse());
            tagRefsDao.insertTagRefs(tagRefs);
            dbOperator.markTransactionSuccessful();
        } catch (SQLException e) {
            Logger.error("WhiteBoardSharingRecordDaoImpl", "addWbsRecord failed");
        } finally {
            dbOperator.endTransaction();
        }
    }

    /**
     * Example: wbsId 12 and "3,7" give (12, 1, 3) and (12, 1, 7); a duplicate such as "3,3" gives
     * two links, and a blank string gives an empty list that insertTagRefs skips.
     */
    private List<TripleIds> buildTagRefs(int wbsId, String courseStr) {
        if (StringUtils.isBlankString(courseStr)) {
            return new ArrayList<>();
        }
        List<TripleIds> res = new ArrayList<>();
        String[] courseIds = courseStr.split(",");
        for (String id : courseIds) {
            TripleIds tagRefs = new TripleIds(wbsId,
                    1,
                    SafeUtil.parseSafeInt(id));
            res.add(tagRefs);
        }
        return res;
    }

    /**
     * Stamps the record id on every page (contentId) and on each page's screenshots (recordId)
     * before inserting, which links them to the record. A null or empty page list writes nothing.
     */
    private void savePages(WhiteBoardSharingRecord wbsRecord) {
        List<WhiteBoardContent> pagedContents = wbsRecord.getPagedContents();
        if (CollectionUtils.isEmpty(pagedContents)) {
            return;
        }

        int recordId = wbsRecord.getRecordId();

        for (WhiteBoardContent content : pagedContents) {
            content.setContentId(recordId);
            dbOperator.insertItem(content);

            if (CollectionUtils.isEmpty(content.getShotFragments())) {
                continue;
            }
            for (WhiteBoardShotFragment screenShot : content.getShotFragments()) {
                screenShot.setRecordId(recordId);
                dbOperator.insertRecord(screenShot);
            }
        }
    }

    @Override
    public void saveRecord(WhiteBoardSharingRecord wbsRecord) {
        // Tag links are replaced, not merged: the list is built from the current course, the
        // record's old links are deleted, then the new ones are inserted.
        dbOperator.deleteSharingRecord(wbsRecord);
        List<TripleIds> tagRefs = buildTagRefs(wbsRecord.getRecordId(), wbsRecord.getCourse());
        tagRefsDao.deleteTagRefsByRecord(wbsRecord.getRecordId());
        tagRefsDao.insertTagRefs(tagRefs);
    }

    /**
     * Removes the record by id, its tag links, and the rows keyed by that record id, in that
     * order.
     */
    public void deleteRecord(int recordId) {
        dbOperator.deleteById(recordId);
        tagRefsDao.deleteTagRefsByRecord(recordId);
        dbOperator.deleteByRecordId(recordId);
    }

    public void updatePage(WhiteBoardContent wbsPage) {
        if (wbsPage == null) {
            Logger.warn("WhiteBoardSharingRecordDaoImpl", "updateWbsPage --> wbsPage is null");
            return;
        }
        // A negative content id or page number is ignored without logging.
        if (wbsPage.getContentId() < 0 || wbsPage.getPageNumber() < 0) {
            return;
        }
        // contentId holds the owning record id, as savePages sets it, so this looks up (record,
        // page number).
        WhiteBoardContent oldPage = dbOperator.getItem(wbsPage.getContentId(), wbsPage.getPageNumber());
        if (oldPage == null) {
            // -------- this page not found, needn't to update
            return;
        }
        dbOperator.updateItem(wbsPage);
    }

    public void addPage(WhiteBoardContent wbsPage) {
        if (wbsPage == null) {
            Logger.warn("WhiteBoardSharingRecordDaoImpl", "addWbsPage --> wbsPage is null");
            return;
        }
        if (wbsPage.getContentId() < 0 || wbsPage.getPageNumber() < 0) {
            return;
        }
        // A page is added only when its record exists and no page with that number is stored yet.
        WhiteBoardSharingRecord record = dbOperator.getRecord(wbsPage.getContentId());
        if (record == null) {
            // -------- this record not found , needn't add page
            return;
        }
        WhiteBoardContent oldPage = dbOperator.getItem(wbsPage.getContentId(), wbsPage.getPageNumber());
        if (oldPage != null) {
            // -------- the page already exists, needn't to add this again
            return;
        }
        dbOperator.insertItem(wbsPage);
    }

    @Override
    public List<WhiteBoardSharingRecord> listAllRecords() {
        return dbOperator.getAllRecords();
    }

    @Override
    public WhiteBoardSharingRecord findRecord(int recordId) {
        return dbOperator.getRecord(recordId);
    }

    /**
     * Releases through dbOperator, then drops every tag link, not only those of one record.
     */
    public void clearAll() {
        dbOperator.release();
        tagRefsDao.deleteAllTagRefs();
    }

    /**
     * The lookup key is (recordId, pageId, id), passed in the same positions as
     * getScreenShot's (wbsId, pageId, imageId). Only an existing screenshot is updated.
     */
    public void updateScreenShot(WhiteBoardShotFragment ssf) {
        if (ssf == null) {
            Logger.warn("WhiteBoardSharingRecordDaoImpl", "updatePageSsf --> ssf is null");
            return;
        }
        WhiteBoardShotFragment oldRecord =
            dbOperator.queryRecord(ssf.getRecordId(), ssf.getPageId(), ssf.getId());
        if (oldRecord == null) {
            return;
        }
        dbOperator.updateRecord(ssf);
    }

    public WhiteBoardShotFragment getScreenShot(int wbsId, int pageId, int imageId) {
        return dbOperator.queryRecord(wbsId, pageId, imageId);
    }

    @Override
    public int countScreenshots() {
        return dbOperator.countAll();
    }

    @Override
    public int countByPageIds(List<Integer> pageIds) {
        return dbOperator.countByIds(pageIds);
    }

    @Override
    public List<WhiteBoardShotFragment> findItems(@NonNull int pageNum, @NonNull int pageSize) {
        return dbOperator.queryRecords(pageNum, pageSize);
    }

    public void addScreenShot(WhiteBoardShotFragment screenShotFragment) {
        if (screenShotFragment == null) {
            Logger.error("WhiteBoardSharingRecordDaoImpl", "ScreenShotFragment is null");
            return;
        }
        // Any negative id in the key skips the insert; an existing screenshot at the same key is
        // left untouched.
        if (screenShotFragment.getRecordId() < 0 || screenShotFragment.getPageId() < 0
            || screenShotFragment.getId() < 0) {
            return;
        }
        WhiteBoardShotFragment record = dbOperator.queryRecord(screenShotFragment.getRecordId(),
            screenShotFragment.getPageId(), screenShotFragment.getId());
        if (record != null) {
            // -------- this screenshot already exists, needn't to add this again
            return;
        }
        dbOperator.insertRecord(screenShotFragment);
    }

    public void deleteScreenShot(int wbsId, int pageId, int imageId) {
        // Arguments use the same (record, page, image) order as getScreenShot.
        dbOperator.deleteRecord(wbsId, pageId, imageId);
    }

    @Override
    public List<WhiteBoardSharingRecord> queryRange(PageInfo pageInfo) {
        return dbOperator.queryRange(pageInfo);
    }
}
