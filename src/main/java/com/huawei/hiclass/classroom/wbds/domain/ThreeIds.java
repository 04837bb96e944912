package com.huawei.hiclass.classroom.wbds.domain;

/**
 * Domain class ThreeIds.
 *
 */
public class ThreeIds {
    /**
     * Holds three nullable Integer ids. Callers must handle null from any getter before unboxing.
     */
    private Integer first;

    private Integer third;

    private Integer second;

    /**
     * ThreeIds Constructor
     *
     * @param first The first index
     * @param second The second index
     * @param third The third index
     */
    public ThreeIds(Integer first, Integer second, Integer third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Integer getSecond() { return second; }

    public Integer getThird() { return third; }

    public Integer getFirst() { return first; }

    public void setSecond(Integer second) { this.second = second; }
}
