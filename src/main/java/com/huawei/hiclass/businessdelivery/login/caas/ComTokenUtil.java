/*
 * Watches request failures for HTTP 401 replies that carry one of three business codes, and asks
 * LoginHandler to refresh the ComToken when one appears. checkUnauthorized is the entry point.
 * sendRefreshComToken posts the refresh message only when none is already pending, so repeated
 * 401s collapse into a single refresh.
 */
package com.huawei.hiclass.businessdelivery.login.caas;

import android.os.Handler;

import com.huawei.caas.common.ParsedResponse;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.LoginHandler;
import com.huawei.hiclass.common.utils.Logger;

import java.net.HttpURLConnection;

/**
 * ComTokenUtil
 *
 */
public class ComTokenUtil {
    // 需要刷新ComToken的业务错误码
    private static final int UNAUTHORIZED1 = 20401;

    private static final int UNAUTHORIZED2 = 20402;

    private static final int UNAUTHORIZED3 = 20403;

    // 刷新ComToken的消息
    private static final int MSG_ID_REFRESH_COM_TOKEN = 293;

    /**
     * check check Unauthorized and log in again
     *
     * @param statusCode statusCode
     * @param response response
     */
    public static void checkUnauthorized(int statusCode, ParsedResponse response) {
        Logger.debug("ComTokenUtil", "check unauthorized");
        // Only a 401 that comes with a parsed response goes further; every other status, and a
        // null response, returns silently.
        if (statusCode != HttpURLConnection.HTTP_UNAUTHORIZED || response == null) {
            return;
        }

        // The three business codes share one branch; a 401 carrying any other code is ignored.
        switch (response.getNumbericStatusCode()) {
            case UNAUTHORIZED1:
                // fall-through
            case UNAUTHORIZED2:
                // fall-through
            case UNAUTHORIZED3:
                Logger.debug("ComTokenUtil", "send msg for refresh comtoken");
                sendRefreshComToken();
                break;
            default:
                break;
        }
    }

    private static void sendRefreshComToken() {
        // The manager is checked first because LoginHandler processes the refresh message; without
        // the manager nothing is queued.
        if (LoginCommIdManager.getInstance() == null) {
            Logger.error("ComTokenUtil", "LoginCommIdManager null..");
            return;
        }
        Handler handler = LoginHandler.getInstance();
        if (handler == null) {
            Logger.error("ComTokenUtil", "send msg comm token handler null..");
            return;
        }
        // 验证是否已有一个这样的消息存在在MessageQueue中。如果有，则不再执行sendEmptyMessage
        if (!handler.hasMessages(MSG_ID_REFRESH_COM_TOKEN)) {
            handler.sendEmptyMessage(MSG_ID_REFRESH_COM_TOKEN);
        } else {
            // For example, if three failing calls arrive before the handler runs, the first one
            // queues the message and the other two end up here.
            Logger.info("ComTokenUtil", "MSG_REFRESH_COM_TOKEN has exists");
        }
    }
}
