/*
 * Re-reads a contact's local device count and resets the held video icon, using the same
 * two-devices rule as binding. ContactListAdapter creates one on each video-icon click and passes
 * it to the card callback.
 */
package com.huawei.hiclass.classroom.ui.adapter;

import com.huawei.hiclass.persist.model.EnContactInfo;

class DeviceNumberRefresher implements ContactListAdapter.OnDeviceNumberListener {

    final EnContactInfo info;

    final ContactListAdapter.ContactViewHolder holder;

   final ContactListAdapter adapter;

   DeviceNumberRefresher(final ContactListAdapter adapter, final ContactListAdapter.ContactViewHolder viewHolder,
                                     final EnContactInfo enContactInfo) {
        this.adapter = adapter;
        holder = viewHolder;
        info = enContactInfo;
    }

    @Override
    public void deviceNumberListener() {
        int number = adapter.getLocalDevicesNumber(info);
        int resourceId = number == 2 ? 2131230934 : 2131230955;
        holder.videoIconView.setImageResource(resourceId);
    }
}
