package com.huawei.caas.decision;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Engine objects of the network decision module that take the media statistics; none is
 * allocated while no decision is running.
 */
public final class HiDecisionManager {
    private static final List<Integer> DECISION_OBJ_LIST = new CopyOnWriteArrayList<>();

    private HiDecisionManager() {
    }

    public static List<Integer> getDecisionObjList() {
        return DECISION_OBJ_LIST;
    }
}
