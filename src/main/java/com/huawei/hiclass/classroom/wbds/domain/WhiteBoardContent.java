package com.huawei.hiclass.classroom.wbds.domain;

import com.huawei.hiclass.common.utils.Logger;

import java.util.List;

/**
 * White board content.
 *
 */
public class WhiteBoardContent {
    private static final String TAG = "WhiteBoardContent";

    private int contentId = 0;

    private int pageNumber = 0;

    /**
     * New content defaults to content type 2 and no fragment list.
     */
    private int contentType = 2;

    private List<WhiteBoardShotFragment> shotFragments = null;

    private String title = null;

    /**
     * WhiteBoardContent Constructor
     */
    public WhiteBoardContent() {}

    public int getPageNumber() { return pageNumber; }

    public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }

    public int getContentId() { return contentId; }

    public int getContentType() { return contentType; }

    public List<WhiteBoardShotFragment> getShotFragments() { return shotFragments; }

    public void setShotFragments(List<WhiteBoardShotFragment> shotFragments) { this.shotFragments = shotFragments; }

    public String getTitle() { return title; }

    public void setContentId(int contentId) { this.contentId = contentId; }

    public void setContentType(int contentType) { this.contentType = contentType; }

    /**
     * Returns the first fragment with a matching id, or null when there is no list or no
     * match.
     */
    public WhiteBoardShotFragment findShotFragment(int id) {
        WhiteBoardShotFragment result = null;
        if (shotFragments == null) {
            return null;
        }
        for (WhiteBoardShotFragment ssf : shotFragments) {
            if (ssf.getId() == id) {
                result = ssf;
                break;
            }
        }
        return result;
    }

    /**
     * Add a whiteboard snapshot.
     *
     * @param shotFragment White board shot fragment.
     */
    public void addShotFragment(WhiteBoardShotFragment shotFragment) {
        // Keeps at most one fragment per id: an existing one is removed and the new one is
        // appended at the end. Does nothing while the list is null, so setShotFragments must first
        // supply a mutable list.
        if (shotFragment == null) {
            Logger.error(TAG, "addSsf: shotFragment is null");
            return;
        }
        if (shotFragments != null) {
            WhiteBoardShotFragment temp = findShotFragment(shotFragment.getId());
            if (temp != null) {
                shotFragments.remove(temp);
            }
            shotFragments.add(shotFragment);
        }
    }

    public void setTitle(String title) { this.title = title; }
}
