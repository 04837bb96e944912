/*
 * Static helpers for the contact screens. Most view updates are posted to the UI thread and skip
 * null views. A single-choice device chooser keeps its dialog, selected index and chosen contact
 * in static fields, so only one chooser is tracked at a time. The chooser runs from
 * showDeviceChooser through buildDeviceDialog; picking an item only records its index, the
 * positive button turns that device into an EnContactInfo for the callback, and the negative
 * button dismisses and finishes RemoteAssistantCallActivity. The rest maps a contact to its
 * display name and a device model to an icon resource, and wraps timer and handler calls.
 */
package com.huawei.hiclass.classroom.contact;

import android.app.AlertDialog;
import android.app.Application;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.UiUtils;
import com.huawei.hiclass.classroom.contact.callback.ContactInfoCallback;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantCallActivity;
import com.huawei.hiclass.classroom.ui.adapter.CallDeviceAdapter;
import com.huawei.hiclass.classroom.ui.view.ClickView;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.uikit.hwspinner.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Optional;
import java.util.Timer;

/**
 * Provides Contact UI helpers.
 *
 */
public class ContactUiHelper {
    private static final String TAG = "ContactUiHelper";

    /**
     * Created on each showDeviceChooser call and replaced by the next one; dismissDeviceDialog
     * sets it to null.
     */
    private static AlertDialog singleChoiceDialog;
    /**
     * Last contact built from a confirmed choice; the same value is passed straight to the
     * callback.
     */
    private static EnContactInfo selectedContact;
    /**
     * Starts at 0 to match the pre-checked first item, and dismissDeviceDialog resets it to 0 for
     * the next chooser.
     */
    private static int selectedDeviceIndex;

    /**
     * Sets the View visible or not.
     *
     * @param view View
     * @param visible visible or not
     */
    public static void setViewVisibility(View view, boolean visible) {
        // Posting to the UI thread lets any thread call this; a null view is ignored there rather
        // than throwing.
        UiThreadUtils.runOnUiThread(() -> {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
                view.onVisibilityAggregated(visible);
            }
        });
    }

    /**
     * Shows device chooser dialog.
     *
     * @param deviceInfoList device list
     * @param callerCallback caller callback
     */
    public static void showDeviceChooser(List<CallDevice> deviceInfoList, ContactInfoCallback callerCallback) {
        // A null callback or an empty list shows nothing, and the callback is never called.
        if (callerCallback == null || CollectionUtils.isEmpty(deviceInfoList)) {
            Logger.error(TAG, "callerCallback or deviceInfoList is null");
            return;
        }
        buildDeviceDialog(deviceInfoList, callerCallback);
        // buildDeviceDialog only creates the dialog; it is then handed to setDialogNotCancelable.
        AppCommonUtils.setDialogNotCancelable(ContactUiHelper.singleChoiceDialog);
    }

    /**
     * Shows placeholder text.
     *
     * @param layout Contact detail content layout
     * @param noContentTxt no Content Txt
     */
    public static void showPlaceholderText(final LinearLayout layout, final HwTextView noContentTxt) {
        // Hides the detail layout and shows the placeholder text in its place; does nothing if
        // either view is null.
        UiThreadUtils.runOnUiThread(() -> {
            if (layout == null || noContentTxt == null) {
                return;
            }
            layout.setVisibility(View.GONE);
            noContentTxt.setVisibility(View.VISIBLE);
            noContentTxt.setText(2131820896);
        });
    }

    /**
     * Checks hemos account password.
     */
    public static void checkAccountPassword() {
        // When offline only a toast is shown, and the account check is not attempted.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            ToastUtils.showLongToast(2131820899);
            return;
        }
        // The runnable only logs and shows a toast; handlePasswordChanged decides whether and when
        // it runs.
        LoginCommIdManager.getInstance().handlePasswordChanged(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "hw account password is not change");
                ToastUtils.showLongToast(2131820778);
            }
        });
    }

    /**
     * Set layout or text visible.
     *
     * @param layout Contact detail content layout
     * @param content Contact detail content
     * @param isLayout is layout or text visible
     */
    public static void setLayoutOrText(LinearLayout layout, HwTextView content, boolean isLayout) {
        UiThreadUtils.runOnUiThread(() -> {
            if (layout == null || content == null) {
                return;
            }
            // true shows the layout and hides the text; false does the reverse and also sets the
            // text's string.
            if (isLayout) {
                layout.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                content.setText(2131820919);
            }
        });
    }

    /**
     * Sets contact detail.
     *
     * @param enContactInfo EnContactInfo
     * @param choiceDeviceView ClickView
     * @param nameTextView name TextView
     * @param contactImageView contact ImageView
     * @param defaultContactImageView default Contact ImageView
     */
    public static void setContactDetail(EnContactInfo enContactInfo, ClickView choiceDeviceView,
        HwTextView nameTextView, ImageView contactImageView, HwTextView defaultContactImageView) {
        UiThreadUtils.runOnUiThread(() -> {
            if (enContactInfo == null || choiceDeviceView == null || nameTextView == null || contactImageView == null
                || defaultContactImageView == null) {
                Logger.warn(TAG, "setContactDetailData Input Parameter has null");
                return;
            }
            // The name comes from getContactDisplayName, so an own device may be named from the
            // stored contact or from the own-device name.
            String nickName = getContactDisplayName(enContactInfo);
            nameTextView.setText(nickName);
            // The chooser is hidden for the user's own devices, and their image views are left
            // unchanged.
            choiceDeviceView.setVisibility(enContactInfo.isMyOwnDevices() ? View.GONE : View.VISIBLE);
            if (!enContactInfo.isMyOwnDevices()) {
                String letter = UiUtils.getNameInitial(nickName);
                defaultContactImageView.setText(letter);
                // An empty initial falls back to a fixed image with zero padding; otherwise the
                // drawable is cleared and the letter text stays set.
                if (TextUtils.isEmpty(letter)) {
                    contactImageView.setPadding(0, 0, 0, 0);
                    contactImageView.setImageResource(2131230909);
                    return;
                }
                contactImageView.setImageDrawable(null);
            }
        });
    }

    private static void buildDeviceDialog(List<CallDevice> deviceInfoList, ContactInfoCallback callerCallback) {
        // Built from the application context, not from an activity.
        Application context = ApplicationUtil.getApplication();
        int dialogStyle = context.getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        ContextThemeWrapper hwContext = new ContextThemeWrapper(context, dialogStyle);
        // Reads the list item layout from the themed AlertDialog styleable at index 7, with a
        // fixed fallback id; recycle sits in finally so the TypedArray is released even if the
        // read throws.
        TypedArray typedArray = hwContext.obtainStyledAttributes(null,
            com.huawei.hiclass.student.R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        int listItemId;
        try {
            listItemId = typedArray.getResourceId(7, 34013261);
        } finally {
            typedArray.recycle();
        }
        CallDeviceAdapter singleChoiceAdapter = new CallDeviceAdapter(hwContext, listItemId, android.R.id.text1,
            deviceInfoList);
        AlertDialog.Builder hwBuilder = new AlertDialog.Builder(context, dialogStyle);
        hwBuilder.setTitle(context.getString(2131820949));
        // Item 0 starts checked; a tap only stores the index, and nothing is sent until the
        // positive button is pressed.
        hwBuilder.setSingleChoiceItems(singleChoiceAdapter, 0, (dialog, which) -> {
            Logger.debug(TAG, "which: {0}", which);
            ContactUiHelper.selectedDeviceIndex = which;
        });
        // The positive button posts confirmDeviceSelection to the UI thread with the same list and
        // callback.
        hwBuilder.setPositiveButton(2131820916, (dialog, which) -> UiThreadUtils.runOnUiThread(
            () -> confirmDeviceSelection(deviceInfoList, callerCallback)));
        // The negative button resets the chooser and finishes the remote assistant call activity;
        // the callback is not called.
        hwBuilder.setNegativeButton(2131820741, (dialog, which) -> UiThreadUtils.runOnUiThread(() -> {
            ContactUiHelper.dismissDeviceDialog();
            RemoteAssistantCallActivity.finishActivity();
        }));
        // The dialog is only stored here; nothing in this method shows it.
        ContactUiHelper.singleChoiceDialog = hwBuilder.create();
    }

    /**
     * Show detail views.
     *
     * @param contactView contact view
     * @param mDetailContentLyt detailLayout
     * @param mNoneTxt mNoneTxt
     */
    public static void showDetailViews(View contactView, LinearLayout mDetailContentLyt, HwTextView mNoneTxt) {
        // Shows the contact view and swaps its detail area for the placeholder text; each step is
        // posted to the UI thread.
        ContactUiHelper.setViewVisibility(contactView, true);
        ContactUiHelper.showPlaceholderText(mDetailContentLyt, mNoneTxt);
    }

    private static void confirmDeviceSelection(List<CallDevice> deviceInfoList, ContactInfoCallback callerCallback) {
        CallDevice targetDevice = null;
        // With a list of three and index 1, the second device is used; an out-of-range index
        // leaves null, which toContactInfo then receives.
        if (CommonUtils.isValidIndex(deviceInfoList, ContactUiHelper.selectedDeviceIndex)) {
            targetDevice = deviceInfoList.get(ContactUiHelper.selectedDeviceIndex);
        }
        ContactUiHelper.selectedContact = RemoteAssistantCallHelper.getInstance().toContactInfo(targetDevice);
        // Dismissing resets the index to 0 before the callback runs, so the callback sees a closed
        // chooser.
        ContactUiHelper.dismissDeviceDialog();
        callerCallback.onContactInfo(ContactUiHelper.selectedContact);
    }

    public static void dismissDeviceDialog() {
        // Reset first so that the next chooser starts on its pre-checked first item.
        selectedDeviceIndex = 0;
        if (singleChoiceDialog != null && singleChoiceDialog.isShowing()) {
            singleChoiceDialog.dismiss();
        }
        // Set to null even if the dialog was not showing, so a later dismiss does nothing.
        ContactUiHelper.singleChoiceDialog = null;
    }

    /**
     * Get device icon resource id according to device model.
     *
     * @param deviceModel Device model
     * @return Resource id
     */
    public static int getDeviceIconRes(String deviceModel) {
        // A blank model returns 0, which is never a valid resource id.
        if (StringUtils.isBlankString(deviceModel)) {
            Logger.warn(TAG, "deviceModel is null");
            return 0;
        }
        boolean isPhone = ProductCfgManager.isSupportedPhone(deviceModel);
        // The study vision check comes first, so a model supported as both gets the study vision
        // icon; any other model, supported or not, gets the last icon.
        if (ProductCfgManager.isSupportedStudyVision(deviceModel)) {
            return 2131230917;
        } else if (isPhone) {
            return 2131230916;
        } else {
            return 2131230914;
        }
    }

    /**
     * Cancel timer.
     *
     * @param detectStatusTimer timer to cancel
     */
    public static void cancelTimer(Timer detectStatusTimer) {
        // A null timer is ignored; a cancelled Timer cannot schedule again, so callers need a new
        // Timer afterwards.
        if (detectStatusTimer != null) {
            detectStatusTimer.cancel();
        }
    }

    /**
     * Update status delay.
     *
     * @param timerHandler timerHandle
     */
    public static void scheduleDelayedMessage(Handler timerHandler) {
        if (timerHandler != null) {
            // The handler receives a message with what 100 about 3000 ms later; each call queues
            // another one, so repeated calls stack up.
            timerHandler.sendEmptyMessageDelayed(100, 3000L);
        }
    }

    /**
     * Get device name
     *
     * @param enContactInfo enContactInfo
     * @return display name of the contact
     */
    public static String getContactDisplayName(EnContactInfo enContactInfo) {
        // A null contact gives an empty string.
        if (enContactInfo == null) {
            Logger.debug(TAG, "enContactInfo is null");
            return "";
        }
        // A device belonging to someone else uses its own nickname, which may be null or blank.
        if (!enContactInfo.isMyOwnDevices()) {
            Logger.debug(TAG, "not own devices");
            return enContactInfo.getNickName();
        }
        // For own devices the nickname comes from the contact stored under the same phone number;
        // a missing contact maps to null through the Optional.
        String nickName = Optional.ofNullable(EnContactInfoUtil.findContactByPhone(enContactInfo.getPhoneNumber()))
            .map(EnContactInfo::getNickName)

            .orElse(null);
        // A blank or missing name falls back to the own-device name.
        if (StringUtils.isBlankString(nickName)) {
            Logger.debug(TAG, "nickName is null");
            nickName = EnContactInfoUtil.getOwnDeviceName();
        }
        return nickName;
    }
}
