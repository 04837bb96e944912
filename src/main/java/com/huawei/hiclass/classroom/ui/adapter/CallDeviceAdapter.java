/*
 * Supplies CallDevice items to a list view through ArrayAdapter's own row handling, using each
 * item's position as its id and reporting those ids as stable.
 */
package com.huawei.hiclass.classroom.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.huawei.hiclass.persist.model.CallDevice;

import java.util.List;

public class CallDeviceAdapter extends ArrayAdapter<CallDevice> {

    public CallDeviceAdapter(Context context, int resource, int textViewResourceId,
        List<CallDevice> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever the list is reordered or items
        // are inserted before it.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
