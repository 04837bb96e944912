/*
 * Storage contract for links between sharing records and tags: insert, delete per record or all,
 * count per tag, and look up links by tag ids.
 */
package com.huawei.hiclass.classroom.wbds.storage;

import com.huawei.hiclass.classroom.wbds.domain.ThreeIds;
import com.huawei.hiclass.classroom.wbds.domain.TripleIds;

import java.util.List;
import java.util.Set;

public interface WhiteBoardTagRefsDao {
    void insertTagRefs(List<TripleIds> record);

    void deleteTagRefsByRecord(Integer wbsId);

    List<ThreeIds> queryTagCounts();

    void deleteAllTagRefs();

    List<TripleIds> queryTagRefsByTagIds(Set<Integer> tagIds);
}
