/*
 * Dialog that lets the user pick one of three thermal modes (0, 1, 2) held by ThermalModeManager.
 * It is built lazily on the first show with the application context and shown as an overlay window
 * that also appears over the lock screen. The radio buttons take the manager's current mode when
 * the dialog is created. A row click that changes the selection updates the radios, tells the
 * manager the new mode and dismisses the dialog 200 ms later. Title and description are refreshed
 * on every show.
 */
package com.huawei.hiclass.classroom.thermal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.meeting.thermal.ThermalModeManager;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.phone.hwradiobutton.widget.HwRadioButton;

import java.util.Objects;

/**
 * Thermal effect optimization dialog.
 */
public class ThermalEffectDialog implements View.OnClickListener {
    private static final String TAG = ThermalEffectDialog.class.getSimpleName();

    /**
     * Null until the first show; the select methods check it so the radios are not touched before
     * bindViews has run.
     */
    private AlertDialog dialog;

    private Context context;

    private RelativeLayout modeTwoLayout;

    private RelativeLayout modeOneLayout;

    private RelativeLayout modeZeroLayout;

    private HwRadioButton modeTwoRadio;

    private HwRadioButton modeOneRadio;

    private HwRadioButton modeZeroRadio;

    private TextView descriptionText;

    private TextView titleText;

    /**
     * Created in createDialog on the calling thread's looper and used only to post the delayed
     * dismiss.
     */
    private Handler handler;

    private void createDialog() {
        // Application context rather than an activity, which is why show sets the overlay window
        // type.
        context = ApplicationUtil.getApplication();
        handler = new Handler();
        View view = LayoutInflater.from(context).inflate(R.layout.activity_thermal_settings, null);
        // Resolves a theme id by name at runtime; if the name is not found, getIdentifier returns
        // 0 and the builder falls back to its default alert theme.
        int theme = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        DialogInterface.OnClickListener cancelListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
        dialog = new AlertDialog.Builder(context, theme)
                .setTitle(context.getString(R.string.hiclass_device_hot_title))
                .setView(view)
                .setNegativeButton(R.string.hiclass_cancel_meeting, cancelListener)
                .create();
        // Must run after dialog is assigned, because the select methods that bindViews calls
        // return early while dialog is null.
        bindViews(view);
    }

    private void bindViews(View view) {
        modeZeroLayout = view.findViewById(R.id.layout_thermal_mode_zero);
        modeOneLayout = view.findViewById(R.id.layout_thermal_mode_one);
        modeTwoLayout = view.findViewById(R.id.layout_thermal_mode_two);
        titleText = view.findViewById(R.id.text_thermal_mode_1);
        descriptionText = view.findViewById(R.id.text_thermal_mode_2);
        modeZeroLayout.setOnClickListener(this);
        modeOneLayout.setOnClickListener(this);
        modeTwoLayout.setOnClickListener(this);
        modeTwoRadio = view.findViewById(R.id.radio_thermal_mode_two);
        modeOneRadio = view.findViewById(R.id.radio_thermal_mode_one);
        modeZeroRadio = view.findViewById(R.id.radio_thermal_mode_zero);

        // The mode is read only here at creation; later shows reuse the dialog without re-syncing
        // the radios from the manager. An unknown mode logs an error and leaves the radios
        // unchanged.
        int thermalMode = ThermalModeManager.getInstance().getThermalMode();
        switch (thermalMode) {
            case 0:
                selectModeZero();
                break;
            case 1:
                selectModeOne();
                break;
            case 2:
                selectModeTwo();
                break;
            default:
                Logger.error(TAG, "Unknown thermal effect mode");
                break;
        }
    }

    /**
     * Each select method checks its own radio and unchecks the other two, keeping exactly one
     * checked.
     */
    private void selectModeZero() {
        if (dialog == null) {
            return;
        }
        modeZeroRadio.setChecked(true);
        modeOneRadio.setChecked(false);
        modeTwoRadio.setChecked(false);
    }

    /**
     * Check the radio button of mode one.
     */
    public void selectModeOne() {
        if (dialog == null) {
            return;
        }
        modeOneRadio.setChecked(true);
        modeZeroRadio.setChecked(false);
        modeTwoRadio.setChecked(false);
    }

    private void selectModeTwo() {
        if (dialog == null) {
            return;
        }
        modeTwoRadio.setChecked(true);
        modeOneRadio.setChecked(false);
        modeZeroRadio.setChecked(false);
    }

    /**
     * Show the dialog
     */
    public void show() {
        if (dialog == null) {
            createDialog();
        }

        // Dynamic text
        int thermalMode = ThermalModeManager.getInstance().getThermalMode();
        // Example: mode 2 with the portrait flag set shows the low-power title and tips; mode 2
        // without it, or mode 0 or 1, shows the normal texts.
        if (thermalMode == 2
                && ThermalModeManager.getInstance().isPortraitWasOpen()) {
            descriptionText.setText(R.string.hiclass_thermal_tips_low_power);
            titleText.setText(R.string.hiclass_thermal_mode_low_power);
        } else {
            descriptionText.setText(R.string.hiclass_thermal_tips_normal);
            titleText.setText(R.string.hiclass_thermal_mode_normal);
        }

        // requireNonNull throws a NullPointerException if the dialog has no window, before any
        // flag is changed.
        WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        // noinspection deprecation
        params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        Objects.requireNonNull(dialog.getWindow()).setAttributes(params);
        // An application-context dialog needs an overlay window type; on Android this type also
        // needs the draw-over-other-apps permission.
        Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_thermal_mode_zero:
                // Clicking the row that is already checked does nothing: no manager call and no
                // dismiss.
                if (!modeZeroRadio.isChecked()) {
                    selectModeZero();
                    ThermalModeManager.getInstance().selectNormalMode();
                    dismissDelayed();
                }
                break;
            case R.id.layout_thermal_mode_one:
                if (!modeOneRadio.isChecked()) {
                    selectModeOne();
                    ThermalModeManager.getInstance().selectBalanceMode();
                    dismissDelayed();
                }
                break;
            case R.id.layout_thermal_mode_two:
                if (!modeTwoRadio.isChecked()) {
                    selectModeTwo();
                    ThermalModeManager.getInstance().selectLowPowerMode();
                    dismissDelayed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the new check visible for 200 ms before closing; the runnable goes through
     * dismissDialog, so it does nothing if the dialog has already closed.
     */
    private void dismissDelayed() {
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                },
                200L);
    }

    /**
     * Dismiss the dialog.
     */
    public void dismissDialog() {
        Logger.debug(TAG, "dismissDialog");
        // Works before the first show or after the dialog has closed; the dialog object is kept
        // and reused by the next show.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
