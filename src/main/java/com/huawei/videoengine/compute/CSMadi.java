/*
 * Runs the MADI compute pass. It learns the layout of the RCBlock uniform block once, packs the
 * rate-control values from cmd into a buffer with that layout, binds the input texture and the
 * shared storage buffers, dispatches one work group per 16x16 block, and copies the per-block QP
 * delta bytes back to the CPU. The constructor needs a current GLES 3.x context, and
 * updateInputTextureSize must run before compute.
 */
package com.huawei.videoengine.compute;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * The MADI pass: per 16x16 block of the input texture, its mean deviation, skin count and QP delta, and
 * the half-size luma plane that the cost pass reads.
 */
public class CSMadi extends CSBase {
    /**
     * Fields of the shader's RCStruct, in the order cmd carries them after the texture id and the
     * orientation.
     */
    private static final String[] RC_FIELDS = {"frameQp", "QpMax", "QpMin", "SkinMaxQp", "SkinMinQp",
        "SkinQpDelta", "iCuQpDeltaSwitchThr"};
    /**
     * Length of the shader's cu_qp_delta_thresh array; cmd carries exactly this many values after
     * the seven RC fields.
     */
    private static final int THRESHOLD_COUNT = 16;
    private static final int RC_BINDING = 0;

    private final int[] mUniformBuffer = new int[1];
    private int[] mOffsets;
    private int mThresholdOffset;
    private int mThresholdStride;
    private int mBlockSize;
    private byte[] mOut = new byte[0];

    public CSMadi(int program) {
        super(program);
        GLES30.glGenBuffers(1, mUniformBuffer, 0);
        queryLayout();
    }

    private void queryLayout() {
        String[] names = new String[RC_FIELDS.length + 1];
        for (int i = 0; i < RC_FIELDS.length; i++) {
            names[i] = "stRC." + RC_FIELDS[i];
        }
        // Only the first element's offset is queried; the other elements are placed from it using
        // the array stride.
        names[RC_FIELDS.length] = "stRC.cu_qp_delta_thresh[0]";
        int[] indices = new int[names.length];
        GLES30.glGetUniformIndices(mProgram, names, indices, 0);
        int[] offsets = new int[names.length];
        GLES30.glGetActiveUniformsiv(mProgram, names.length, indices, 0, GLES30.GL_UNIFORM_OFFSET, offsets, 0);
        int[] strides = new int[names.length];
        GLES30.glGetActiveUniformsiv(mProgram, names.length, indices, 0, GLES30.GL_UNIFORM_ARRAY_STRIDE,
                strides, 0);
        mOffsets = offsets;
        mThresholdOffset = offsets[RC_FIELDS.length];
        // A stride of zero or -1, returned for a non-array or a missing name, falls back to four
        // bytes, one int per entry.
        mThresholdStride = Math.max(4, strides[RC_FIELDS.length]);
        int blockIndex = GLES30.glGetUniformBlockIndex(mProgram, "RCBlock");
        int[] size = new int[1];
        GLES30.glGetActiveUniformBlockiv(mProgram, blockIndex, GLES30.GL_UNIFORM_BLOCK_DATA_SIZE, size, 0);
        // Takes the larger of the reported block size and the end of the threshold array. For
        // example, offset 32 with stride 16 gives at least 32 + 16*16 = 288 bytes, so no putInt
        // below runs past the buffer.
        mBlockSize = Math.max(size[0], mThresholdOffset + mThresholdStride * THRESHOLD_COUNT);
    }

    /**
     * cmd: [0] input texture (2D), [1] orientation, then the RCStruct: frameQp, QpMax, QpMin, SkinMaxQp,
     * SkinMinQp, SkinQpDelta, iCuQpDeltaSwitchThr and the 16 cu_qp_delta_thresh values.
     */
    @Override
    public void compute(int interval, CSSSBOS ssbos, int frameIndex, IntBuffer cmd) {
        // Needs at least 2 + 7 + 16 = 25 ints. On a skipped frame or a short cmd nothing runs, and
        // getOut keeps the previous frame's bytes.
        if (isSkipped(interval, frameIndex) || cmd == null || cmd.limit() < 2 + RC_FIELDS.length + THRESHOLD_COUNT) {
            return;
        }
        // A new direct buffer is zero-filled, and absolute putInt calls leave its position at 0,
        // so glBufferData uploads the whole block.
        ByteBuffer rc = ByteBuffer.allocateDirect(mBlockSize).order(ByteOrder.nativeOrder());
        for (int i = 0; i < RC_FIELDS.length; i++) {
            rc.putInt(mOffsets[i], cmd.get(2 + i));
        }
        for (int i = 0; i < THRESHOLD_COUNT; i++) {
            rc.putInt(mThresholdOffset + i * mThresholdStride, cmd.get(2 + RC_FIELDS.length + i));
        }
        GLES30.glBindBuffer(GLES30.GL_UNIFORM_BUFFER, mUniformBuffer[0]);
        GLES30.glBufferData(GLES30.GL_UNIFORM_BUFFER, mBlockSize, rc, GLES30.GL_DYNAMIC_DRAW);
        GLES30.glBindBufferBase(GLES30.GL_UNIFORM_BUFFER, RC_BINDING, mUniformBuffer[0]);

        GLES31.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cmd.get(0));
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "orientation"), cmd.get(1));
        ssbos.cuQpOut.bind(0);
        ssbos.cuQp.bind(1);
        ssbos.curFrame.bind(2);
        ssbos.madi.bind(6);
        ssbos.skinCount.bind(7);
        // For example, a 1280x720 input gives 80x45 groups, and the read below takes 3600 bytes.
        dispatch(mProgram, (mWidth + 15) / 16, (mHeight + 15) / 16);

        // one QP delta byte per block, four packed per int
        ByteBuffer out = ssbos.cuQpOut.read(blockCount());
        mOut = new byte[out.remaining()];
        out.get(mOut);
    }

    @Override
    public byte[] getOut() {
        // Returns a copy, so callers cannot change the stored result.
        return mOut.clone();
    }

    @Override
    public void release() {
        GLES30.glDeleteBuffers(1, mUniformBuffer, 0);
    }
}
