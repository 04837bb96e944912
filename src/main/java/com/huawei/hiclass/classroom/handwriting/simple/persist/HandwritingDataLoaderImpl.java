/*
 * Persists handwriting in two kinds of file: a HandwritingData object as UTF-8 JSON through
 * fastjson, and point coordinates as raw big-endian 16-bit values, two per point. save and load
 * reverse each other, as do savePoints and loadPoints, which share the byte layout built by
 * encodePoints. No method throws on a bad path, bad content or an I/O error; each logs and returns
 * false, null, an empty array or nothing.
 */
package com.huawei.hiclass.classroom.handwriting.simple.persist;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Classroom simple handwriting data save and load implement
 *
 */
public class HandwritingDataLoaderImpl implements HandwritingDataLoader {
    private static final String TAG = "HandwritingDataLoaderImpl";

    /**
     * Writes the whole object as UTF-8 JSON, replacing any existing file. Failures are logged
     * and answered with false, never thrown.
     */
    @Override
    public boolean save(HandwritingData handwritingData, String filePath) {
        // A path that isBlankString reports as blank is rejected before any file is opened.
        if (StringUtils.isBlankString(filePath)) {
            Logger.warn(TAG, "save failed, fileName is empty!");
            return false;
        }

        // fastjson turns a bean into a JSONObject; any other result is not written and falls
        // through to the warning and false.
        Object json = JSON.toJSON(handwritingData);
        if (json instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) json;
            // try-with-resources closes the writer on every path, including right after return
            // true is reached.
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(filePath),
                StandardCharsets.UTF_8)) {
                outputStreamWriter.write(jsonObject.toJSONString());
                outputStreamWriter.flush();
                return true;
            } catch (IOException e) {
                Logger.error(TAG, "save HandwritingData error.");
            }
        } else {
            Logger.warn(TAG, "save handwritingData failed!");
        }
        return false;
    }

    @Override
    public HandwritingData load(String filePath) {
        // Every failure below returns null, so callers must check the result before using it.
        if (StringUtils.isBlankString(filePath)) {
            Logger.warn(TAG, "load failed, fileName is empty!");
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Logger.warn(TAG, "load failed, file not exists!");
            return null;
        }

        HandwritingData handwritingData = null;
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            // available() serves as the file size, and the whole content is taken with a single
            // read call into a buffer of that size.
            int inSize = inputStream.available(); // file size
            if (inSize <= 0) {
                Logger.warn(TAG, "load failed, input size is 0!");
                return null;
            }
            byte[] buffer = new byte[inSize];
            int byteCount = inputStream.read(buffer);
            if (byteCount <= 0) {
                Logger.warn(TAG, "load failed, file has no data!");
                return null;
            }

            // Decoded as UTF-8 to match the encoding save writes.
            String str = new String(buffer, StandardCharsets.UTF_8);
            handwritingData = JSON.parseObject(str, HandwritingData.class);
        } catch (IOException | JSONException e) {
            Logger.error(TAG, "load HandwritingData error.");
        }

        return handwritingData;
    }

    @Override
    public short[][] loadPoints(String filePath) {
        // Failures here return an empty array instead of null, so a caller can loop over the
        // result without a null check.
        if (StringUtils.isBlankString(filePath)) {
            Logger.warn(TAG, "readPointsFromFile failed, fileName is empty!");
            return new short[0][0];
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Logger.warn(TAG, "readFromFile error, file not exists!");
            return new short[0][0];
        }

        try (FileInputStream fileInputStream = new FileInputStream(file.getCanonicalPath());
             DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(fileInputStream))) {
            int inSize = fileInputStream.available(); // file size
            if (inSize == 0) {
                return new short[0][0];
            }

            byte[] buffer = new byte[inSize];
            int count = dataInputStream.read(buffer);
            if (count <= 0) {
                return new short[0][0];
            }

            int pointSize = 2;
            // Each point is two 16-bit values, or four bytes, so the row count is the byte length
            // shifted right twice. Example: a 10-byte file gives 2 points, and its last 2 bytes
            // are ignored.
            short[][] points = new short[buffer.length >> 1 >> 1][pointSize];
            int valid = 0xff;
            int index = 0;
            for (int i = 0; i < points.length; i++) {
                for (int j = 0; j < pointSize; j++) {
                    // Java evaluates the two index++ operands left to right, so the first byte
                    // becomes the high half. Masking with 0xff stops sign extension: bytes 0x01,
                    // 0x2C give 300, while 0xFF, 0xFE give 0xFFFE, which the cast to short turns
                    // into -2.
                    points[i][j] = (short) ((buffer[index++] & valid) << 8 | (buffer[index++] & valid));
                }
            }

            return points;
        } catch (IOException e) {
            Logger.error(TAG, "readFromFile error.");
        }

        return new short[0][0];
    }

    @Override
    public void savePoints(String filePath, short[][] points) {
        if (StringUtils.isBlankString(filePath)) {
            Logger.warn(TAG, "writeToFile error, the path is empty.");
            return;
        }

        // Only the first row's length is checked; encodePoints then reads that many values from
        // every row.
        if (points == null || points.length <= 0 || points[0].length != 2) {
            Logger.warn(TAG, "writeToFile error, the points is empty.");
            return;
        }

        byte[] byteData = encodePoints(points);
        try (DataOutputStream dataOutputStream = new DataOutputStream(
            new BufferedOutputStream(new FileOutputStream(filePath)))) {
            dataOutputStream.write(byteData);
            dataOutputStream.flush();
        } catch (IOException e) {
            Logger.error(TAG, "writeToFile error.");
        }
    }

    private byte[] encodePoints(short[][] points) {
        int byteCount = 2;
        int dim1Capacity = points.length;
        int dim2Capacity = points[0].length;
        // Two bytes per value: for example, 3 points of 2 values give 12 bytes.
        byte[] points2Byte = new byte[dim1Capacity * dim2Capacity * byteCount];
        int valid = 0xff;
        int bitOffset = 8;
        int byteMask = 0xFF;
        int index = 0;
        for (short[] point : points) {
            for (int x = 0; x < dim2Capacity; x++) {
                short value = point[x];
                // The high byte is written first, then the low byte, the order loadPoints reads
                // back. Example: 300 gives 0x01, 0x2C, and -2 gives 0xFF, 0xFE, since the
                // arithmetic shift keeps the sign bits and the mask trims them to one byte.
                points2Byte[index++] = (byte) ((value >> bitOffset) & valid);
                points2Byte[index++] = (byte) (value & byteMask);
            }
        }

        return points2Byte;
    }
}
