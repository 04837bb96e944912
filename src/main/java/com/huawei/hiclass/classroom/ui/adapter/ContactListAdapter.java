/*
 * Binds a list of EnContactInfo entries to contact cards in a RecyclerView, sizing each card for
 * phone, fold-screen or eight-inch-pad displays. onCreateViewHolder inflates a tablet or phone
 * layout, and onBindViewHolder checks the index and hands each non-null entry to
 * setViewHolderContent, which sizes the card, fills its views and attaches listeners. The card and
 * its video icon each get a TouchCoordinateListener that records the raw ACTION_DOWN point in the
 * shared mCoordinateX and mCoordinateY fields, and their long-press handlers then pass that point
 * to the callback. Card taps go through CardClickListener and SingleClickEventAspect. Video-icon
 * taps hand the callback a DeviceNumberRefresher that can redraw the icon later.
 */
package com.huawei.hiclass.classroom.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.classroom.common.utils.UiUtils;
import com.huawei.hiclass.classroom.contact.ContactUiHelper;
import com.huawei.hiclass.classroom.contact.PortalFragment;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.uikit.hwbutton.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Optional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * adapter for local contact device list
 *
 */
@NotObfuscationPointCut
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder> {
    private static final String TAG = "ContactListAdapter";

    private static final float EIGHT_INCH_PAD_VIDEO_RATIO = 0.15f;

    private static final float EIGHT_INCH_PAD_PORTRAIT_RATIO = 0.2f;

    /**
     * Together with ITEM_HEIGHT_RATIO, this gives the 9/16 height-to-width ratio used for
     * eight-inch-pad cards.
     */
    private static final float ITEM_WIDTH_RATIO = 16;

    private static final float ITEM_HEIGHT_RATIO = 9;

    /**
     * The margin is in dp and is converted to pixels with dip2px before use.
     */
    private static final int ITEM_MARGIN = 12;

    /**
     * On phones the margin is subtracted twice from the screen width, once for each side.
     */
    private static final int ITEM_MARGIN_NUM_PHONE = 2;

    /**
     * On eight-inch pads the remaining width is divided by this count to get one card's width.
     */
    private static final int ITEM_NUM_TABLE = 3;

    private static final int ITEM_PADDING_NUM_TABLE = 2;

    private static final int POSITION_DEFAULT = 0;

    private static final int ITEM_PADDING = 12;

    /**
     * A phone or fold-screen card's height is its width divided by this value.
     */
    private static final int ITEM_WIDTH_RATE_PHONE = 3;

    /**
     * The video icon is never sized below this many dp, however narrow the eight-inch-pad card is.
     */
    private static final int VIDEO_ICON_MIN_SIZE = 36;

    /**
     * Package-private so CardClickListener can read it. It may stay null, and every call on it
     * is null-checked first.
     */
    PortalFragment.CardItemEventCallback mCardItemEventListener;

    /**
     * Used to resolve colors, display metrics and dimensions, and to inflate item layouts.
     */
    private Context mContext;

    /**
     * The constructor stores the caller's list reference, so any later change the caller makes to
     * the list shows up in getItemCount and binding.
     */
    private List<EnContactInfo> mContactInfoList;

    /**
     * Raw screen coordinates of the most recent ACTION_DOWN on any card or video icon; every
     * card's listeners share these two fields.
     */
    private float mCoordinateX;

    private float mCoordinateY;

    public ContactListAdapter(Context context, List<EnContactInfo> contactList) {
        mContext = context;
        mContactInfoList = contactList;
    }

    /**
     * Replaces the view's background with a new GradientDrawable. The radius argument is a
     * dimension resource id, not a pixel value, and backgroundColor is a color resource id.
     */
    private void clipRoundCorner(View view, @ColorRes int backgroundColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AppCommonUtils.getDimenPixelOffset(radius));
        drawable.setColor(mContext.getColorStateList(backgroundColor));
        view.setBackground(drawable);
        view.refreshDrawableState();
    }

    /**
     * Width = (screen width - 2 * margin - 2 * padding - icon width) / 3. For example, at 1200 px
     * wide with the margin and padding at 24 px each and a 48 px icon: (1200 - 48 - 48 - 48) / 3 =
     * 352. Integer division drops any remainder.
     */
    private int getEightInchPadItemWidth() {
        DisplayMetrics displayMetrics = mContext.getApplicationContext().getResources().getDisplayMetrics();

        int videoIconWidth = AppCommonUtils.getDimenPixelOffset(2131165529);
        int itemMarginLeft = CommonUtils.dip2px(mContext, ITEM_MARGIN);
        int itemPaddingLeft = CommonUtils.dip2px(mContext, ITEM_PADDING);
        // This is widthPixels rather than the shorter side, so the result changes with
        // orientation.
        int screenWidth = displayMetrics.widthPixels;

        int itemWidth = (screenWidth - itemMarginLeft * ITEM_PADDING_NUM_TABLE - itemPaddingLeft * ITEM_PADDING_NUM_TABLE
            - videoIconWidth) / ITEM_NUM_TABLE;
        return itemWidth;
    }

    /**
     * Returns how many call devices RemoteAssistantCallHelper lists for the contact's phone
     * number, or 0 for a null contact. The method is package-private so DeviceNumberRefresher can
     * call it.
     */
    final int getLocalDevicesNumber(EnContactInfo contactInfo) {
        if (contactInfo == null) {
            Logger.error(TAG, "contactInfo is null");
            return 0;
        }
        return RemoteAssistantCallHelper.getInstance().getCallDevices(contactInfo.getPhoneNumber()).size();
    }

    /**
     * The container height is width * 9 / 16, the avatar is 0.2 * width square, and the icon is
     * 0.15 * width square with a floor of 36 dp. With a 352 px width, that gives a height of 198,
     * an avatar of 70.4 rounded to 70, and an icon of 52.8 rounded to 53, raised to 72 at a
     * density of 2.
     */
    private void initEightInchPadItemLayoutParams(ContactViewHolder itemHolder) {
        int itemWidth = getEightInchPadItemWidth();

        ViewGroup.LayoutParams containerLayout = itemHolder.containerLayout.getLayoutParams();
        float containerHeight = itemWidth * (ITEM_HEIGHT_RATIO / ITEM_WIDTH_RATIO);
        containerLayout.height = Math.round(containerHeight);
        itemHolder.containerLayout.setLayoutParams(containerLayout);

        ViewGroup.LayoutParams avatarLayout = itemHolder.avatarView.getLayoutParams();
        float avatarWidth = itemWidth * EIGHT_INCH_PAD_PORTRAIT_RATIO;
        float avatarHeight = avatarWidth;
        avatarLayout.width = Math.round(avatarWidth);
        avatarLayout.height = Math.round(avatarHeight);
        itemHolder.avatarView.setLayoutParams(avatarLayout);

        ViewGroup.LayoutParams videoIconLayout = itemHolder.videoIconView.getLayoutParams();
        float videoIconWidth = itemWidth * EIGHT_INCH_PAD_VIDEO_RATIO;
        float videoIconHeight = videoIconWidth;
        videoIconLayout.width = Math.max(Math.round(videoIconWidth), UiUtils.dpToPx(VIDEO_ICON_MIN_SIZE));
        videoIconLayout.height = Math.max(Math.round(videoIconHeight), UiUtils.dpToPx(VIDEO_ICON_MIN_SIZE));
        itemHolder.videoIconView.setLayoutParams(videoIconLayout);
    }

    /**
     * On fold screens the width stays MATCH_PARENT and the height is a four-column width divided
     * by 3.
     */
    private void initItemLayoutParams(final View item) {
        ViewGroup.LayoutParams linearLayoutParams = item.getLayoutParams();
        int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int itemHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        // use parent available width excluding margin and a third of it as height
        if (CommonUtils.isFoldScreen()) {
            int columnLeftMarginWidth = ColumnSystemTool.getColumnWidth(mContext, 4);
            itemHeight = columnLeftMarginWidth / ITEM_WIDTH_RATE_PHONE;
        } else {
            DisplayMetrics displayMetrics = mContext.getApplicationContext().getResources().getDisplayMetrics();
            int itemMargin = CommonUtils.dip2px(mContext, ITEM_MARGIN);
            // Using the shorter screen side keeps the card the same size in portrait and
            // landscape. For example, at 1080x2340 with a 36 px margin: width = 1080 - 72 = 1008,
            // height = 336.
            int screenWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            Logger.debug(TAG, "widthPixels: {0}, heightPixels: {1}",
                    displayMetrics.widthPixels, displayMetrics.heightPixels);

            itemWidth = screenWidth - itemMargin * ITEM_MARGIN_NUM_PHONE;
            itemHeight = itemWidth / ITEM_WIDTH_RATE_PHONE;
        }

        linearLayoutParams.width = itemWidth;
        linearLayoutParams.height = itemHeight;
        item.setLayoutParams(linearLayoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListenersForContainer(ConstraintLayout container, EnContactInfo enContactInfo, int position) {
        // The click goes through CardClickListener so SingleClickEventAspect can filter
        // repeated taps.
        container.setOnClickListener(new CardClickListener(this, enContactInfo, position));

        // The touch listener returns false, so the same event still reaches the click and
        // long-click handlers.
        container.setOnTouchListener(new TouchCoordinateListener());
        // The reported point comes from the ACTION_DOWN that TouchCoordinateListener stored just
        // before this long press.
        container.setOnLongClickListener(view -> {
            if (mCardItemEventListener != null) {
                mCardItemEventListener.onCardItemLongClick(view, enContactInfo, position, (int) mCoordinateX,
                    (int) mCoordinateY);
            }
            // Returning true consumes the long press, so no click follows it on release.
            return true;
        });
    }

    /**
     * The background color and the avatar color both depend on the position, and the corner radius
     * is larger on tablets. A null entry is treated as an empty nick name.
     */
    private void setOthersDevContent(ContactViewHolder itemHolder, final EnContactInfo enContactInfo, final int position) {
        int radius = CommonUtils.isTablet() ? R.dimen.emui_corner_radius_large : R.dimen.emui_corner_radius_mediums;
        clipRoundCorner(itemHolder.containerLayout, UiUtils.getAvatarBackgroundRes(position), radius);

        String nameInitial = enContactInfo == null ? "" : enContactInfo.getNickName();
        String name = UiUtils.getNameInitial(nameInitial);
        itemHolder.nameView.setText(name);
        itemHolder.avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        // With no initial to show, a placeholder image fills the avatar with its padding removed.
        if (TextUtils.isEmpty(name)) {
            itemHolder.avatarView.setPadding(0, 0, 0, 0);
            itemHolder.avatarView.setImageResource(2131230909);
        } else {
            // The image is cleared because a recycled holder may still carry the placeholder from
            // another card.
            itemHolder.avatarView.setImageDrawable(null);
        }
        clipRoundCorner(itemHolder.avatarView, UiUtils.getAvatarColorRes(position), 2131165577);
    }

    /**
     * The own-device card uses a fixed background resource and shows a device icon chosen from the
     * model instead of an initial.
     */
    private void setOwnDevContent(ContactViewHolder viewHolder, String deviceModel) {
        int backgroundId = CommonUtils.isTablet() ? 2131230936 : 2131230938;
        viewHolder.containerLayout.setBackgroundResource(backgroundId);
        // The name is cleared because a recycled holder may still show another contact's initial.
        viewHolder.nameView.setText("");
        clipRoundCorner(viewHolder.avatarView, 2131100294, 2131165577);
        viewHolder.avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        viewHolder.avatarView.setImageResource(ContactUiHelper.getDeviceIconRes(deviceModel));
    }

    private void setViewHolderContent(final ContactViewHolder viewHolder, final EnContactInfo enContactInfo, final int position) {
        // If a device is not a tablet but counts as an eight-inch pad, both sizing methods run,
        // and the eight-inch values are set last.
        if (!CommonUtils.isTablet()) {
            initItemLayoutParams(viewHolder.containerLayout);
        }
        if (CommonUtils.isEightInchPad(mContext)) {
            initEightInchPadItemLayoutParams(viewHolder);
        }

        // The own-device look is used only at position 0. An own-device entry anywhere else gets
        // the regular card, but it still takes the own-device note below.
        if (position == POSITION_DEFAULT && enContactInfo.isMyOwnDevices()) {
            setOwnDevContent(viewHolder, enContactInfo.getOwnDevModel());
        } else {
            setOthersDevContent(viewHolder, enContactInfo, position);
        }

        viewHolder.deviceNameView.setText(ContactUiHelper.getContactDisplayName(enContactInfo));
        setListenersForContainer(viewHolder.containerLayout, enContactInfo, position);
        if (enContactInfo.isMyOwnDevices()) {
            // The note is looked up again on each bind and written back into the list entry before
            // it is shown.
            enContactInfo.setOwnDevNote(ContactInfoUtil.getDeviceNoteName(enContactInfo.getOwnDevComId()));
            viewHolder.noteView.setText(enContactInfo.getOwnDevNote());
        } else {
            viewHolder.noteView.setText(EnContactInfoUtil.stripCountryCode(enContactInfo.getPhoneNumber()));
        }

        // The icon needs its own touch listener so that a long press on it reports the icon's down
        // point, not an older one.
        viewHolder.videoIconView.setOnTouchListener(new TouchCoordinateListener());
        viewHolder.videoIconView.setOnLongClickListener(view -> {
            if (mCardItemEventListener != null) {
                mCardItemEventListener.onCardItemLongClick(view, enContactInfo, position, (int) mCoordinateX,
                    (int) mCoordinateY);
            }
            // Like the card, the icon consumes the long press, so no click follows it.
            return true;
        });
        // The refresher is bound to this holder and entry so the callback can redraw this icon
        // after the device count changes.
        viewHolder.videoIconView.setOnClickListener(view -> {
            if (mCardItemEventListener != null) {
                mCardItemEventListener.onCardVideoClick(view, enContactInfo, position,
                    new DeviceNumberRefresher(ContactListAdapter.this, viewHolder, enContactInfo));
            }
        });

        int localDevicesNumber = getLocalDevicesNumber(enContactInfo);
        // Exactly 2 devices selects one icon, and any other count, including 0, selects the other.
        // DeviceNumberRefresher uses the same rule, so the two must stay matched.
        int resourceId = localDevicesNumber == 2 ? 2131230934 : 2131230955;
        viewHolder.videoIconView.setImageResource(resourceId);
    }

    /**
     * Get EnContactInfo by phone number
     *
     * @param number EnContactInfo's phone number
     * @return Optional<EnContactInfo>
     */
    public Optional<EnContactInfo> getEnContactInfoItem(String number) {
        // Matching is by suffix. For example, the argument "+441234" matches an entry whose number
        // is "1234". The first match in list order is returned, and null entries are skipped.
        if (mContactInfoList == null || StringUtils.isBlankString(number)) {
            Logger.debug(TAG, "mContactInfoList or phoneNumber is null.");
            return Optional.empty();
        }
        int size = mContactInfoList.size();
        for (int i = 0; i < size; i++) {
            EnContactInfo enContactInfo = mContactInfoList.get(i);
            if (enContactInfo == null) {
                Logger.debug(TAG, "enContactInfo is null.");
                continue;
            }
            if (number.endsWith(enContactInfo.getPhoneNumber())) {
                // The match's list index is stored on the entry itself so the caller can read it
                // back.
                enContactInfo.setPosition(i);
                return Optional.ofNullable(enContactInfo);
            }
        }
        return Optional.empty();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mContactInfoList == null ? 0 : mContactInfoList.size();
    }

    /**
     * Passing null is allowed, and every use of the listener checks for it first.
     */
    public void setCardItemEventListener(PortalFragment.CardItemEventCallback listener) {
        this.mCardItemEventListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder viewHolder, int position) {
        // An invalid position is logged and skipped. A null entry is also skipped, so the holder
        // keeps whatever it last showed.
        if (!AppCommonUtils.isValidIndex(mContactInfoList, position)) {
            Logger.error(TAG, "mContactInfoList or position is error");
            return;
        }
        EnContactInfo contactInfo = mContactInfoList.get(position);
        if (contactInfo != null) {
            setViewHolderContent(viewHolder, contactInfo, position);
        }
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewIndex) {
        // Both layouts must contain every view id that ContactViewHolder looks up.
        int layoutId = CommonUtils.isTablet() ? 2131558526 : 2131558527;
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, viewGroup, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an entry's id changes when entries move.
        return position;
    }

    /**
     * DeviceNumberRefresher implements this, and the video-icon click hands it to the card
     * callback.
     */
    @NotObfuscationPointCut
    public interface OnDeviceNumberListener {
        /**
         * Called to refresh the view depending on the number of local devices
         */
        void deviceNumberListener();
    }

    /**
     * contact view holder
     *
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-visible so DeviceNumberRefresher can set its image. The other views are private,
         * but the outer adapter can still reach them.
         */
        HwImageView videoIconView;

        private ConstraintLayout containerLayout;

        private HwImageView avatarView;

        private HwTextView nameView;

        private HwTextView deviceNameView;

        private HwTextView noteView;

        ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            this.containerLayout = itemView.findViewById(R.id.item_container);
            this.avatarView = itemView.findViewById(R.id.contact_header);
            this.nameView = itemView.findViewById(R.id.contact_header_name);
            this.deviceNameView = itemView.findViewById(R.id.device_name);
            this.noteView = itemView.findViewById(R.id.note_name);
            this.videoIconView = itemView.findViewById(R.id.video_local);
        }
    }

    /**
     * Non-static, so it writes the adapter's coordinate fields. It returns false in every case, so
     * click and long-click handling still proceed.
     */
    class TouchCoordinateListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mCoordinateX = event.getRawX();
                    mCoordinateY = event.getRawY();
                    break;
                default:
                    Logger.debug(TAG, "action {0} is not handled", event.getActionMasked());
                    break;
            }

            return false;
        }
    }

    /**
     * Click listener of a contact card, routed through the single click aspect
     *
     */
    static class CardClickListener implements View.OnClickListener {
        /**
         * Built once in the static initializer and shared by all instances. It describes the
         * execution of onClick for the join points made in it.
         */
        private static JoinPoint.StaticPart clickStaticPart;

        final ContactListAdapter adapter;

        final EnContactInfo contactInfo;

        final int position;

        static {
            initStaticParts();
        }

        CardClickListener(ContactListAdapter adapter, EnContactInfo contactInfo, int position) {
            this.adapter = adapter;
            this.contactInfo = contactInfo;
            this.position = position;
        }

        private static void initStaticParts() {
            // Describes onClick by its name, declaring class, View parameter and void return.
            Factory factory = new Factory("ContactListAdapter.java", CardClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.ui.adapter.ContactListAdapter$CardClickListener",
                    "android.view.View", "v", "", "void"), 278);
        }

        /**
         * On item click listener
         *
         * @param view item view
         */
        @Override
        @RepeatClickEvent
        public void onClick(View view) {
            // The listener serves as both this and target, and the view is the single argument.
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
            SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
            // The order here must match the indexes SingleClickClosure.run reads: listener, view,
            // join point.
            Object[] state = {this, view, point};
            // invokeCardClick runs only if the aspect proceeds through this closure.
            aspect.aroundJoinPoint(new SingleClickClosure(state).linkClosureAndJoinPoint(69648));
        }

        /**
         * Only the listener is used. It sends the entry and the position captured at bind time to
         * onCardItemClick.
         */
        static final void invokeCardClick(CardClickListener listener, View view, JoinPoint point) {
            if (listener.adapter.mCardItemEventListener != null) {
                listener.adapter.mCardItemEventListener.onCardItemClick(listener.contactInfo, listener.position);
            }
        }
    }
}
