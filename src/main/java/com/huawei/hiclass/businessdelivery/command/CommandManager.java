package com.huawei.hiclass.businessdelivery.command;

/**
 * 命令管理类
 *
 */
public interface CommandManager {
    /**
     * 初始化CommandManager
     *
     * @return 实例
     */
    CommandManager init();

    /**
     * release
     */
    void release();

    /**
     * 发送请求
     *
     * @param requestCode Request Code
     * @param timeout 超时时间
     * @param requestCallback 回调
     */
    void sendRequest(Request requestCode, long timeout, RequestCallback requestCallback);

    /**
     * 发送请求
     *
     * @param requestCode Request Code
     * @param requestCallback 回调
     */
    void sendRequest(Request requestCode, RequestCallback requestCallback);

    /**
     * 发送请求
     *
     * @param requestCode Request Code
     * @param timeout 超时时间
     * @param requestCallback 回调
     */
    void sendRequest(short requestCode, long timeout, RequestCallback requestCallback);

    /**
     * 发送请求
     *
     * @param requestCode Request Code
     * @param requestCallback 回调
     */
    void sendRequest(short requestCode, RequestCallback requestCallback);

    /**
     * 发送响应
     *
     * @param respCode 响应Code
     * @param request request
     */
    void sendResponse(Request request, short respCode);

    /**
     * 发送响应
     *
     * @param response response
     */
    void sendResponse(Response response);

    /**
     * 发送命令
     *
     * @param cmdCode 命令Code
     */
    void sendCommand(short cmdCode);

    /**
     * 发送命令
     *
     * @param cmd 命令
     */
    void sendCommand(Command cmd);

    /**
     * 发送命令
     *
     * @param msgCode 命令码
     * @param msg 命令码对应承载信息
     * @param <T> Model Type
     */
    <T> void sendCommand(short msgCode, T msg);

    /**
     * 设置RequestReceiveListener
     *
     * @param requestCode requestCode
     * @param onRequestReceived OnRequestReceived
     * @return CommandManager
     */
    CommandManager setOnRequestReceived(short requestCode, OnRequestReceived onRequestReceived);

    /**
     * 设置CommandReceiveListener
     *
     * @param cmdCode 命令码
     * @param onCommandReceived 命令监听
     * @return 实例
     */
    CommandManager addOnCommandReceived(short cmdCode, OnCommandReceived onCommandReceived);

    /**
     * 清理监听
     *
     * @param cmdCode 命令码
     * @return 实例
     */
    CommandManager clearCommandReceived(short cmdCode);

    /**
     * RequestCallback
     */
    interface RequestCallback {
        /**
         * 响应
         *
         * @param response Response
         */
        void onResponse(Response response);
    }

    /**
     * OnRequestReceived
     */
    interface OnRequestReceived {
        /**
         * 请求
         *
         * @param request request
         */
        void onReceived(Request request);
    }

    /**
     * OnCommandReceived
     *
     * @param <T> 数据类型
     */
    interface OnCommandReceived<T> {
        /**
         * 数据类型
         *
         * @return 数据类型
         */
        Class<T> getClazz();

        /**
         * 接收数据
         *
         * @param data 数据
         */
        void onReceived(T data);
    }

    /**
     * OnCommandCodeReceived
     */
    abstract class OnCommandCodeReceived implements OnCommandReceived<String> {
        /**
         * This is fixed to String, so every payload for this listener is handed over as text. It
         * is final so a subclass cannot change the type.
         */
        @Override
        public final Class<String> getClazz() {
            return String.class;
        }

        /**
         * Final: subclasses only implement onCmdReceived, which gets the same string.
         */
        @Override
        public final void onReceived(String data) {
            onCmdReceived(data);
        }

        /**
         * 接收数据
         *
         * @param data 数据
         */
        public abstract void onCmdReceived(String data);
    }
}
