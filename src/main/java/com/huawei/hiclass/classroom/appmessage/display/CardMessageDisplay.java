/*
 * Shows a card message (image, title, body, a major button and a close button) as a centered
 * dialog sized from the screen. showMessage copies the card's fields and the major button's action
 * URL, closes any card still showing, and calls showCardDialog. showCardDialog measures the card
 * through CardLayoutSpecifics for phone or tablet and the current orientation. It then inflates
 * the matching layout, binds the image, text and buttons, shows the dialog, and reports either
 * display or error. Back and outside touches cannot cancel the dialog, so it closes through its
 * buttons or when the activity pauses.
 */
package com.huawei.hiclass.classroom.appmessage.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.module.appmessage.views.CardMessageLayout;
import com.huawei.hiclass.classroom.module.appmessage.views.LinearLayoutEx;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ActivityLifecycleHandler;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwimagebutton.widget.HwImageButton;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Shows card app messages in a dialog.
 *
 */
public class CardMessageDisplay extends BaseAppMessageDisplay {
    private static final String TAG = "CardAppMessageDisplay";

    /**
     * Compared with the value from CommonUtils.getOrientation to pick the landscape sizes;
     * SCREEN_PORTRAIT picks the portrait ones.
     */
    private static final int SCREEN_LANDSCAPE = 2;

    private static final int SCREEN_PORTRAIT = 1;

    private static final float PHONE_CARD_WIDTH_PERCENTAGE = 0.65f;

    private static final float PHONE_CARD_HEIGHT_PERCENTAGE_ON_LANDSCAPE = 0.76f;

    private static final float PHONE_CARD_HEIGHT_PERCENTAGE_ON_PORTRAIT = 0.5f;

    /**
     * Extra dp added to the phone base height to get the card's maximum height. The text-area
     * limit subtracts it again.
     */
    private static final int PHONE_CARD_EXTRA_HEIGHT_DP = 64;

    private static final int TABLET_CARD_EXTRA_HEIGHT_DP = 76;

    private static final int IMAGE_HORIZONTAL_MARGIN_DP = 48;

    /**
     * Height in dp kept free below the image when capping the text area.
     */
    private static final int TEXT_AREA_RESERVED_HEIGHT_DP = 96;

    private static final float TABLET_CARD_WIDTH_PERCENTAGE_ON_LANDSCAPE = 0.3f;

    private static final float TABLET_CARD_WIDTH_PERCENTAGE_ON_PORTRAIT = 0.5f;

    private static final float TABLET_CARD_HEIGHT_PERCENTAGE_ON_LANDSCAPE = 0.65f;

    private static final float TABLET_CARD_HEIGHT_PERCENTAGE_ON_PORTRAIT = 0.4f;

    /**
     * Image width-to-height ratio; for example, a 558 px wide image is 372 px tall.
     */
    private static final float CARD_RATIO = 1.5f;

    private Context mContext;

    private String mTitle;

    private String mBody;

    private String mLandscapeImageUrl;

    private String mActionUrl;

    private CardMessage.Button mMajorButton;

    /**
     * A new dialog is created for each show. The button listeners read this field at click time.
     */
    private Dialog mCardDialog;

    private void showCardDialog() {
        if (ActivityLifecycleHandler.getCurrentContext() == null) {
            Logger.warn(TAG, "activity is null, message will not show.");
            return;
        }
        mContext = ActivityLifecycleHandler.getCurrentContext();
        // Sizes are read from the current screen on every show, so a rotation between messages is
        // picked up.
        CardLayoutSpecifics specifics = new CardLayoutSpecifics(CommonUtils.isTablet(),
                CommonUtils.getOrientation());
        View inflateView = inflateLayout();
        if (!(inflateView instanceof CardMessageLayout)) {
            Logger.warn(TAG, "inflateView is not CardMessageLayout");
            return;
        }
        CardMessageLayout root = (CardMessageLayout) inflateView;
        // Caps the whole card at the computed maximum height, which is the base height plus the
        // extra dp.
        root.setMaxHeight(specifics.cardMaxHeight);
        bindCardViews(root, specifics);

        mCardDialog = new Dialog(mContext);
        Window window = mCardDialog.getWindow();
        if (window == null) {
            Logger.warn(TAG, "showCardWithDialog: window is null, internal error.");
            return;
        }
        // Window setup comes before setContentView, as requestFeature requires.
        setupDialogWindow(window, Gravity.CENTER, TAG);
        bindButtons(root);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(specifics.cardWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mCardDialog.setContentView(root, layoutParams);
        // Cancelling is disabled just below, so back and outside touches do not cancel this dialog
        // and do not reach this CLICK_OUTSIDE report.
        mCardDialog.setOnCancelListener(
                dialogInterface ->
                        mDismissListener.onAppMessageDismiss(AGConnectAppMessagingCallback.DismissType.CLICK_OUTSIDE));
        mCardDialog.setCancelable(false);
        mCardDialog.setCanceledOnTouchOutside(false);
        if (mContext != null) {
            try {
                mCardDialog.show();
            } catch (WindowManager.BadTokenException exception) {
                Logger.warn(TAG, "activity is not ready, will trigger again");
                mErrorListener.onAppMessageError();
                return;
            }
            mDisplayListener.onAppMessageDisplay();
        }
    }

    @Override
    public void showMessage(AppMessage message) {
        if (!listenersReady()) {
            Logger.warn(TAG, "show: callbacks are not ready, return.");
            return;
        }
        if (message instanceof CardMessage) {
            CardMessage cardMessage = (CardMessage) message;
            CardMessage.Card card = cardMessage.getCard();
            mMajorButton = cardMessage.getCard().getMajorButton();

            mTitle = card.getTitle();

            mBody = card.getBody();

            mLandscapeImageUrl = card.getLandscapePictureUrl();

            // mActionUrl is null when the card has no major button, and also when that button has
            // no URL.
            mActionUrl = mMajorButton == null ? null : mMajorButton.getActionUrl();

            // The previous card is closed without a dismiss report before its fields and dialog
            // are replaced.
            if (mCardDialog != null && mCardDialog.isShowing()) {
                mCardDialog.dismiss();
            }
            showCardDialog();
        } else {
            Logger.warn(TAG, "show: message is not card message type, return.");
        }
    }

    /**
     * Dismissing on pause reports nothing to the listeners.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (mCardDialog != null && mCardDialog.isShowing()) {
            mCardDialog.dismiss();
        }
    }

    /**
     * Uses the same isTablet check as the specifics built in showCardDialog, so the chosen layout
     * matches the computed sizes.
     */
    private View inflateLayout() {
        return CommonUtils.isTablet()
                ? LayoutInflater.from(mContext).inflate(R.layout.app_message_tablet_card, null)
                : LayoutInflater.from(mContext).inflate(R.layout.app_message_phone_card, null);
    }

    private void bindButtons(CardMessageLayout root) {
        HwButton button = root.findViewById(R.id.major_button_id);

        // Without a major button, the button keeps the text from the layout and stays clickable.
        if (mMajorButton != null) {
            button.setText(mMajorButton.getText());
        }

        // With no action URL, a click only closes the card and no listener is told. Otherwise the
        // card is closed, the click is reported, and the URL is opened in a new task.
        button.setOnClickListener(view -> {
            Intent intent;
            if (mActionUrl == null) {
                if (mCardDialog.isShowing()) {
                    mCardDialog.dismiss();
                }
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mActionUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCardDialog.dismiss();
            if (mClickListener != null) {
                mClickListener.onAppMessageClick();
            }
            SafeUtil.startActivitySafely(intent, mContext);
        });
        HwImageButton closeImage = root.findViewById(R.id.card_close_button_id);
        closeImage.setOnClickListener(view -> {
            mCardDialog.dismiss();
            // Closing through this button reports a CLICK dismissal.
            mDismissListener.onAppMessageDismiss(AGConnectAppMessagingCallback.DismissType.CLICK);
        });
    }

    private void bindCardViews(CardMessageLayout root, CardLayoutSpecifics specifics) {
        // The text block is capped at textAreaMaxHeight and the message content at baseHeight.
        LinearLayoutEx textLayout = root.findViewById(R.id.big_layout_id);
        textLayout.setMaxHeight(specifics.textAreaMaxHeight);
        LinearLayoutEx contentMessageLayout = root.findViewById(R.id.content_message_id);
        contentMessageLayout.setMaxHeight(specifics.baseHeight);
        HwImageView hwImageView = root.findViewById(R.id.card_image_id);
        hwImageView.setLayoutParams(
                new LinearLayout.LayoutParams(specifics.imageWidth, specifics.imageHeight));
        // Glide is bound to the application rather than an activity. It centre-crops the landscape
        // picture into the sized view and shows a placeholder until the picture loads.
        Glide.with(ApplicationUtil.getApplication())
                .load(mLandscapeImageUrl)
                .centerCrop()
                .placeholder(R.drawable.icon_holder_picture)
                .into(hwImageView);

        HwTextView title = root.findViewById(R.id.card_title_id);
        title.setText(mTitle);

        HwTextView body = root.findViewById(R.id.card_message_id);
        body.setText(mBody);
    }

    /**
     * Pixel sizes for one card, computed once in the constructor from the screen metrics, the
     * device type and the orientation.
     */
    private static class CardLayoutSpecifics {
        int imageWidth;

        int imageHeight;

        int cardWidth;

        int textAreaMaxHeight;

        int cardMaxHeight;

        int baseHeight;

        CardLayoutSpecifics(boolean isTablet, int orientation) {
            if (isTablet) {
                initTabletSpecifics(orientation);
            } else {
                initPhoneSpecifics(orientation);
            }
        }

        /**
         * Example with a 1080x2340 portrait screen, an 80 px status bar and dpToPx giving 192 for
         * 64 dp and 144 for 48 dp. cardWidth is 702, baseHeight is 1130, cardMaxHeight is 1322,
         * imageWidth is 558 and imageHeight is 372.
         */
        private void initPhoneSpecifics(int orientation) {
            DisplayMetrics displayMetrics = ApplicationUtil.getApplication().getResources().getDisplayMetrics();

            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int statusBarHeight = NavigationBarUtils.getStatusBarHeight(ApplicationUtil.getApplication());
            // Using the shorter screen side keeps the phone card equally wide in both
            // orientations.
            int smallWidth = Math.min(screenWidth, screenHeight);

            cardWidth = (int) (smallWidth * PHONE_CARD_WIDTH_PERCENTAGE);

            if (orientation == SCREEN_LANDSCAPE) {
                baseHeight = (int) ((screenHeight - statusBarHeight)
                        * PHONE_CARD_HEIGHT_PERCENTAGE_ON_LANDSCAPE);
            } else if (orientation == SCREEN_PORTRAIT) {
                baseHeight = (int) ((screenHeight - statusBarHeight)
                        * PHONE_CARD_HEIGHT_PERCENTAGE_ON_PORTRAIT);
            } else {
                // Any other orientation returns here with cardWidth set, while baseHeight,
                // cardMaxHeight, the image sizes and textAreaMaxHeight stay 0.
                return;
            }

            cardMaxHeight = (int) (baseHeight
                    + DensityUtils.dpToPx(PHONE_CARD_EXTRA_HEIGHT_DP));

            float imageAreaWidth = cardWidth - DensityUtils.dpToPx(IMAGE_HORIZONTAL_MARGIN_DP);

            imageWidth = (int) imageAreaWidth;

            imageHeight = (int) (imageAreaWidth / CARD_RATIO);

            // Since cardMaxHeight minus the extra dp equals baseHeight, this is baseHeight minus
            // the image height and the reserved dp. With the numbers above and 288 px reserved,
            // the result is 1130 - 372 - 288 = 470.
            textAreaMaxHeight = (int) (cardMaxHeight
                    - DensityUtils.dpToPx(PHONE_CARD_EXTRA_HEIGHT_DP)
                    - imageHeight
                    - DensityUtils.dpToPx(TEXT_AREA_RESERVED_HEIGHT_DP));

            Logger.debug(TAG, "phone specifics: {0}", this.toString());
        }

        /**
         * Any orientation other than landscape uses the portrait percentages. For example, on
         * 2560x1600 landscape with a 60 px status bar and dpToPx giving 96 for 48 dp, cardWidth is
         * 768, baseHeight is 1001, imageWidth is 672 and imageHeight is 448.
         */
        private void initTabletSpecifics(int orientation) {
            DisplayMetrics displayMetrics = ApplicationUtil.getApplication().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int statusBarHeight = NavigationBarUtils.getStatusBarHeight(ApplicationUtil.getApplication());

            Logger.debug(TAG, "screen info: width {0}, height: ", screenWidth, screenHeight);

            if (orientation == SCREEN_LANDSCAPE) {
                cardWidth = (int) (screenWidth * TABLET_CARD_WIDTH_PERCENTAGE_ON_LANDSCAPE);
                baseHeight = (int) ((screenHeight - statusBarHeight)
                        * TABLET_CARD_HEIGHT_PERCENTAGE_ON_LANDSCAPE);
            } else {
                cardWidth = (int) (screenWidth * TABLET_CARD_WIDTH_PERCENTAGE_ON_PORTRAIT);
                baseHeight = (int) ((screenHeight - statusBarHeight)
                        * TABLET_CARD_HEIGHT_PERCENTAGE_ON_PORTRAIT);
            }

            cardMaxHeight = (int) (baseHeight
                    + DensityUtils.dpToPx(TABLET_CARD_EXTRA_HEIGHT_DP));

            float imageAreaWidth = cardWidth - DensityUtils.dpToPx(IMAGE_HORIZONTAL_MARGIN_DP);

            imageWidth = (int) imageAreaWidth;

            imageHeight = (int) (imageAreaWidth / CARD_RATIO);

            // On tablets the text limit starts from baseHeight directly. With 192 px reserved, the
            // example gives 1001 - 448 - 192 = 361.
            textAreaMaxHeight = (int) (baseHeight - imageHeight
                    - DensityUtils.dpToPx(TEXT_AREA_RESERVED_HEIGHT_DP));

            Logger.debug(TAG, "tablet specifics: {0}", this.toString());
        }

        @Override
        public String toString() {
            return "CardMessageLayoutSpecifics{"
                    + "cardLayoutWidth=" + cardWidth
                    + ", cardLayoutMaxHeight=" + cardMaxHeight
                    + ", imageWidth=" + imageWidth
                    + ", imageHeight=" + imageHeight
                    + ", textAreaMaxHeight=" + textAreaMaxHeight
                    + '}';
        }
    }
}
