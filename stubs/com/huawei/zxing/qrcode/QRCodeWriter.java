// Stand-in for the maker's repackaged zxing QRCodeWriter; hands on to zxing core.
package com.huawei.zxing.qrcode;

import com.huawei.zxing.BarcodeFormat;
import com.huawei.zxing.EncodeHintType;
import com.huawei.zxing.WriterException;
import com.huawei.zxing.common.BitMatrix;
import com.huawei.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class QRCodeWriter {
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
        Map<EncodeHintType, ?> hints) throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> coreHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        if (hints != null) {
            for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
                Object value = hint.getValue();
                coreHints.put(hint.getKey().toCore(),
                    value instanceof ErrorCorrectionLevel ? ((ErrorCorrectionLevel) value).toCore() : value);
            }
        }
        // Unlike zxing core, which lets IllegalArgumentException escape (for example on empty
        // contents), this stub wraps it in WriterException.
        try {
            return new BitMatrix(new com.google.zxing.qrcode.QRCodeWriter()
                .encode(contents, format.toCore(), width, height, coreHints));
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException(e);
        }
    }
}
