/*
 * Saves, loads and deletes whiteboard sharing records. Database rows go through
 * WhiteBoardSharingRecordDaoImpl, while bitmaps and handwriting files go to app storage.
 * saveRecord first writes the thumbnail, the fragment bitmaps and the handwriting files, each of
 * which stores its resulting path on the record, and only then writes the rows, so the rows carry
 * those paths. For an existing record, each page and its screenshot fragments are updated or
 * added, and stored fragments no longer on the page are deleted along with their files. loadPages
 * rebuilds pages with their fragments and decoded bitmaps, and deleteRecord uses it to gather the
 * files before it removes the rows.
 */
package com.huawei.hiclass.classroom.wbds.helper;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.huawei.caas.HwCaasEngine;
import com.huawei.hiclass.classroom.display.HandwritingFileUtil;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardShotFragment;
import com.huawei.hiclass.classroom.wbds.storage.RecordDao;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardSharingRecordDaoImpl;
import com.huawei.hiclass.classroom.wbds.util.BigDataUtils;
import com.huawei.hiclass.classroom.wbds.util.RecordFileUtils;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.common.ui.utils.BitmapUtils;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.common.utils.file.FileCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class WhiteboardRecordDataProvider {
    private static final String TAG = "WhiteboardRecordDataProvider";
    /**
     * Gives access to records, pages and fragments, backed by a RecordDao that the constructor
     * initialises.
     */
    private final WhiteBoardSharingRecordDaoImpl dataStore;
    private final Context context;


    public WhiteboardRecordDataProvider(@NonNull Context context) {
        RecordDao recordDao = new RemoteSharingDbOperatorImpl();
        // The DAO is initialised with the context before it is wrapped, so the store is usable as
        // soon as construction ends.
        recordDao.init(context);
        this.dataStore = new WhiteBoardSharingRecordDaoImpl(recordDao);
        this.context = context;
    }

    private void persistPage(WhiteBoardContent wbContent) {
        // Pages are keyed by content id and page number: a match is updated, otherwise the page is
        // added.
        WhiteBoardContent pageInfo = dataStore.findPage(wbContent.getContentId(),
            wbContent.getPageNumber());
        if (pageInfo != null) {
            Logger.debug(TAG, "persist Current Wbs Record -> update wbs page, page id = {0}",
                wbContent.getPageNumber());
            dataStore.updatePage(wbContent);
        } else {
            Logger.debug(TAG, "persist Current Wbs Record -> add wbs page,page id = {0}",
                wbContent.getPageNumber());
            dataStore.addPage(wbContent);
        }

        List<WhiteBoardShotFragment> mssfs = wbContent.getShotFragments();
        if (mssfs != null && !mssfs.isEmpty()) {
            for (WhiteBoardShotFragment ssf : mssfs) {
                Logger.debug(TAG, "persist Current Wbs Record -> ssf.id = {0}", ssf.getId());
                // Fragments are matched by record id, page id and id; an existing match is
                // updated, otherwise the fragment is added.
                WhiteBoardShotFragment queryssf = dataStore.getScreenShot(ssf.getRecordId(), ssf.getPageId(),
                    ssf.getId());
                if (queryssf != null) {
                    Logger.debug(TAG, "persist Current Wbs Record -> update ssf");
                    dataStore.updateScreenShot(ssf);
                } else {
                    Logger.debug(TAG, "persist Current Wbs Record -> add ssf");
                    dataStore.addScreenShot(ssf);
                }
            }
        }

        // stored fragments that are no longer on the page are removed with their files
        List<Integer> fragmentIds = new ArrayList<>();
        if (mssfs != null) {
            fragmentIds.addAll(mssfs.stream()
                .map(WhiteBoardShotFragment::getId)
                .collect(Collectors.toList()));
        }

        List<WhiteBoardShotFragment> shotFragments = dataStore.findItems(wbContent.getContentId(),
            wbContent.getPageNumber());
        if (shotFragments != null) {
            shotFragments.stream()
                .filter(shotFragment -> !fragmentIds.contains(shotFragment.getId()))
                .forEach(shotFragment -> {
                    Logger.debug(TAG, "persist Current Wbs Record -> delete ssf");
                    // The fragment's path is its bitmap file. The file is deleted before
                    // the row.
                    File file = new File(shotFragment.getPath());
                    if (file.exists()) {
                        Logger.debug(TAG, "persist Current Wbs Record -> delete ssf file:{0}",
                            file.delete());
                    }
                    dataStore.deleteScreenShot(shotFragment.getRecordId(), shotFragment.getPageId(),
                        shotFragment.getId());
                });
        }
    }

    private boolean isWhiteBoardTypeOne(WhiteBoardSharingRecord whiteBoardSharingRecord) {
        // The record type selects which copy routine handles the handwriting files.
        return whiteBoardSharingRecord.getWhiteBoardType() == 1;
    }

    private void persistHandWritingFiles(WhiteBoardSharingRecord whiteBoardSharingRecord) {
        List<WhiteBoardContent> wbcs = whiteBoardSharingRecord.getPagedContents();
        if (CollectionUtils.isEmpty(wbcs)) {
            Logger.debug(TAG, "persistAllHandWrting:: pageContents is empty.");
            return;
        }
        for (WhiteBoardContent wbc : wbcs) {
            // The page title holds the path of the handwriting file.
            String penFilePath = wbc.getTitle();
            if (StringUtils.isEmptyString(penFilePath)) {
                continue;
            }
            // The target name comes from the record UUID and page number, so each page has one
            // fixed destination.
            String penContentFileName = RecordFileUtils.penContentFileName(whiteBoardSharingRecord.getUUID(),
                wbc.getPageNumber());
            String toPath = RsFileUtils.getHandwritingFilePath(context, penContentFileName);
            // A title that already equals the destination was copied on an earlier save and is
            // left as is.
            if (StringUtils.isEqual(penFilePath, toPath)) {
                Logger.debug(TAG, "persistAllHandWrtingFile:: no need copy file.");
                continue;
            }
            boolean copyRes;
            if (isWhiteBoardTypeOne(whiteBoardSharingRecord)) {
                copyRes = HandwritingFileUtil.copyFile(penFilePath, toPath);
            } else {
                copyRes = FileCleaner.copyFile(penFilePath, toPath);
            }
            // On a failed copy the title keeps the source path, so the row still points at the
            // original file.
            if (!copyRes) {
                Logger.warn(TAG, "persistAllHandWrting::copyFile fail");
                continue;
            }
            Logger.info(TAG, "persistAllHandWrting::");
            // The title is switched to the new path only after a successful copy.
            wbc.setTitle(toPath);
        }
    }

    private void persistSsfFiles(WhiteBoardSharingRecord whiteBoardSharingRecord) {
        List<WhiteBoardContent> whiteBoardContents = whiteBoardSharingRecord.getPagedContents();
        if (whiteBoardContents == null || whiteBoardContents.isEmpty()) {
            Logger.warn(TAG, "wbcList is empty");
            return;
        }
        String rid = whiteBoardSharingRecord.getUUID();
        for (WhiteBoardContent content : whiteBoardContents) {
            List<WhiteBoardShotFragment> shotFragments = content.getShotFragments();
            if (shotFragments == null || shotFragments.isEmpty()) {
                continue;
            }
            List<WhiteBoardShotFragment> curSsfList = new ArrayList<>(shotFragments);
            for (WhiteBoardShotFragment ssf : curSsfList) {
                // The file name is built from the record UUID, page id and fragment id.
                String fileName =
                    RecordFileUtils.screenshotFileName(rid, ssf.getPageId(), ssf.getId());
                // An existing path is kept; only fragments without one get the app-storage path
                // for this name.
                if (ssf.getPath() == null) {
                    ssf.setPath(RsFileUtils.resolveBmpPathInApp(context, fileName));
                }
                // The bitmap is written on every save, whether or not the path was already set.
                RsFileUtils.saveBitmapInApp(ssf.getBitmap(), context, fileName);
            }
        }
    }

    private void persistRecordData(WhiteBoardSharingRecord whiteBoardSharingRecord) {
        // A negative record id marks a record not yet stored: it is added, and its pages are not
        // walked here. An id of zero or more updates each page through persistPage.
        if (whiteBoardSharingRecord.getRecordId() < 0) {
            dataStore.addRecord(whiteBoardSharingRecord);
            Logger.debug(TAG, "persistRecord add record,recordId:{0}",
                whiteBoardSharingRecord.getRecordId());
        } else {
            Logger.debug(TAG, "persistRecord update record, recordId:{0}",
                whiteBoardSharingRecord.getRecordId());
            List<WhiteBoardContent> curWbc = whiteBoardSharingRecord.getPagedContents();
            if (curWbc != null && !curWbc.isEmpty()) {
                for (WhiteBoardContent wbcCur : curWbc) {
                    persistPage(wbcCur);
                }
            }
        }
        // Both branches end by saving the record itself.
        dataStore.saveRecord(whiteBoardSharingRecord);
    }

    private void persistFirstPageThumbnail(WhiteBoardSharingRecord whiteBoardSharingRecord) {
        Bitmap thumbnail = whiteBoardSharingRecord.getFirstPageThumbnail();
        // A missing or recycled bitmap cannot be written, so the record keeps its previous
        // thumbnail path.
        if (thumbnail == null || thumbnail.isRecycled()) {
            Logger.warn(TAG, "persistFirstPageThubnail::thumbnail invalid.");
            return;
        }
        final String rid = whiteBoardSharingRecord.getUUID();
        // The first page's thumbnail uses index 0 in the record's file name.
        final String fileName = RecordFileUtils.thumbnailFileName(rid, 0);
        RsFileUtils.saveBitmapInApp(thumbnail, context, fileName);
        // The resolved path is stored on the record before its row is written.
        String thumbnaiPath = RsFileUtils.resolveBmpPathInApp(HwCaasEngine.getContext(), fileName);
        whiteBoardSharingRecord.setThumbnailPath(thumbnaiPath);
    }

    /**
     * save record
     *
     * @param whiteBoardSharingRecord white board sharing record
     */
    public void saveRecord(WhiteBoardSharingRecord whiteBoardSharingRecord) {
        if (whiteBoardSharingRecord == null) {
            Logger.error(TAG, "persistRecord::record is null");
            return;
        }
        Logger.info(TAG, "persistRecord::");
        // The file steps run before persistRecordData because they set the fragment paths, page
        // titles and thumbnail path that the rows store.
        persistFirstPageThumbnail(whiteBoardSharingRecord);
        persistSsfFiles(whiteBoardSharingRecord);
        persistHandWritingFiles(whiteBoardSharingRecord);
        persistRecordData(whiteBoardSharingRecord);
    }

    /**
     * update record item
     *
     * @param whiteBoardRelatedInfo white board related info
     */
    public void updateRecordItem(WhiteBoardSharingRecord whiteBoardRelatedInfo) {
        Logger.info(TAG, "updateRecordItem::");
        // Saves only the record row; no files, pages or fragments are written.
        dataStore.saveRecord(whiteBoardRelatedInfo);
    }

    /**
     * load pages
     *
     * @param recordId recordId
     * @return white board sharing record information's list
     */
    public List<WhiteBoardContent> loadPages(int recordId) {
        List<WhiteBoardContent> pagedContents = dataStore.findPages(recordId);
        // An empty or missing result is returned unchanged.
        if (CollectionUtils.isEmpty(pagedContents)) {
            Logger.error(TAG, "loadPages wbcList is null with rid = {0}", recordId);
            return pagedContents;
        }
        for (WhiteBoardContent mWhiteBoardContent : pagedContents) {
            List<WhiteBoardShotFragment> savedShotFragments =
                dataStore.findItems(mWhiteBoardContent.getContentId(),
                    mWhiteBoardContent.getPageNumber());
            // The lookup result is set even when null, so the page reflects exactly what the store
            // holds.
            mWhiteBoardContent.setShotFragments(savedShotFragments);
            if (savedShotFragments == null) {
                continue;
            }
            for (WhiteBoardShotFragment ssf : savedShotFragments) {
                // Bitmaps are decoded from the file path held in each fragment.
                Bitmap bitmap = BitmapUtils.loadBitmap(ssf.getPath());
                ssf.setBitmap(bitmap);
            }
        }
        return pagedContents;
    }

    /**
     * delete record
     *
     * @param whiteBoardRelatedInfo white board related info
     */
    public void deleteRecord(WhiteBoardSharingRecord whiteBoardRelatedInfo) {
        if (whiteBoardRelatedInfo == null) {
            Logger.warn(TAG, "deleteRecord::param invalid.");
            return;
        }
        Logger.info(TAG, "deleteRecord::");
        // Pages are loaded before the rows are deleted because the store no longer returns them
        // afterwards. Attaching them to the record gives the file cleanup the paths it must
        // remove.
        List<WhiteBoardContent> wbcs = this.loadPages(whiteBoardRelatedInfo.getRecordId());
        dataStore.deleteRecord(whiteBoardRelatedInfo.getRecordId());
        whiteBoardRelatedInfo.setPagedContents(wbcs);
        // File removal runs on ThreadPoolHelper and may finish after this method returns.
        ThreadPoolHelper.getInstance()
            .execute(() -> RecordFileUtils.deleteRecordFiles(whiteBoardRelatedInfo));
        BigDataUtils.reportPageSize(context, 992200015, 0);
    }
}
