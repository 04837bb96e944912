package com.huawei.hiclass.businessdelivery.login;

import android.os.Handler;

/**
 * 迎智通功能消息传递器
 */
public class MessageDispatcher {
    /**
     * This field stays null when the constructor gets null, and every send method then does
     * nothing.
     */
    private Handler handler;

    /**
     * 迎智通功能消息传递器构造函数
     *
     * @param handler 回调消息
     */
    public MessageDispatcher(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        }
    }

    /**
     * 发送空消息
     *
     * @param msgTag 消息标签
     */
    public void sendEmptyMessage(int msgTag) {
        if (handler != null) {
            handler.sendEmptyMessage(msgTag);
        }
    }

    /**
     * 发送消息
     *
     * @param msgTag 消息标签
     * @param obj 消息内容
     */
    public void sendMessage(int msgTag, Object obj) {
        if (handler != null) {
            // obtainMessage with only what and obj leaves arg1 and arg2 at 0. Use
            // sendMessageWithArgs when receivers read those fields.
            handler.sendMessage(handler.obtainMessage(msgTag, obj));
        }
    }

    /**
     * 发送带参消息
     *
     * @param msgTag 消息标签
     * @param arg1 arg1整形参数
     * @param arg2 arg2整形参数
     * @param obj 消息内容
     */
    public void sendMessageWithArgs(int msgTag, int arg1, int arg2, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(msgTag, arg1, arg2, obj));
        }
    }
}
