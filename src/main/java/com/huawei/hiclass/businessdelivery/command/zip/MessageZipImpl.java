/*
 * Compresses and decompresses byte arrays with java.util.zip Deflater and Inflater, copying output
 * through a 1024-byte buffer into a growing stream. Null or empty input comes back unchanged from
 * both methods. A failed unzip yields an empty array.
 */
package com.huawei.hiclass.businessdelivery.command.zip;

import com.huawei.hiclass.businessdelivery.command.utils.CommandUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.commons.io.IOUtils;

/**
 * MessageZip实现
 */
public class MessageZipImpl implements MessageZip {
    private static final String TAG = "MessageZipImpl";
    private static final int BUFFER_SIZE = 1024;

    @Override
    public byte[] unzip(byte[] data) {
        Logger.debug(TAG, "unzip");
        if (CommandUtils.isEmptyArray(data)) {
            Logger.debug(TAG, "unzip: data is NULL or Empty");
            return data;
        }

        // Stays empty if inflation fails, so callers get a zero-length array rather than partial
        // data.
        byte[] output = new byte[0];
        Inflater decompresser = new Inflater();
        decompresser.setInput(data);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buffer);
                // Zero bytes produced while the inflater wants more input or a dictionary means
                // the stream is truncated or needs a preset dictionary; throwing ends the loop,
                // which would otherwise spin forever.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete data");
                }
                outputStream.write(buffer, 0, i);
            }
            output = outputStream.toByteArray();
        } catch (DataFormatException exception) {
            Logger.error(TAG, "unzip Failed.");
        } finally {
            IOUtils.closeQuietly(outputStream);
            // Releases the inflater's native memory right away instead of leaving it for garbage
            // collection.
            decompresser.end();
        }

        Logger.debug(TAG, "unzip end");
        return output;
    }

    @Override
    public byte[] zip(byte[] data) {
        Logger.debug(TAG, "zip");
        if (CommandUtils.isEmptyArray(data)) {
            Logger.debug(TAG, "zip: data is NULL or Empty");
            return data;
        }

        byte[] output;
        Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION);
        compresser.setInput(data);
        // Marks the input as complete; without finish() the deflater never reports finished and
        // the loop below would not end.
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            while (!compresser.finished()) {
                int i = compresser.deflate(buffer);
                bos.write(buffer, 0, i);
            }
            output = bos.toByteArray();
        } finally {
            IOUtils.closeQuietly(bos);
            compresser.end();
        }

        Logger.debug(TAG, "zip end");
        return output;
    }
}
