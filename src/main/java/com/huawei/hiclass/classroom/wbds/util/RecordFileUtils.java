/*
 * Names and deletes the files behind a whiteboard sharing record. The name builders join a fixed
 * prefix, the record id and the page number. deleteRecordFiles removes the thumbnail, then, for
 * each page, the file named by the page title and every shot fragment file. Only the thumbnail
 * delete logs a failure; other delete results are not checked, so one failed delete still lets the
 * rest run.
 */
package com.huawei.hiclass.classroom.wbds.util;

import com.huawei.hiclass.classroom.display.HandwritingFileUtil;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardShotFragment;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.file.FileCleaner;

import java.util.List;

public class RecordFileUtils {
    private static final String TAG = "RecordFileUtils";

    private static final String THUMBNAIL_PATTERN = "tn";

    private static final String SHOT_FRAGMENT_PATTERN = "ssf";

    private static final String PEN_CONTENT_PATTERN = "pen_ctn_";

    /**
     * 删除分享记录相关的文件
     *
     * @param record 待删除的分享记录
     */
    public static void deleteRecordFiles(WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.warn(TAG, "deleteRecordFiles::record is null.");
            return;
        }
        // A blank thumbnail path is skipped, and a failed delete only logs while the pages are
        // still processed.
        if (!StringUtils.isBlankString(record.getThumbnailPath())
                && !FileCleaner.deleteFilePath(record.getThumbnailPath())) {
            Logger.warn(TAG, "deleteRecordFiles:: delete thumbnail file fail.");
        }
        List<WhiteBoardContent> pagedContents = record.getPagedContents();
        // With no pages, only the thumbnail is removed.
        if (CollectionUtils.isEmpty(pagedContents)) {
            Logger.warn(TAG, "deleteRecordFiles::pagedContents is empty.");
            return;
        }

        for (WhiteBoardContent content : pagedContents) {
            deletePageFile(record.getWhiteBoardType(), content);
        }
    }

    /**
     * 生成缩略图文件名称
     *
     * @param id 分享记录id
     * @param pageNum 页码
     * @return 缩略图文件名称
     */
    public static String thumbnailFileName(String id, int pageNum) {
        // Example: id "42", page 3 gives "tn42_p3.png".
        return THUMBNAIL_PATTERN + id + "_p" + pageNum + ".png";
    }

    /**
     * 生成分页截图片段文件名称
     *
     * @param id 分享记录id
     * @param pageNum 页码
     * @param orderNum 排序号
     * @return 分页截图片段文件名称
     */
    public static String screenshotFileName(String id, int pageNum, int orderNum) {
        // Example: id "42", page 3, order 1 gives "ssf42_p3_s1.png".
        return SHOT_FRAGMENT_PATTERN + id + "_p" + pageNum + "_s" + orderNum + ".png";
    }

    /**
     * 生成分页笔迹文件名称
     *
     * @param id 分享记录id
     * @param pageNum 页码
     * @return 分页笔迹文件名称
     */
    public static String penContentFileName(String id, int pageNum) {
        // Unlike the other names this one has no extension: id "42", page 3 gives "pen_ctn_42_p3".
        return PEN_CONTENT_PATTERN + id + "_p" + pageNum;
    }

    // 删除文件
    private static void deletePageFile(int whiteBoardType, WhiteBoardContent pageContent) {
        if (pageContent == null) {
            Logger.warn(TAG, "deletePageFile::pageContent is null.");
            return;
        }

        // The page title is used as the path of the page's own file.
        String path = pageContent.getTitle();
        deleteFile(whiteBoardType, path);

        List<WhiteBoardShotFragment> shotFragments = pageContent.getShotFragments();
        deletePagedFiles(shotFragments);
    }

    // 删除文件
    private static void deleteFile(int whiteBoardType, String path) {
        // handwriting type
        if (whiteBoardType == 1) {
            // Type 1 pages are deleted through HandwritingFileUtil and every other type through
            // FileCleaner, and neither result is checked.
            HandwritingFileUtil.deleteFile(path);
        } else {
            // file type
            FileCleaner.deleteFilePath(path);
        }
    }

    // 删除分页文件
    private static void deletePagedFiles(List<WhiteBoardShotFragment> shotFragments) {
        // A page without shot fragments has nothing more to delete.
        if (CollectionUtils.isEmpty(shotFragments)) {
            return;
        }
        // The fragment path is the file path. Null fragments and blank paths are skipped, and
        // failed deletes are ignored.
        for (WhiteBoardShotFragment pageContent : shotFragments) {
            if (pageContent == null || StringUtils.isBlankString(pageContent.getPath())) {
                continue;
            }
            FileCleaner.deleteFilePath(pageContent.getPath());
        }
    }
}
