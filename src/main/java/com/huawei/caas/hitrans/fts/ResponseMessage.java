/*
 * Encodes and decodes the 22-byte ack that the receiver sends for a fragment; createHeader parses
 * it from raw bytes, and toByteArray writes the same fields back in the same order.
 */
package com.huawei.caas.hitrans.fts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The receiver's ack of a fragment, big-endian: version, type, file id (2 bytes), seq, len, time
 * stamp (8), special type and response code (1 byte each).
 */
public class ResponseMessage extends FtsHeader {
    /**
     * 1+1+2+4+4+8+1+1 bytes: the sum of the field widths read and written below.
     */
    private static final int LENGTH = 22;

    private byte responseCode;

    /**
     * Reads the ack from the first length bytes of data.
     */
    public static ResponseMessage createHeader(byte[] data, int length) throws IOException {
        // A length beyond the array or under 22 bytes is refused before any read, so the reads
        // below never run short.
        if (data == null || length < LENGTH || length > data.length) {
            throw new IOException("short response");
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, length))) {
            ResponseMessage response = new ResponseMessage();
            response.version = in.readByte();
            response.type = in.readByte();
            // readShort is signed: a file id of 0x8000 or more comes back negative, so 40000 reads
            // as -25536.
            response.fileId = in.readShort();
            response.seq = in.readInt();
            response.len = in.readInt();
            response.timeStamp = in.readLong();
            response.specialType = in.readByte();
            response.responseCode = in.readByte();
            return response;
        }
    }

    public byte[] toByteArray() {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(LENGTH);
                DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeByte(version);
            out.writeByte(type);
            // Only the low 16 bits of fileId go out, matching the two bytes read back.
            out.writeShort(fileId);
            out.writeInt(seq);
            out.writeInt(len);
            out.writeLong(timeStamp);
            out.writeByte(specialType);
            out.writeByte(responseCode);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public byte getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(byte responseCode) {
        this.responseCode = responseCode;
    }
}
