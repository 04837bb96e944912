/*
 * Carries one sharing record's data: identifying fields such as record id and uuid, people and
 * course text, page size, flags, a first-page thumbnail and the ordered list of page contents. The
 * only logic lies in getCurrentPageContent, which picks a page from that list by currentPageId,
 * and in toString, which prints just the identity hash and record id. Every other member stores or
 * returns a field as given.
 */
package com.huawei.hiclass.classroom.wbds.domain;

import android.graphics.Bitmap;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;
import java.util.StringJoiner;

/**
 * White board sharing record.
 *
 */
@NotObfuscationPointCut
public class WhiteBoardSharingRecord {
    private Bitmap firstPageThumbnail;

    private int mScreenShot;

    private String uuid;

    private int recordId = 0;

    private long time = 0L;

    private String userName = null;

    private String teacher = null;

    private String student = null;

    private String course = null;

    private String subject = null;

    /**
     * Null until setPagedContents is called; the setter and getter share the same list reference
     * with callers, so outside edits to that list change this record's pages.
     */
    private List<WhiteBoardContent> pagedContents = null;

    /**
     * Used directly as a list index, not as a page's content id; it must lie between 0 and the
     * list size minus one whenever the list is non-empty.
     */
    private int currentPageId = 0;

    /**
     * Starts as true, as does mIsLandscape, so a new record reports both flags set until told
     * otherwise.
     */
    private boolean isThumbnail = true;

    private boolean isSynchronized = false;

    private String thumbnailPath = null;

    private boolean mIsLandscape = true;

    private int width = 0;

    private int height = 0;

    private int version = 0;

    private int whiteBoardType = 0;

    /**
     * WhiteBoardSharingRecord Constructor
     */
    public WhiteBoardSharingRecord() {}

    public String getCourse() { return course; }

    public WhiteBoardContent getCurrentPageContent() {
        // A missing or empty list yields null instead of an index error; with three pages and
        // currentPageId 2 the third page is returned.
        if (pagedContents == null || pagedContents.isEmpty()) {
            return null;
        }
        return pagedContents.get(currentPageId);
    }

    public int getCurrentPageId() { return currentPageId; }

    public Bitmap getFirstPageThumbnail() { return firstPageThumbnail; }

    public int getHeight() { return height; }

    public List<WhiteBoardContent> getPagedContents() { return pagedContents; }

    public int getRecordId() { return recordId; }

    public int getScreenShot() { return mScreenShot; }

    /**
     * Get student.
     *
     * @return The student
     */
    public String getStudent() { return student; }

    public String getSubject() { return subject; }

    public String getTeacher() { return teacher; }

    public String getThumbnailPath() { return thumbnailPath; }

    public long getTime() { return time; }

    public String getUUID() { return uuid; }

    public String getUserName() { return userName; }

    public int getVersion() { return version; }

    public int getWhiteBoardType() { return whiteBoardType; }

    public int getWidth() { return width; }

    public boolean isLandscape() { return mIsLandscape; }

    /**
     * Check whether is synchronized.
     *
     * @return True if is synchronized, otherwise false
     */
    public boolean isSynchronized() { return isSynchronized; }

    /**
     * Check whether is thumbnail.
     *
     * @return True if is thumbnail, otherwise false
     */
    public boolean isThumbnail() { return isThumbnail; }

    public void setCourse(String course) { this.course = course; }

    public void setCurrentPageId(int currentPageId) { this.currentPageId = currentPageId; }

    public void setFirstPageThumbnail(Bitmap bitmap) { firstPageThumbnail = bitmap; }

    public void setHeight(int height) { this.height = height; }

    public void setIsLandscape(boolean isLandscape) { mIsLandscape = isLandscape; }

    public void setIsSynchronized(boolean isSynchronized) { this.isSynchronized = isSynchronized; }

    public void setIsThumbnail(boolean isThumbnail) { this.isThumbnail = isThumbnail; }

    public void setPagedContents(List<WhiteBoardContent> pagedContents) { this.pagedContents = pagedContents; }

    public void setRecordId(int recordId) { this.recordId = recordId; }

    public void setScreenShot(int screenShot) { mScreenShot = screenShot; }

    public void setStudent(String student) { this.student = student; }

    public void setSubject(String subject) { this.subject = subject; }

    public void setTeacher(String teacher) { this.teacher = teacher; }

    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }

    public void setTime(long time) { this.time = time; }

    public void setUUID(String uuid) { this.uuid = uuid; }

    public void setUserName(String userName) { this.userName = userName; }

    public void setVersion(int version) { this.version = version; }

    public void setWhiteBoardType(int whiteBoardType) { this.whiteBoardType = whiteBoardType; }

    public void setWidth(int width) { this.width = width; }

    @Override
    public String toString() {
        // Joins two values with commas inside braces, for example {12345,7} for record id 7, so
        // the output never includes names, paths or other record text.
        return new StringJoiner(",", "{", "}")
            .add(String.valueOf(hashCode()))
            .add(String.valueOf(recordId))
            .toString();
    }
}
