package com.huawei.hiclass.businessdelivery.command;

/**
 * HandwritingManager
 *
 */
public interface HandwritingManager {
    /**
     * 初始化HandwritingManager
     *
     * @return HandwritingManager
     */
    HandwritingManager init();

    /**
     * Release
     */
    void release();

    /**
     * 发送数据
     *
     * @param handwritingCode Handwriting Code
     */
    void send(short handwritingCode);

    /**
     * 发送数据
     *
     * @param handwritingCode Handwriting Code
     * @param data data
     * @param <T> data class
     */
    <T> void send(short handwritingCode, T data);

    /**
     * 清理
     */
    void clear();

    /**
     * 数据编码
     *
     * @param data data
     * @param <T> data class
     * @return byte[]
     */
    <T> byte[] encodeData(T data);

    /**
     * 数据解码
     *
     * @param byteArray byte[]
     * @param clazz class
     * @param <T> data class
     * @return data
     */
    <T> T decodeData(byte[] byteArray, Class<T> clazz);

    /**
     * 设置OnHandwritingReceived
     *
     * @param handwritingCode 手写码
     * @param onHandwritingReceived OnHandwritingReceived
     * @return 实例
     */
    HandwritingManager setOnHandwritingReceived(short handwritingCode,
            OnHandwritingReceived onHandwritingReceived);

    /**
     * OnHandwritingReceived
     *
     * @param <T> 数据类型
     */
    interface OnHandwritingReceived<T> {
        /**
         * 数据类型
         *
         * @return 数据类型
         */
        Class<T> getClazz();

        /**
         * 接收数据
         *
         * @param date 数据
         */
        void onReceived(T date);
    }

    /**
     * OnHandwritingCodeReceived
     */
    abstract class OnHandwritingCodeReceived implements OnHandwritingReceived<String> {
        /**
         * The payload string is dropped, and subclasses get only the fact that the code arrived.
         */
        @Override
        public final void onReceived(String data) {
            onReceived();
        }

        /**
         * This returns null rather than a class. Whatever reads getClazz gets no data type from
         * this listener.
         */
        @Override
        public final Class<String> getClazz() {
            return null;
        }

        /**
         * 接收数据
         */
        public abstract void onReceived();
    }
}
