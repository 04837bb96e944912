package com.huawei.videoengine.compute;

import android.opengl.GLES30;
import android.opengl.GLES31;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A shader storage buffer of the compute passes.
 */
public class SSBO {
    private final int[] mId = new int[1];
    private final int mSize;

    /**
     * Allocates the buffer; needs a current GLES 3.1 context.
     *
     * @param size size in bytes
     */
    public SSBO(int size) {
        mSize = size;
        GLES31.glGenBuffers(1, mId, 0);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mId[0]);
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, size, null, GLES31.GL_DYNAMIC_COPY);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
    }

    /**
     * Binds the buffer to a shader's storage binding point.
     *
     * @param binding binding point
     */
    public void bind(int binding) {
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, binding, mId[0]);
    }

    /**
     * Copies the start of the buffer out.
     *
     * @param size bytes to read, at most the buffer size
     * @return the bytes, in native order
     */
    public ByteBuffer read(int size) {
        int length = Math.min(size, mSize);
        ByteBuffer out = ByteBuffer.allocateDirect(length).order(ByteOrder.nativeOrder());
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mId[0]);
        ByteBuffer mapped = (ByteBuffer) GLES30.glMapBufferRange(GLES31.GL_SHADER_STORAGE_BUFFER, 0, length,
                GLES30.GL_MAP_READ_BIT);
        if (mapped != null) {
            out.put(mapped.order(ByteOrder.nativeOrder()));
            GLES30.glUnmapBuffer(GLES31.GL_SHADER_STORAGE_BUFFER);
        }
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        out.rewind();
        return out;
    }

    public void release() {
        GLES31.glDeleteBuffers(1, mId, 0);
    }
}
