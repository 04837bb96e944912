/*
 * Builds and parses the header that precedes each fragment of a sent file. createHeader reads the
 * fields from the start of a received array, and toByteArray writes them back in the same
 * big-endian order.
 */
package com.huawei.caas.hitrans.fts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The header in front of each fragment of a sent file, FileTransManager.HEADER_LENGTH bytes,
 * big-endian: version, type, file id (2 bytes), seq, offset (8), len, time stamp (8), rsv and
 * special type (1).
 */
public class SendMessageHeader extends FtsHeader {
    private long offset;

    private int rsv;

    /**
     * Reads the header at the start of data.
     */
    public static SendMessageHeader createHeader(byte[] data) throws IOException {
        // Only the array length is checked against HEADER_LENGTH; the fields below take 33 bytes,
        // and any bytes after them are ignored.
        if (data == null || data.length < FileTransManager.HEADER_LENGTH) {
            throw new IOException("short header");
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            SendMessageHeader header = new SendMessageHeader();
            header.version = in.readByte();
            header.type = in.readByte();
            // Signed read: a file id of 0x8000 or more comes back negative, as in ResponseMessage.
            header.fileId = in.readShort();
            header.seq = in.readInt();
            header.offset = in.readLong();
            header.len = in.readInt();
            header.timeStamp = in.readLong();
            header.rsv = in.readInt();
            header.specialType = in.readByte();
            return header;
        }
    }

    public byte[] toByteArray() {
        // The capacity is only a starting size; the returned array holds exactly the 33 bytes of
        // fields written.
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(FileTransManager.HEADER_LENGTH);
                DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeByte(version);
            out.writeByte(type);
            out.writeShort(fileId);
            out.writeInt(seq);
            // The offset sits between seq and len, so both sides must keep this exact field order.
            out.writeLong(offset);
            out.writeInt(len);
            out.writeLong(timeStamp);
            out.writeInt(rsv);
            out.writeByte(specialType);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setRsv(int rsv) {
        this.rsv = rsv;
    }

    @Override
    public String toString() {
        // Version, type and time stamp are left out of the text.
        return "SendMessageHeader{fileId=" + fileId + ", seq=" + seq + ", offset=" + offset + ", len=" + len
                + ", rsv=" + rsv + ", specialType=" + specialType + "}";
    }
}
