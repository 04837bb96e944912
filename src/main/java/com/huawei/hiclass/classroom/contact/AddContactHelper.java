/*
 * Starts adding a contact in one of two ways: typed in by hand, or read from a scanned code. The
 * choice is offered through a popup menu (showAddMenu, then showPopupAt) or a themed choice dialog
 * (showSelectModeDialog). The scan path refuses to run during a call, asks for camera permission
 * when needed and starts the scanner with request code 7; onScanResult takes the scanner's result
 * Intent and stores its nickname and phone number in fields. addContact then opens a dialog on
 * tablets or a separate screen on phones, and each route clears the stored scan values. Both add
 * kinds report a HiView event, and two static flags are shared by every instance.
 */
package com.huawei.hiclass.classroom.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.contact.phone.AddContactActivity;
import com.huawei.hiclass.classroom.contact.tablet.AddContactDialog;
import com.huawei.hiclass.classroom.model.MenuImageText;
import com.huawei.hiclass.classroom.scan.HmsScanActivity;
import com.huawei.hiclass.classroom.ui.activity.home.HomeFragment;
import com.huawei.hiclass.classroom.ui.tool.floating.MenuItemClickListener;
import com.huawei.hiclass.classroom.ui.view.MenuListPopupWindow;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.common.utils.PermissionRequester;
import com.huawei.hiclass.student.R;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts add helpers.
 *
 */
public class AddContactHelper {
    private static final String TAG = "AddContactHelper";

    /**
     * These action keys serve both as menu item actions and as the "method" extra sent to the
     * phone add screen; a hand add also leaves the scanned extras out of that intent.
     */
    private static final String CLICK_HAND_ADD = "click_hand_add";

    private static final String CLICK_SCAN_ADD = "click_scan_add";

    /**
     * Shared by all instances and only touched through the static accessors; nothing in this class
     * reads it to decide anything.
     */
    private static boolean canAddContact;

    /**
     * Set by the phone add screen after a save, read once by the teachers list when it resumes.
     */
    private static boolean needShowInviteDialog;
    /**
     * Several entry points log and return when this is null, and the add routes also clear the
     * scanned fields on that path so the values do not linger.
     */
    private Activity mActivity;
    private MenuListPopupWindow mAddPopupWindow;
    /**
     * Kept so that a second tablet dialog is refused while one is showing; dismissDialogs drops it
     * so the next add builds a new one.
     */
    private AddContactDialog addContactDialog;
    private AlertDialog selectModeDialog;
    /**
     * Filled only by onScanResult and consumed by the next addContact; both add routes clear them
     * even on their early returns, so a later hand add starts without stale values.
     */
    private String scannedNickname;
    private String scannedPhoneNumber;

    public AddContactHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Manually add contacts.
     */
    private void reportHandAdd() {
        // Without an activity nothing is opened or reported; the event is sent only after
        // addContact has started the add flow.
        if (mActivity == null) {
            Logger.error(TAG, "onClick::mActivity is null");
            return;
        }
        addContact(CLICK_HAND_ADD);

        // atype 0 marks a hand add; onScanResult sends the same event id with atype 1.
        HiEvent event = new HiEvent(992200009);
        event.putInt("atype", 0);
        HiView.report(event.putAppInfo(BaseApplication.getAppContext()));
    }

    private void startScanWithPermission() {
        // During a call the camera is not opened, and the user gets no feedback beyond the log.
        if (CallHelper.getInstance().isInCall()) {
            Logger.warn(TAG, "is in call, can not open camera.");
            return;
        }
        PermissionManager permissionManager = PermissionManager.getInstance();
        // With the permission already granted the scanner starts at once; otherwise it starts
        // later from onGranted, after the user accepts.
        if (permissionManager.isPermissionsAllGranted(mActivity, permissionManager.getCameraPermissions())) {
            startScanActivity();
        } else {
            PermissionRequester.getInstance().requestPermissions(permissionManager.getCameraPermissions(),
                new PermissionRequester.PermissionListener() {
                    @Override
                    public void onGranted() {
                        Logger.debug(TAG, "onGranted::permission grant success");
                        startScanActivity();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        Logger.debug(TAG, "onDenied::permission grant fail");
                        // A denial shows the permission-denied dialog only when
                        // isRationaleNotNeeded holds for the denied permissions; otherwise it is
                        // only logged.
                        if (permissionManager.isRationaleNotNeeded(mActivity, permissions)) {
                            permissionManager.showPermissionDeniedDialog(mActivity, permissions);
                        }
                    }
                });
        }
    }

    private void addContactOnTablet() {
        if (mActivity == null) {
            Logger.error(TAG, "onAddContact:: mHomeActivity is null");
            clearScannedInfo();
            return;
        }

        // Prevents stacking a second dialog; the scanned values are dropped so they do not carry
        // into a later add.
        if (addContactDialog != null && addContactDialog.isShowing()) {
            Logger.warn(TAG, "mAddContactDialog is showing");
            clearScannedInfo();
            return;
        }

        // The result callback ignores its success flag and always refreshes the home contact list.
        addContactDialog = new AddContactDialog(mActivity, 2131887184, hasAddSuccess -> {
            HomeFragment.getInstance().refreshContactsContent();
        });
        // Cancelling refreshes the list only if the dialog recorded a successful add.
        addContactDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (addContactDialog.getHasAddContactSuccess()) {
                    HomeFragment.getInstance().refreshContactsContent();
                }
            }
        });
        addContactDialog.setCanceledOnTouchOutside(false);
        addContactDialog.show();
        // Scanned values are passed in after show() and then cleared; on a hand add both are null.
        addContactDialog.setInfo(scannedNickname, scannedPhoneNumber);
        clearScannedInfo();
    }

    private void clearScannedInfo() {
        scannedNickname = null;
        scannedPhoneNumber = null;
    }

    private void startScanActivity() {
        if (mActivity == null) {
            Logger.error(TAG, "mActivity is null");
            return;
        }
        Intent intent = new Intent(mActivity, HmsScanActivity.class);
        try {
            // The scanner's result comes back to this activity's onActivityResult under request
            // code 7, and that result Intent is what onScanResult reads.
            mActivity.startActivityForResult(intent, 7);
        } catch (ActivityNotFoundException | SecurityException activityNotFound) {
            Logger.error(TAG, "ActivityNotFoundException or SecurityException");
        }
    }

    /**
     * Returns whether a contact can be added.
     *
     * @return canAddContact
     */
    public static boolean isCanAddContact() {
        return canAddContact;
    }

    /**
     * Builds the add menu.
     */
    public void showAddMenu() {
        if (mActivity == null) {
            Logger.error(TAG, "activity is null");
            return;
        }

        // Only two entries are added; the capacity of 10 is just an initial size.
        List<MenuImageText> menu = new ArrayList<>(10);
        menu.add(new MenuImageText(CLICK_HAND_ADD, 2131230870,
            2131820857));
        menu.add(new MenuImageText(CLICK_SCAN_ADD, 2131230871,
            2131820999));

        // This only builds the popup; it appears when showPopupAt is called, and showPopupAt does
        // nothing until this has run.
        mAddPopupWindow = new MenuListPopupWindow(mActivity, menu, new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, MenuImageText menuImageText) {
                if (menuImageText == null) {
                    Logger.error(TAG, "menuImageText is null");
                    return;
                }
                String action = menuImageText.getAction();
                if (action == null) {
                    Logger.error(TAG, "onMenuItemClick:action is null");
                    return;
                }
                Logger.debug(TAG, "getAction:{0}", action);
                // Hand add goes through reportHandAdd so the event is sent; scan goes through the
                // call and permission checks. Unknown actions are logged and ignored.
                switch (action) {
                    case CLICK_HAND_ADD:
                        reportHandAdd();
                        break;
                    case CLICK_SCAN_ADD:
                        startScanWithPermission();
                        break;
                    default:
                        Logger.warn(TAG, "other action");
                        break;
                }
            }
        });
    }

    /**
     * Shows the selcet add modes dialog.
     */
    public void showSelectModeDialog() {
        // A dialog already on screen is left as it is rather than stacked.
        if (selectModeDialog != null && selectModeDialog.isShowing()) {
            Logger.warn(TAG, "mSelcetAddModeDialog is showing");
            return;
        }
        // The theme is looked up by name at runtime; getIdentifier gives 0 if no such style
        // exists.
        int dialogStyle = mActivity.getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        ContextThemeWrapper context = new ContextThemeWrapper(mActivity, dialogStyle);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View addModeView = layoutInflater.inflate(2131558546, null);

        LinearLayout handAddLayout = addModeView.findViewById(R.id.portalHandAdd);
        // The choice dialog is closed before the hand add screen or dialog opens.
        handAddLayout.setOnClickListener(view -> {
            // close dialog(selectModeDialog)
            if (selectModeDialog != null && selectModeDialog.isShowing()) {
                selectModeDialog.dismiss();
            }
            reportHandAdd();
        });

        LinearLayout scanAddLayout = addModeView.findViewById(R.id.portalScanAdd);
        // The scan option is dimmed when the dialog is built during a call. The click handler
        // checks again because the call state may change while the dialog is open, and in that
        // case it leaves the dialog open.
        if (CallHelper.getInstance().isInCall()) {
            scanAddLayout.setAlpha(0.4F);
        }
        scanAddLayout.setOnClickListener(view -> {
            if (CallHelper.getInstance().isInCall()) {
                Logger.warn(TAG, "is in call, can not open camera.");
                return;
            }

            // close dialog(selectModeDialog)
            if (selectModeDialog != null && selectModeDialog.isShowing()) {
                selectModeDialog.dismiss();
            }
            startScanWithPermission();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, dialogStyle);
        builder.setView(addModeView);
        builder.setTitle(mActivity.getResources().getString(2131821007));
        // The negative button only dismisses; no add flow starts.
        builder.setNegativeButton(mActivity.getResources().getString(2131820741), (dialog, which) -> dialog.dismiss());
        selectModeDialog = builder.create();
        // A touch outside does not close it; only one of the choices or the negative button does.
        selectModeDialog.setCanceledOnTouchOutside(false);
        selectModeDialog.show();
    }

    /**
     * addcontact dialog popupwindow cancel dialog.
     */
    public void dismissDialogs() {
        // Scanned values are dropped first so that a closed flow cannot pass them on to the next
        // add.
        clearScannedInfo();
        if (addContactDialog != null) {
            if (addContactDialog.isShowing()) {
                addContactDialog.dismiss();
            }
            // Set to null so that addContactOnTablet builds a fresh dialog; the popup is kept, so
            // showPopupAt can reuse it.
            addContactDialog = null;
        }
        if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
            mAddPopupWindow.dismiss();
        }
    }

    /**
     * Show add menu.
     *
     * @param view add button.
     * @param isPhone isPhone
     */
    public void showPopupAt(View view, boolean isPhone) {
        if (mAddPopupWindow == null || view == null) {
            Logger.error(TAG, "mAddPopupWindow or view is null");
            return;
        }
        // The second offset is 1 on phones; on tablets it is the negated dimension, so a dimension
        // of 12 px gives -12.
        mAddPopupWindow.setOffset(0, isPhone ? 1 : AppCommonUtils.getDimenPixelOffset(2131165527) * -1);
        mAddPopupWindow.showAt(view);
    }

    /**
     * Sets the can add contact.
     *
     * @param canAdd whether a contact can be added
     */
    public static void setCanAddContact(boolean canAdd) {
        AddContactHelper.canAddContact = canAdd;
    }

    public static boolean isNeedShowInviteDialog() {
        return needShowInviteDialog;
    }

    public static void setNeedShowInviteDialog(boolean needShow) {
        needShowInviteDialog = needShow;
    }

    public void onScanResult(Intent data) {
        // Without data nothing happens: no add starts, no event is reported, and the scanned
        // fields are left untouched.
        if (data == null) {
            Logger.error(TAG, "data is null");
            return;
        }
        scannedNickname = SafeUtil.getSafeStringExtra(data, "nickname");
        scannedPhoneNumber = SafeUtil.getSafeStringExtra(data, "phoneNumber");
        // Values read here are consumed and cleared by addContact before the event is reported.
        addContact(CLICK_SCAN_ADD);

        HiEvent eventScan = new HiEvent(992200009);
        eventScan.putInt("atype", 1);
        HiView.report(eventScan.putAppInfo(BaseApplication.getAppContext()));
    }

    public void addContact(String clickFrom) {
        // Tablets ignore clickFrom and read the stored scanned fields; phones pass those fields
        // and clickFrom into an intent.
        if (CommonUtils.isTablet()) {
            addContactOnTablet();
        } else {
            addContactByPhone(scannedNickname, scannedPhoneNumber, clickFrom);
        }
    }

    private void addContactByPhone(String nickName, String phoneNumber, String clickFrom) {
        if (mActivity == null) {
            Logger.error(TAG, "onPhoneAddContact, mHomeActivity == null.");
            clearScannedInfo();
            return;
        }

        Intent intent = new Intent(mActivity, AddContactActivity.class);
        // Compared ignoring case; any other value, including null, sends the scanned nickname and
        // phone number, and either may be null.
        if (!CLICK_HAND_ADD.equalsIgnoreCase(clickFrom)) {
            intent.putExtra("nickname", nickName);
            intent.putExtra("phoneNumber", phoneNumber);
        }
        // The "method" extra is always sent, carrying clickFrom as given.
        intent.putExtra("method", clickFrom);
        SafeUtil.startActivitySafely(intent, mActivity);
        // Cleared after the start call, so the scanned values live on only in the intent.
        clearScannedInfo();
    }
}
