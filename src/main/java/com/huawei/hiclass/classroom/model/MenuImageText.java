package com.huawei.hiclass.classroom.model;

import android.content.Context;
import android.content.res.Configuration;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.ApplicationUtil;

import java.util.Locale;

/**
 * menu image text
 *
 */
@NotObfuscationPointCut
public class MenuImageText {
    /**
     * action
     */
    private String mAction;

    /**
     * drawable resource id
     */
    private int mImageResId;

    /**
     * string resource id
     */
    private int mTextResId;

    /**
     * status
     */
    private int mStatus;

    /**
     * loop node string array
     */
    private String[] mLoopTexts;

    /**
     * the language tag the loop texts were built for
     */
    private String mLanguageTag;

    /**
     * menu image text
     *
     * @param action action
     * @param imageResId drawable resource id
     * @param textResId string resource id
     */
    public MenuImageText(String action, int imageResId, int textResId) {
        // Items built without a status start at status 1.
        this(action, imageResId, textResId, 1);
    }

    public String getAction() {
        return mAction;
    }

    public int getImageResId() {
        return mImageResId;
    }

    /**
     * get loop node string array
     *
     * @return: String[]
     */
    public String[] getLoopTexts() {
        Locale local = Locale.getDefault();
        // The array is rebuilt on the first call and whenever the default locale tag differs from
        // the cached one. After a language switch, the next call returns translated text.
        if (!local.toLanguageTag().equals(mLanguageTag) || mLoopTexts == null) {
            mLanguageTag = local.toLanguageTag();
            // Working on a copy leaves the application's shared Configuration unchanged. The
            // derived context resolves strings for the chosen locale only.
            Configuration c = new Configuration(ApplicationUtil.getApplication().getResources().getConfiguration());
            c.setLocale(local);
            Context context = ApplicationUtil.getApplication().createConfigurationContext(c);
            String text = context.getResources().getString(R.string.circle_status);
            // The three frames end in one, two and three dots, padded with spaces. Every frame has
            // the same character count.
            mLoopTexts = new String[] {text + ".  ", text + ".. ", text + "..."};
        }
        return mLoopTexts;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getTextResId() {
        return mTextResId;
    }

    /**
     * set action
     *
     * @param action action string
     */
    public void setAction(String action) {
        this.mAction = action;
    }

    /**
     * set image resource id
     *
     * @param imageResId image resource id
     */
    public void setImageResId(int imageResId) {
        this.mImageResId = imageResId;
    }

    /**
     * set status
     *
     * @param status status
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * set text resource id
     *
     * @param textResId text resource id
     */
    public void setTextResId(int textResId) {
        this.mTextResId = textResId;
    }

    /**
     * menu image text
     *
     * @param action action
     * @param imageResId image resource id
     * @param textResId text resource id
     * @param status status
     */
    public MenuImageText(String action, int imageResId, int textResId, int status) {
        this.mAction = action;
        this.mImageResId = imageResId;
        this.mTextResId = textResId;
        this.mStatus = status;
    }
}
