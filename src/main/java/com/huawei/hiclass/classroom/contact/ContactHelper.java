package com.huawei.hiclass.classroom.contact;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hiclass.classroom.ui.activity.home.HomeFragment;
import com.huawei.hiclass.common.utils.Logger;

/**
 * Watches the contacts provider while the home screen is shown, so teachers that change in the provider (also from
 * outside this screen) show in the teachers list.
 */
public class ContactHelper {
    private static final String TAG = "ContactHelper";

    private static final Uri CONTACT_URI =
        Uri.parse("content://com.huawei.hiclass.student.database.ContactDataAbility/person");

    private final FragmentActivity activity;

    private final ContentObserver contactObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            Logger.debug(TAG, "contacts changed");
            HomeFragment.getInstance().refreshContactsContent();
        }
    };

    private boolean isObserving;

    public ContactHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts watching the contacts provider.
     */
    public void start() {
        if (isObserving || activity == null) {
            return;
        }
        activity.getContentResolver().registerContentObserver(CONTACT_URI, true, contactObserver);
        isObserving = true;
    }

    /**
     * Stops watching the contacts provider.
     */
    public void stop() {
        if (!isObserving) {
            return;
        }
        activity.getContentResolver().unregisterContentObserver(contactObserver);
        isObserving = false;
    }
}
