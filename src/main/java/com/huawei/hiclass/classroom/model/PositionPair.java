package com.huawei.hiclass.classroom.model;

/**
 * The type Position pair.
 *
 */
public class PositionPair {
    /**
     * First position.
     */
    private int first = -1;

    /**
     * Second position.
     */
    private int second = -1;

    /**
     * Instantiates a new Position pair.
     *
     * @param first the first position
     * @param second the second position
     */
    public PositionPair(int first, int second) {
        // This is the only constructor, so the -1 defaults are always replaced. With no setters,
        // the pair is fixed once built.
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
