package com.huawei.caas.messages.engine.provider;

import android.database.Cursor;
import java.util.List;

public class ThreadData {
    public static List<ThreadData> convertToThreadList(Cursor arg0) {
        return null;
    }
}
