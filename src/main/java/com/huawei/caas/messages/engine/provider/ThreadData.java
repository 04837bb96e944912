package com.huawei.caas.messages.engine.provider;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation of the message store, as the thread queries list them.
 */
public class ThreadData {
    /**
     * One ThreadData per row; the cursor is closed. A null cursor gives an empty list.
     */
    public static List<ThreadData> convertToThreadList(Cursor cursor) {
        List<ThreadData> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(new ThreadData());
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
