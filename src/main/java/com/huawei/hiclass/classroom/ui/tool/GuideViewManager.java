/*
 * Runs a two-page guide overlay by looping Lottie clips and view translations until a click closes
 * it. On the first page two animator sets alternate: the top set's end queues the bottom set
 * through mHandler, and the bottom set's end reposts mFirstPageRunnable. The last page, opened by
 * a click, builds a drop-and-rise sequence scaled to the visible frame that loops the same way.
 * Every delayed step goes through mHandler, so stopping needs both listener removal and a cleared
 * queue, which release() does before removing mRootView from the window.
 */
package com.huawei.hiclass.classroom.ui.tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.WindowManagerUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class GuideViewManager implements View.OnClickListener {
    private static final String TAG = "GuideViewManager";
    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a partly built
     * instance.
     */
    private static volatile GuideViewManager mInstance;
    private static final Object LOCK = new Object();

    private static final int MSG_START_ANIM = 1001;
    private static final int MSG_START_SLIDE = 1002;
    private static final int MSG_UPDATE_BG_COLOR = 1003;
    private static final int MSG_HEAD_ANIM = 1004;
    private static final int MSG_PLAY_ANIM_FIRST = 1005;
    private static final int MSG_SHOW_ANIM = 1006;
    /**
     * Cap on mPageIndex, checked when a cycle ends; starting from 0, a page's runnable runs with
     * index 1 through 7, so each page loops seven times.
     */
    private static final int TOTAL_ANIM_REPEAT_TIME = 6;
    private static final long INTERVAL_BETWEEN_ANIM = 1_000L;
    private static final long MOVE_DURATION = 750L;
    private static final long VELOCITY_DURATION = 300L;
    private static final long INTERVAL_BETWEEN_SLIDES = 250L;
    private static final long INTERVAL_BETWEEN_MSG = 200L;
    private static final long IMAGE_MOVE_DURATION = 100L;
    private static final long MSG_DELAY_TIME = 700L;
    private static final long FIRST_PAGE_DELAY_TIME = 1_750L;
    private static final float PERCENT = 0.7F;
    private static final float TITLE_OFFSET_PERCENT = 0.3F;
    /**
     * Raise of the title container on the first page, 72 on tablets and 56 otherwise, passed
     * through CommonUtils.dip2px into mOffset.
     */
    private static final float IMAGE_OFFSET_ANDROID_12L = 72F;
    private static final float IMAGE_OFFSET_ANDROID_11 = 56F;
    private static final float FIRST_PAGE_ENTER_OFFSET = -32F;
    private static final float FIRST_PAGE_END_OFFSET = 0F;
    private float mTitleHeight;
    /**
     * Counts the current page's cycles; the runnables increment it, the end listeners compare it
     * with TOTAL_ANIM_REPEAT_TIME, and showLast and release reset it.
     */
    private int mPageIndex;
    private int mOffset;
    private boolean mIsGuideViewShowing;
    private boolean mIsFullscreen;
    /**
     * Selects what advanceStep builds: the last-page sequence when true, the intro otherwise.
     */
    private boolean mIsLastPage;
    private View mRootView;
    /**
     * Visible display frame of mRootView, read when the last page is built; its bottom sets every
     * last-page offset.
     */
    private Rect mFrame;

    private ConstraintLayout mIntroNormalLayout;
    private HwTextView mTitle;
    private ConstraintLayout mIntroLastLayout;
    private HwButton mCloseLast;
    private RelativeLayout mFirstTipsRlay;

    private RelativeLayout mFirstTipsSlideTitleRlay;
    private int mNavBarHeight;
    private LottieAnimationView mFirstTips;
    private LottieAnimationView mLastTips;

    private List<LottieAnimationView> mImageViews = new ArrayList<>(10);
    private List<RelativeLayout> mFirstRelayouts = new ArrayList<>(10);
    private List<ConstraintLayout> mLastConstraintLayouts = new ArrayList<>(10);

    private AnimatorSet mFirstTipsTop;
    private AnimatorSet mFirstTipsBottom;
    private ObjectAnimator mTitleDownAnim;
    private ObjectAnimator mImageDownAnim;
    private ObjectAnimator mVelocityAnimator;
    private AnimatorSet mSetsDown;
    private ObjectAnimator mTitleUpAnim;
    private ObjectAnimator mImageUpAnim;
    private ObjectAnimator mTitleAnim;
    private AnimatorSet mSetsUp;
    private ObjectAnimator mSlideTitleAnimTop;
    private ObjectAnimator mTitleAnimTop;
    private LinearLayout mGuideLayout;
    private ObjectAnimator mSlideTitleAnimBottom;
    private ObjectAnimator mTitleAnimBottom;

    /**
     * private constructor
     */
    private GuideViewManager() {
    }

    /**
     * The guide button closes at once, the last-page button stops the first page and opens the
     * last, and the next button stops the last page and closes; other ids are only logged.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.intro_guise_button:
                release();
                break;
            case R.id.intro_guise_last_button:
                cancelFirstTipsAnimations();
                showLast();
                break;
            case R.id.next:
                cancelLastTipsAnimations();
                release();
                break;
            default:
                Logger.debug(TAG, " id is {0}", id);
                break;
        }
    }

    /**
     * showLast calls this before the last page is built, since buildLastPageAnimations and
     * mLastPageRunnable read mLastTips.
     */
    private void bindViews(View view) {
        mLastTips = view.findViewById(R.id.last_tips_lottie);
        mCloseLast = view.findViewById(R.id.next);
        mCloseLast.setOnClickListener(this);
    }

    private void cancelFirstTipsAnimations() {
        Logger.debug(TAG, "cancel first page animation");
        if (mFirstTips != null && mFirstTips.isAnimating()) {
            mFirstTips.cancelAnimation();
        }
        if (mFirstTipsTop != null && mFirstTipsTop.isRunning()) {
            // Listeners come off before cancel because cancel still delivers onAnimationEnd, which
            // for these sets would queue the next step of the loop.
            mFirstTipsTop.removeAllListeners();
            mFirstTipsTop.cancel();
        }
        if (mFirstTipsBottom != null && mFirstTipsBottom.isRunning()) {
            mFirstTipsBottom.removeAllListeners();
            mFirstTipsBottom.cancel();
        }
        // Clears a cycle already posted or queued by the end listeners, which the cancels above
        // cannot reach.
        mHandler.removeCallbacks(mFirstPageRunnable);
        mHandler.removeMessages(MSG_PLAY_ANIM_FIRST);
    }

    /**
     * Leaves mHandler's queue alone; the click path that calls this goes straight on to release(),
     * which clears it.
     */
    private void cancelLastTipsAnimations() {
        Logger.debug(TAG, "cancel last page animation");
        if (mLastTips != null && mLastTips.isAnimating()) {
            mLastTips.cancelAnimation();
        }
        if (mSetsDown != null && mSetsDown.isRunning()) {
            mSetsDown.removeAllListeners();
            mSetsDown.cancel();
        }
        if (mSetsUp != null && mSetsUp.isRunning()) {
            mSetsUp.removeAllListeners();
            mSetsUp.cancel();
        }
    }

    /**
     * Gives the title container the translucent tips color; the image drop and rise end listeners
     * switch it to the last-page color, so the background alternates each cycle.
     */
    private void updateBackgroundColor() {
        int titleTipsColor =
            ApplicationUtil.getApplication().getColor(R.color.classroom_guide_view_share_tips_bg_tranparent_color);
        ViewUiHelperUtils.setBackgroundColorOnUi(mFirstTipsRlay, titleTipsColor);
    }

    /**
     * get GuideViewManager Instance
     *
     * @return GuideViewManager
     */
    public static GuideViewManager getInstance() {
        // The unlocked read skips the lock once the instance exists; the second check inside the
        // lock stops two threads from both constructing one.
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new GuideViewManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * One first-page cycle: counts it, plays the first clip and starts the top set, whose end
     * leads through MSG_PLAY_ANIM_FIRST to the bottom set.
     */
    private Runnable mFirstPageRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "first page animation start");
            mPageIndex++;
            mFirstTips.playAnimation();
            mFirstTipsTop.start();
        }
    };

    private void playFirstPageAnimation() {
        if (mFirstTips != null) {
            mFirstTips.playAnimation();
        }
        if (mFirstTipsBottom != null) {
            mFirstTipsBottom.start();
        }
    }

    private void advanceStep() {
        if (mIsLastPage) {
            buildLastPageAnimations();
        } else {
            showIntroAnimation();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, so
     * getInstance must first run on a looper thread, and every message below runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Logger.error(TAG, "mHandler msg receive is null.");
                return;
            }
            switch (msg.what) {
                case MSG_START_ANIM:
                    startLastPageAnimation();
                    break;
                case MSG_START_SLIDE:
                    playLastPageSlide();
                    break;
                case MSG_UPDATE_BG_COLOR:
                    updateBackgroundColor();
                    break;
                case MSG_HEAD_ANIM:
                    scrollTitleUp();
                    break;
                case MSG_PLAY_ANIM_FIRST:
                    playFirstPageAnimation();
                    break;
                case MSG_SHOW_ANIM:
                    advanceStep();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reached 1000 ms after the drop set ends; it replays the clip, tints the background at 700 ms
     * and starts the rise set at 1400 ms.
     */
    private void startLastPageAnimation() {
        if (mLastTips != null) {
            mLastTips.playAnimation();
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG_COLOR, MSG_DELAY_TIME);
        mHandler.sendEmptyMessageDelayed(MSG_START_SLIDE, MSG_DELAY_TIME * 2);
    }

    private void playLastPageSlide() {
        if (mSetsUp != null) {
            mSetsUp.start();
        }
    }

    /**
     * Reads the measured heights of mLastTips and mFirstTipsRlay, which are 0 before measurement;
     * showLast waits INTERVAL_BETWEEN_ANIM before this runs.
     */
    private void buildLastPageAnimations() {
        mFrame = ViewUiHelperUtils.getVisibleDisplayFrame(mRootView);

        float contentOffsetY;
        float contentOffsetYTemp;

        if (!mIsFullscreen && ToolViewManager.getInstance().isCutoutLayout()) {
            contentOffsetY = mFrame.bottom - mNavBarHeight;
        } else {
            contentOffsetY = mFrame.bottom;
        }

        // Example: with mFrame.bottom 2000, a nav bar of 100, not fullscreen, and a cutout layout,
        // contentOffsetY is 1900 and the drop target is 1900 × 0.7 = 1330.
        contentOffsetYTemp = contentOffsetY * PERCENT;

        mTitleDownAnim = ObjectAnimator.ofFloat(mFirstTipsRlay, "translationY", 0, contentOffsetYTemp);
        mTitleDownAnim.setDuration(MOVE_DURATION);
        mTitleDownAnim.setStartDelay(MSG_DELAY_TIME * 2);

        mImageDownAnim = ObjectAnimator.ofFloat(mLastTips, "translationY", 0, contentOffsetYTemp);
        mImageDownAnim.setDuration(MOVE_DURATION);
        mImageDownAnim.setStartDelay(MSG_DELAY_TIME * 2);

        // bottom position of the lottie view, above the navigation bar when it is shown
        float imageBottomOffset;
        if (!mIsFullscreen && ToolViewManager.getInstance().isCutoutLayout()) {
            // In the same example, a 400 px Lottie view settles at 2000 − 400 − 100 = 1500.
            imageBottomOffset = mFrame.bottom - mLastTips.getMeasuredHeight() - mNavBarHeight;
        } else {
            imageBottomOffset = mFrame.bottom - mLastTips.getMeasuredHeight();
        }

        // After the image drop, the title container gets the last-page color and the image snaps
        // to the bottom in 100 ms after a 200 ms delay.
        mImageDownAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int lastPageBgColor =
                    ApplicationUtil.getApplication().getColor(R.color.classroom_guide_view_last_page_bg_color);
                ViewUiHelperUtils.setBackgroundColorOnUi(mFirstTipsRlay, lastPageBgColor);
                mLastTips
                    .animate()
                    .translationY(imageBottomOffset)
                    .setDuration(IMAGE_MOVE_DURATION)
                    .setStartDelay(INTERVAL_BETWEEN_MSG)
                    .start();
            }
        });

        // Unlike the other targets, this ignores the nav bar: a bottom of 2000 gives 600 in both
        // layouts.
        float titleReturnOffset = mFrame.bottom * TITLE_OFFSET_PERCENT;
        float titleBottomOffset;
        if (!mIsFullscreen && ToolViewManager.getInstance().isCutoutLayout()) {
            titleBottomOffset = (mFrame.bottom - mFirstTipsRlay.getMeasuredHeight() - mNavBarHeight);
        } else {
            titleBottomOffset = (mFrame.bottom - mFirstTipsRlay.getMeasuredHeight());
        }

        // Carries the title on from the drop target to the bottom; with a 200 px title container
        // in the example, from 1330 to 1700 in 300 ms.
        mVelocityAnimator = ObjectAnimator.ofFloat(mFirstTipsRlay, "translationY", contentOffsetYTemp,
            titleBottomOffset);
        mVelocityAnimator.setDuration(VELOCITY_DURATION);
        mTitleUpAnim = ObjectAnimator.ofFloat(mFirstTipsRlay, "translationY",
            titleBottomOffset, titleReturnOffset);
        mTitleUpAnim.setDuration(MOVE_DURATION);
        mImageUpAnim = ObjectAnimator.ofFloat(mLastTips, "translationY",
            imageBottomOffset, titleReturnOffset);
        mImageUpAnim.setDuration(MOVE_DURATION);
        mTitleAnim = ObjectAnimator.ofFloat(mFirstTipsRlay, "translationY",
            titleReturnOffset, 0);
        mTitleAnim.setDuration(VELOCITY_DURATION);
        startLastPageSequence();
    }

    /**
     * Joins the animators into the drop set and the rise set, links them into a loop, and starts
     * the first cycle by posting mLastPageRunnable.
     */
    private void startLastPageSequence() {
        // When the image has risen, the title container takes the last-page color and the image
        // returns to 0, so the next drop starts from rest.
        mImageUpAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int lastPageBgColor =
                    ApplicationUtil.getApplication().getColor(R.color.classroom_guide_view_last_page_bg_color);
                ViewUiHelperUtils.setBackgroundColorOnUi(mFirstTipsRlay, lastPageBgColor);
                mLastTips.animate().translationY(0).setDuration(IMAGE_MOVE_DURATION).setStartDelay(
                    INTERVAL_BETWEEN_MSG).start();
            }
        });

        mSetsDown = new AnimatorSet();
        mSetsDown.setInterpolator(new FastOutSlowInInterpolator());
        mSetsDown.play(mTitleDownAnim).with(mImageDownAnim);
        // The velocity step waits for the title drop to end; the extra 250 ms floor counts from
        // the set's start and has already passed, since the drop takes 1400 + 750 ms.
        mSetsDown.play(mVelocityAnimator).after(mTitleDownAnim).after(INTERVAL_BETWEEN_SLIDES);

        mSetsDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mHandler.sendEmptyMessageDelayed(MSG_START_ANIM, MOVE_DURATION + INTERVAL_BETWEEN_SLIDES);
            }
        });

        mSetsUp = new AnimatorSet();
        mSetsUp.setInterpolator(new FastOutSlowInInterpolator());
        mSetsUp.play(mTitleUpAnim).with(mImageUpAnim);
        mSetsUp.play(mTitleAnim).after(mTitleUpAnim).after(INTERVAL_BETWEEN_SLIDES);
        mSetsUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The last-page loop stops here once mPageIndex exceeds TOTAL_ANIM_REPEAT_TIME;
                // otherwise the next cycle starts 1000 ms later.
                if (mPageIndex <= TOTAL_ANIM_REPEAT_TIME) {
                    mHandler.postDelayed(mLastPageRunnable, INTERVAL_BETWEEN_ANIM);
                }
            }
        });
        mHandler.post(mLastPageRunnable);
    }

    /**
     * Lifts the first Lottie view by the title height in 100 ms; it is queued 200 ms after each
     * first clip ends, and the bottom set's end brings it back to 0.
     */
    private void scrollTitleUp() {
        if (mFirstTips != null) {
            mFirstTips.animate().translationY(-mTitleHeight).setDuration(IMAGE_MOVE_DURATION).start();
        }
    }

    /**
     * Slides mGuideLayout in from the top and shows it, then builds and starts the first-page
     * loop; a null layout only skips the slide.
     */
    private void showIntroAnimation() {
        if (mGuideLayout != null) {
            Animation anim = AnimationUtils.loadAnimation(ApplicationUtil.getApplication(), R.anim.slide_in_top);
            mGuideLayout.startAnimation(anim);
            ViewUiHelperUtils.setVisibilityOnUi(mGuideLayout, View.VISIBLE);
        }
        buildFirstPageAnimations();
    }

    private AnimatorListenerAdapter mFirstPageListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_ANIM_FIRST, INTERVAL_BETWEEN_MSG);
        }
    };

    /**
     * One last-page cycle: counts it, reloads and plays the last clip, starts the drop set, and
     * tints the background 700 ms in.
     */
    private Runnable mLastPageRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "last page animation start");
            mPageIndex++;
            mLastTips.setAnimation(R.raw.last_tips);
            mLastTips.playAnimation();
            mSetsDown.start();
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG_COLOR, MSG_DELAY_TIME);
        }
    };

    /**
     * Attached to the first page's bottom set: returns the first Lottie view to rest and, while
     * mPageIndex is within TOTAL_ANIM_REPEAT_TIME, reposts mFirstPageRunnable after 1000 ms.
     */
    private AnimatorListenerAdapter mLastPageListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mFirstTips.animate().translationY(FIRST_PAGE_END_OFFSET).setDuration(IMAGE_MOVE_DURATION).start();
            if (mPageIndex <= TOTAL_ANIM_REPEAT_TIME) {
                mHandler.postDelayed(mFirstPageRunnable, INTERVAL_BETWEEN_ANIM);
            }
        }
    };

    private void buildFirstPageAnimations() {
        if (CommonUtils.isTablet()) {
            mOffset = CommonUtils.dip2px(ApplicationUtil.getApplication(), IMAGE_OFFSET_ANDROID_12L);
        } else {
            mOffset = CommonUtils.dip2px(ApplicationUtil.getApplication(), IMAGE_OFFSET_ANDROID_11);
        }
        mFirstTipsTop = new AnimatorSet();
        mFirstTipsBottom = new AnimatorSet();
        if (mFirstTips != null) {
            mFirstTips.setAnimation(R.raw.first_tips);
            mFirstTips.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mHandler.sendEmptyMessageDelayed(MSG_HEAD_ANIM, INTERVAL_BETWEEN_MSG);
                }
            });
        }

        // Top set: after 1750 ms the title container rises by mOffset in 200 ms, then the slide
        // title moves from its entry offset to rest in 200 ms.
        mTitleAnimTop = ObjectAnimator.ofFloat(mFirstTipsRlay, "translationY",
            FIRST_PAGE_END_OFFSET, -mOffset);
        mTitleAnimTop.setDuration(INTERVAL_BETWEEN_MSG);
        mTitleAnimTop.setStartDelay(FIRST_PAGE_DELAY_TIME);
        mSlideTitleAnimTop = ObjectAnimator.ofFloat(mFirstTipsSlideTitleRlay, "translationY",
            CommonUtils.dip2px(ApplicationUtil.getApplication(), FIRST_PAGE_ENTER_OFFSET),
            CommonUtils.dip2px(ApplicationUtil.getApplication(), FIRST_PAGE_END_OFFSET));
        mSlideTitleAnimTop.setDuration(INTERVAL_BETWEEN_MSG);
        // before() makes the slide title wait for the title rise; the bottom set plays the
        // reverse, with the slide title leaving first.
        mFirstTipsTop.play(mTitleAnimTop).before(mSlideTitleAnimTop);
        mFirstTipsTop.addListener(mFirstPageListener);
        mTitleAnimBottom = ObjectAnimator.ofFloat(mFirstTipsRlay, "translationY",
            -mOffset, FIRST_PAGE_END_OFFSET);
        mTitleAnimBottom.setDuration(INTERVAL_BETWEEN_MSG);
        mSlideTitleAnimBottom = ObjectAnimator.ofFloat(mFirstTipsSlideTitleRlay, "translationY",
            CommonUtils.dip2px(ApplicationUtil.getApplication(), FIRST_PAGE_END_OFFSET),
            CommonUtils.dip2px(ApplicationUtil.getApplication(), FIRST_PAGE_ENTER_OFFSET));
        mSlideTitleAnimBottom.setDuration(INTERVAL_BETWEEN_MSG);
        mSlideTitleAnimBottom.setStartDelay(FIRST_PAGE_DELAY_TIME);
        mFirstTipsBottom.play(mSlideTitleAnimBottom).before(mTitleAnimBottom);
        mFirstTipsBottom.addListener(mLastPageListener);
        mHandler.post(mFirstPageRunnable);
    }

    /**
     * Resets the counter and the first-page translations, swaps the layouts, and binds the
     * last-page views; MSG_SHOW_ANIM then reaches buildLastPageAnimations through advanceStep,
     * because mIsLastPage is now true.
     */
    private void showLast() {
        mPageIndex = 0;
        mIsLastPage = true;
        mFirstTipsSlideTitleRlay.setTranslationY(CommonUtils
            .dip2px(ApplicationUtil.getApplication(), FIRST_PAGE_ENTER_OFFSET));
        mFirstTipsRlay.setTranslationY(FIRST_PAGE_END_OFFSET);
        mIntroNormalLayout.setVisibility(View.GONE);
        mIntroLastLayout.setVisibility(View.VISIBLE);
        bindViews(mRootView);
        mTitle.setText(ApplicationUtil.getApplication().getString(R.string.first_call_note));
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_ANIM, INTERVAL_BETWEEN_ANIM);
        SharedPreferencesUtil.setFirstCall(false);
    }

    public void release() {
        Logger.debug(TAG, "release GuideView");
        mIsGuideViewShowing = false;
        mPageIndex = 0;
        mIsLastPage = false;
        cancelFirstTipsAnimations();
        cancelLastTipsAnimations();
        // A null token removes every pending message and runnable, including those posted by both
        // loops.
        mHandler.removeCallbacksAndMessages(null);

        WindowManagerUtils.removeView(mRootView);
        ToolViewManager.getInstance().startCallTimer();
    }

    public boolean isShowing() {
        return mIsGuideViewShowing;
    }
}
