package com.huawei.hiclass.classroom.wbds.domain;

/**
 * Domain class for three IDs information.
 *
 */
public class TripleIds {
    /**
     * Fields are set only through constructors, so an instance does not change after creation. The
     * no-arg constructor leaves all three null.
     */
    private Integer first;

    private Integer third;

    private Integer second;

    /**
     * TripleIds
     */
    public TripleIds() {}

    public TripleIds(Integer uid, Integer id1, Integer id2, Integer id3) {
        this.first = id1;
        this.second = id2;
        this.third = id3;
    }

    /**
     * TripleIds
     *
     * @param id1 The first index
     * @param id2 The second index
     * @param id3 The third index
     */
    public TripleIds(Integer id1, Integer id2, Integer id3) { this(null, id1, id2, id3); }

    public Integer getThird() { return third; }

    public Integer getSecond() { return second; }

    public Integer getFirst() { return first; }
}
