package com.huawei.hiclass.businessdelivery.command.encode;

/**
 * An interface of message encoder
 *
 */
public interface MessageEncoder {

    /**
     * The message decoder
     * @param data the byte array data
     * @param clazz the Class<T>
     * @param <T> the message type
     * @return the message
     */
    <T> T decode(byte[] data, Class<T> clazz);

    /**
     * The message encoder
     * @param message the message
     * @param <T> the type of message
     * @return the byte array
     */
    <T> byte[] encode(T message);
}
