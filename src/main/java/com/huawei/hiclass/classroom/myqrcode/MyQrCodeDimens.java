package com.huawei.hiclass.classroom.myqrcode;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;

/**
 * my qr code dimens
 *
 */
public interface MyQrCodeDimens {
    /**
     * poster width in pixels.
     */
    int POSTER_WIDTH = AppCommonUtils.getDimenPixelOffset(R.dimen.poster_container_height);

    /**
     * poster height in pixels.
     */
    int POSTER_HEIGHT = AppCommonUtils.getDimenPixelOffset(R.dimen.poster_container_height);

    /**
     * qr code width in pixels.
     */
    int QR_WIDTH = AppCommonUtils.getDimenPixelOffset(R.dimen.qr_code_min_width);

    /**
     * qr code height in pixels.
     */
    int QR_HEIGHT = AppCommonUtils.getDimenPixelOffset(R.dimen.qr_code_min_width);

    /**
     * title text size.
     */
    int TITLE_TEXT_SIZE = AppCommonUtils.getDimenPixelOffset(R.dimen.myqr_dialog_textsize_small);

    /**
     * sub text size.
     */
    int SUB_TEXT_SIZE = AppCommonUtils.getDimenPixelOffset(R.dimen.myqr_dialog_textsize_mini);

    /**
     * qr code offset top.
     */
    int QR_TOP_MARGIN = AppCommonUtils.getDimenPixelOffset(R.dimen.myqr_dialog_top_margin);

    /**
     * vertical spacing between text items.
     */
    int TEXT_SPACING = AppCommonUtils.getDimenPixelOffset(R.dimen.myqr_dialog_item_spacing);

    /**
     * horizontal offset of the sub texts.
     */
    int TEXT_X_OFFSET = AppCommonUtils.getDimenPixelOffset(R.dimen.myqr_dialog_x_offset);
}
