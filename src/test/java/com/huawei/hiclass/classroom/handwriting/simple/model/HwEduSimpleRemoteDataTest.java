/*
 * Round-trips a HwEduSimpleRemoteData holding one default point through an in-memory
 * ObjectOutputStream and ObjectInputStream, and checks that the read-back point list still has one
 * entry.
 */
package com.huawei.hiclass.classroom.handwriting.simple.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Handwriting (J22): the simple board's remote data, which is Serializable, keeps its points through Java
 * serialization.
 */
public class HwEduSimpleRemoteDataTest {
    @Test
    public void dataWithAPointSerializesAndReadsBack() throws Exception {
        HwEduSimpleRemoteData data = new HwEduSimpleRemoteData();
        data.addSendPoint(new HwEduSimpleRemotePoint());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources flushes the object data before toByteArray
        // reads it. The point type must be serializable too, because writeObject throws on any
        // non-serializable object in the graph.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(1, ((HwEduSimpleRemoteData) in.readObject()).getSendPointList().size());
        }
    }
}
