/*
 * Declares how handwriting is stored: the page object through load and save, and its point
 * coordinates as a short[][] array through loadPoints and savePoints.
 */
package com.huawei.hiclass.classroom.handwriting.simple.persist;

/**
 * Classroom simple handwriting data loader
 *
 */
public interface HandwritingDataLoader {
    HandwritingData load(String filePath);

    short[][] loadPoints(String filePath);

    boolean save(HandwritingData handwritingData, String filePath);

    void savePoints(String filePath, short[][] points);
}
