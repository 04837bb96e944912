/*
 * Describes a saved handwriting page as a bean tree that HandwritingDataLoaderImpl turns into JSON
 * and back. It has a Header with the canvas width, height and last modification time, a list of
 * Line entries with color, id, size and width, a points path string and a format version. The
 * JSONField names pin the JSON keys, so renaming a Java field leaves the file format unchanged.
 * Setters store references as given with no copy, so the lines list and the Date stay shared with
 * the caller.
 */
package com.huawei.hiclass.classroom.handwriting.simple.persist;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.Date;
import java.util.List;

/**
 * Classroom simple handwriting data
 *
 */
@NotObfuscationPointCut
public class HandwritingData {

    @JSONField(name = "header")
    private Header mHeader;

    @JSONField(name = "lines")
    private List<Line> mLines;

    /**
     * Kept only as a string; the loader's save and load write and read it as a JSON value and
     * never open the path.
     */
    @JSONField(name = "pointsPath")
    private String mPointsPath;

    /**
     * Defaults to 1; fastjson sets only the keys present in the text, so a file without a version
     * key loads with this default.
     */
    @JSONField(name = "version")
    private short mVersion = 1;

    public Header getHeader() {
        return mHeader;
    }

    public List<Line> getLines() {
        return mLines;
    }

    public String getPointsPath() {
        return mPointsPath;
    }

    public short getVersion() {
        return mVersion;
    }

    public void setHeader(Header header) {
        mHeader = header;
    }

    public void setLines(List<Line> lines) {
        mLines = lines;
    }

    public void setPointsPath(String pointsPath) {
        mPointsPath = pointsPath;
    }

    public void setVersion(short version) {
        mVersion = version;
    }

    /**
     * Classroom simple handwriting data line
     *
     */
    @NotObfuscationPointCut
    public static class Line {
        @JSONField(name = "color")
        private int mColor;

        /**
         * The id is a short, so values above 32767 cannot be stored.
         */
        @JSONField(name = "id")
        private short mId;

        @JSONField(name = "size")
        private int mSize;

        @JSONField(name = "width")
        private float mWidth;

        public int getColor() {
            return mColor;
        }

        public short getId() {
            return mId;
        }

        public int getSize() {
            return mSize;
        }

        public float getWidth() {
            return mWidth;
        }

        public void setColor(int color) {
            mColor = color;
        }

        public void setId(short id) {
            mId = id;
        }

        public void setSize(int size) {
            mSize = size;
        }

        public void setWidth(float width) {
            mWidth = width;
        }
    }

    /**
     * Classroom simple handwriting header
     *
     */
    @NotObfuscationPointCut
    public static class Header {
        /**
         * Width and height are shorts, so each one holds at most 32767.
         */
        @JSONField(name = "height")
        private short mHeight;

        @JSONField(name = "modifyTime")
        private Date mModifyTime;

        @JSONField(name = "width")
        private short mWidth;

        public short getHeight() {
            return mHeight;
        }

        public Date getModifyTime() {
            return mModifyTime;
        }

        public short getWidth() {
            return mWidth;
        }

        public void setHeight(short height) {
            mHeight = height;
        }

        public void setModifyTime(Date modifyTime) {
            mModifyTime = modifyTime;
        }

        public void setWidth(short width) {
            mWidth = width;
        }
    }
}
