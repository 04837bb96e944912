/*
 * Turns a ShareParam into an ACTION_SEND chooser and starts it through SafeUtil with the context
 * given at construction. execute rejects a null context or an argument of any other type, then
 * startShare builds and launches the intent.
 */
package com.huawei.hiclass.classroom.myqrcode;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

/**
 * share plugin
 *
 */
public class SharePlugin implements ShareExecutor {
    private Context context;

    /**
     * constructor
     *
     * @param context context
     */
    SharePlugin(Context context) {
        this.context = context;
    }

    private void startShare(ShareParam shareParams) {
        Logger.debug("SharePlugin", "start share {0}", shareParams.toString());
        SafeUtil.startActivitySafely(buildShareIntent(shareParams), context);
    }

    @Override
    public void execute(Object iShareParam) {
        // Checked here rather than in the constructor, so a plugin built with null does nothing on
        // execute.
        if (context == null) {
            Logger.error("SharePlugin", "run -> mContext is null.");
            return;
        }

        if (!(iShareParam instanceof ShareParam)) {
            Logger.error("SharePlugin", "run -> ShareParam is wrong.");
            return;
        }

        ShareParam mShareParams = (ShareParam) iShareParam;

        startShare(mShareParams);
    }

    private Intent buildShareIntent(ShareParam shareParams) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Lets the receiving app read the content Uri placed in the stream extra.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(shareParams.getType().getValue());

        // Only an image type attaches the Uri; any other type sends an intent with no stream.
        if (StringUtils.isEqual(shareParams.getType().getValue(), "image/*")) {
            Logger.debug("SharePlugin", "share image");
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareParams.getUri());
        }

        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The title is what the system chooser shows above the list of target apps.
        return Intent.createChooser(shareIntent, shareParams.getTitle());
    }
}
