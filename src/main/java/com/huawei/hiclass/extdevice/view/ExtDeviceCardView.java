/*
 * Presents one external device as a card with a title, an image, a name, a last-used time,
 * connection controls, switch and delete buttons, a preview tip banner and a connection error
 * panel. The two-argument constructor inflates the card layout and caches the child views. The
 * caller then drives the card through its setters and passes in the click listeners that carry out
 * each action. The card keeps no device state of its own: each setter only changes the visibility,
 * text, enabled state or listener of its views, so the caller must call setDevConnectTips again
 * whenever the connection status changes.
 */
package com.huawei.hiclass.extdevice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.TimeFormatUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.extdevice.R;
import com.huawei.hiclass.extdevice.constant.ExtDeviceConnectionStatus;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * The external device card view
 *
 */
@NotObfuscationPointCut
public class ExtDeviceCardView extends LinearLayout {
    /**
     * Tag used for the debug log lines written by each setter.
     */
    private static final String TAG = "ExtDeviceCardView";

    private TextView mTitleTextView;
    private ImageView mDevImageView;
    private HwTextView mDevNameTextView;
    /**
     * When the connection views are shown, exactly one of these two labels is visible, chosen by
     * setDevConnectTips.
     */
    private HwTextView mDevConnectedTextView;
    private HwTextView mDevNotConnectedTextView;
    private HwTextView mDevUsedTimeTextView;
    /**
     * The disconnect and connect buttons receive the same listener from setDevConnectTips, and
     * only the one that matches the status is visible.
     */
    private HwButton mDevDisconnectButton;
    private HwButton mDevConnectButton;
    private HwButton mDevChangeButton;
    private HwButton mDevDeleteButton;
    /**
     * Banner that holds the preview tip; its confirm button below dismisses it for good.
     */
    private LinearLayout mExtDevTipsView;
    private HwButton mExtDevTipsTextView;
    /**
     * Error panel toggled by showErrorTips and hideErrorTips, with its confirm button and message
     * text.
     */
    private LinearLayout mExtDevConnectErrorView;
    private HwTextView mExtDevConnectErrorConfirm;
    private HwTextView mExtDevConnectErrorTips;

    /**
     * Kept so that setDevUsedTimeTextView can load its string resource.
     */
    private Context mContext;

    /**
     * Construct function
     *
     * @param context context
     */
    public ExtDeviceCardView(Context context) {
        super(context);
    }

    /**
     * Construct function
     *
     * @param context context
     * @param attrs attributes
     */
    public ExtDeviceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflates the card layout with this view as the parent, so the children below can be
        // found and cached once instead of being looked up on every setter call.
        LayoutInflater.from(context).inflate(R.layout.hiclassroom_ext_device_card_view, this);
        mTitleTextView = findViewById(R.id.hiclassroom_ext_dev_device_title);
        mDevImageView = findViewById(R.id.hiclassroom_ext_device_img);
        mDevNameTextView = findViewById(R.id.hiclassroom_ext_dev_name);
        mDevConnectedTextView = findViewById(R.id.hiclassroom_ext_dev_connected);
        mDevNotConnectedTextView = findViewById(R.id.hiclassroom_ext_dev_not_connected);
        mDevUsedTimeTextView = findViewById(R.id.hiclassroom_ext_dev_recently_used_time);
        mDevDisconnectButton = findViewById(R.id.hiclassroom_ext_dev_disconnect);
        mDevConnectButton = findViewById(R.id.hiclassroom_ext_dev_connect);
        mDevChangeButton = findViewById(R.id.hiclassroom_ext_dev_change);
        mDevDeleteButton = findViewById(R.id.hiclassroom_ext_dev_delete);
        mExtDevTipsView = findViewById(R.id.hiclassroom_preview_tips);
        mExtDevTipsTextView = findViewById(R.id.hiclassroom_preview_ok);
        mExtDevConnectErrorView = findViewById(R.id.connect_error_view);
        mExtDevConnectErrorConfirm = findViewById(R.id.connect_error_confirm_ok);
        mExtDevConnectErrorTips = findViewById(R.id.connect_error_tips);
    }

    /**
     * Construct function
     *
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr default style attribute
     */
    public ExtDeviceCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hide The error tips of preview connection
     */
    public void hideErrorTips() {
        // GONE rather than INVISIBLE, so the hidden panel takes no space in the card.
        mExtDevConnectErrorView.setVisibility(View.GONE);
    }

    /**
     * Set device Switch Button
     *
     * @param touchable Whether the button is shown
     * @param onClickListener The listener of switch button
     */
    public void setDevChangeButton(boolean touchable, OnClickListener onClickListener) {
        Logger.debug(TAG, "setDevChangeButton");
        // When hidden, any listener attached earlier stays on the button, but a GONE button cannot
        // receive taps.
        if (touchable) {
            mDevChangeButton.setVisibility(View.VISIBLE);
            mDevChangeButton.setOnClickListener(onClickListener);
        } else {
            mDevChangeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Set device connect Button
     *
     * @param touchable Whether the connection views are shown
     * @param extDeviceConnectionStatus The connection status of external device
     * @param onClickListener Click response event
     */
    public void setDevConnectTips(boolean touchable, ExtDeviceConnectionStatus extDeviceConnectionStatus,
            OnClickListener onClickListener) {
        Logger.debug(TAG, "setDevConnectButton");
        // Not touchable hides both status labels and both buttons, whatever status is passed.
        if (!touchable) {
            mDevConnectedTextView.setVisibility(View.GONE);
            mDevNotConnectedTextView.setVisibility(View.GONE);
            mDevConnectButton.setVisibility(View.GONE);
            mDevDisconnectButton.setVisibility(View.GONE);
            return;
        }
        // Only CONNECTED shows the connected label with the disconnect button; every other status,
        // and also null, falls through to the not-connected layout with the connect button.
        if (extDeviceConnectionStatus == ExtDeviceConnectionStatus.CONNECTED) {
            mDevConnectedTextView.setVisibility(View.VISIBLE);
            mDevNotConnectedTextView.setVisibility(View.GONE);
            mDevConnectButton.setVisibility(View.GONE);
            mDevDisconnectButton.setVisibility(View.VISIBLE);
            // The listener is shared with the connect case, so it must decide what to do from the
            // status the caller passed in.
            mDevDisconnectButton.setOnClickListener(onClickListener);
        } else {
            mDevConnectedTextView.setVisibility(View.GONE);
            mDevNotConnectedTextView.setVisibility(View.VISIBLE);
            mDevConnectButton.setVisibility(View.VISIBLE);
            mDevDisconnectButton.setVisibility(View.GONE);
            mDevConnectButton.setOnClickListener(onClickListener);
            // Both branches reset the label and enabled state, because the button keeps them
            // between calls. Without the else branch, a button disabled while CONNECTING would
            // stay disabled after a later DISCONNECTED or CONNECT_ERROR call.
            if (extDeviceConnectionStatus == ExtDeviceConnectionStatus.CONNECTING) {
                mDevConnectButton.setText(ApplicationUtil.getContext().getResources().
                        getString(R.string.hiclassroom_ext_device_connecting));
                mDevConnectButton.setClickable(false);
                mDevConnectButton.setEnabled(false);
            } else {
                mDevConnectButton.setText(ApplicationUtil.getContext().getResources().
                        getString(R.string.hiclassroom_connection));
                mDevConnectButton.setClickable(true);
                mDevConnectButton.setEnabled(true);
            }
        }
    }

    /**
     * Set device Delete Button
     *
     * @param touchable Whether the button is shown
     * @param onClickListener The delete button click listener
     */
    public void setDevDeleteButton(boolean touchable, OnClickListener onClickListener) {
        Logger.debug(TAG, "setDevDeleteButton");
        if (touchable) {
            mDevDeleteButton.setVisibility(View.VISIBLE);
            mDevDeleteButton.setOnClickListener(onClickListener);
        } else {
            mDevDeleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Set device Image View
     *
     * @param devImageId devImageId
     * @param onClickListener mDevImageView click listener
     */
    public void setDevImageView(int devImageId, OnClickListener onClickListener) {
        Logger.debug(TAG, "setDevImageView");

        mDevImageView.setImageResource(devImageId);
        // A null listener leaves the image's earlier listener and clickability as they were,
        // unlike setDevImageViewClickListener.
        if (onClickListener != null) {
            mDevImageView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Set device Image View click listener
     *
     * @param onClickListener mDevImageView click listener
     */
    public void setDevImageViewClickListener(OnClickListener onClickListener) {
        if (onClickListener == null) {
            // Clicks are switched off but the earlier listener is not detached.
            mDevImageView.setClickable(false);
        } else {
            mDevImageView.setClickable(true);
            mDevImageView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Set device Name TextView
     *
     * @param devName devName
     */
    public void setDevNameTextView(String devName) {
        Logger.debug(TAG, "setDevNameTextView");
        mDevNameTextView.setText(devName);
    }

    /**
     * Set the last connection time of the device
     *
     * @param timeStamp timeStamp
     */
    public void setDevUsedTimeTextView(long timeStamp) {
        Logger.debug(TAG, "setDevUsedTimeTextView");
        // The resource text is used as a format pattern, and the formatted timestamp is its one
        // argument; Locale.ROOT keeps the pattern formatting independent of the device locale.
        String timeString = mContext.getResources().getString(R.string.hiclassroom_recently_used);
        mDevUsedTimeTextView.setText(String.format(Locale.ROOT, timeString,
                TimeFormatUtils.formatDateTime(timeStamp)));
    }

    /**
     * Set external device preview tips
     *
     * @param isShowPreviewTip preview tip switch
     */
    public void setExtDevPhotoPreViewTips(boolean isShowPreviewTip) {
        // The caller decides whether the tip is due, and this view only writes the preference.
        // Tapping confirm stores false and hides the banner in the same tap.
        if (isShowPreviewTip) {
            mExtDevTipsView.setVisibility(VISIBLE);
            // A new listener is attached on each call and replaces the one before it.
            mExtDevTipsTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferencesUtil.setShowExtDevicePreviewTip(ApplicationUtil.getContext(), false);
                    mExtDevTipsView.setVisibility(GONE);
                }
            });
        } else {
            mExtDevTipsView.setVisibility(GONE);
        }
    }

    /**
     * Set device card view title
     *
     * @param TitleText TitleText
     */
    public void setTitleText(String TitleText) {
        Logger.debug(TAG, "setTitleText");
        mTitleTextView.setText(TitleText);
    }

    /**
     * Show The error tips of preview connection
     *
     * @param errorTipsId errorTipsId
     * @param onClickListener onClickListener
     */
    public void showErrorTips(int errorTipsId, OnClickListener onClickListener) {
        // errorTipsId is a string resource id resolved by setText. Tapping confirm only runs the
        // given listener, and the panel stays visible until hideErrorTips is called.
        mExtDevConnectErrorView.setVisibility(View.VISIBLE);
        mExtDevConnectErrorConfirm.setOnClickListener(onClickListener);
        mExtDevConnectErrorTips.setText(errorTipsId);
    }
}
