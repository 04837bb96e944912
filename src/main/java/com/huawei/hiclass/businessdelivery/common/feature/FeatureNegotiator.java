/*
 * Exchanges capabilities with the peer over two command codes: 5001 carries the product feature
 * list and 5002 carries device screen info. startMonitor registers listeners for both codes, then
 * sends the local product feature and the device info. Incoming 5001 content is parsed into a
 * ProductFeature and handed to FeatureManager. Incoming 5002 content is parsed into a
 * DeviceInfoFeature and handed to FoldScreenDeviceInfoManager. stopMonitor removes both listeners.
 */
package com.huawei.hiclass.businessdelivery.common.feature;

import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

/**
 * 特性协商
 */
public class FeatureNegotiator {
    private static final String TAG = "FeatureNegotiation";

    private void updateRemoteScreenInfo(String content) {
        if (StringUtils.isBlankString(content)) {
            Logger.warn(TAG, "updateRemoteScreenInfo, content is empty");
            return;
        }

        // If parsing yields null, updateRemoteDeviceInfo ignores it.
        DeviceInfoFeature deviceInfoFeature = FastJsonUtil.parseObject(content, DeviceInfoFeature.class);
        FoldScreenDeviceInfoManager.updateRemoteDeviceInfo(deviceInfoFeature);
    }

    private void handleProductFeature(String productFeature) {
        Logger.debug(TAG, "handleProductFeature: productFeature={0}", productFeature);
        if (StringUtils.isBlankString(productFeature)) {
            Logger.error(TAG, "handleProductFeature: productFeature is Empty");
            return;
        }

        ProductFeature tmpRemoteProductFeature = FastJsonUtil.parseObject(productFeature, ProductFeature.class);
        if (tmpRemoteProductFeature == null) {
            Logger.error(TAG, "handleProductFeature: tmpRemoteProductFeature is null");
            return;
        }

        FeatureManager.updateFeature(tmpRemoteProductFeature);
    }

    /**
     * 启动协商流程，发送自身特性到对端
     */
    public void start() {
        Logger.debug(TAG, "start");

        // 发送产品feature到对端
        sendProductFeature(FastJsonUtil.toJsonString(FeatureManager.getProductFeature()));

        // Runs after the product feature is sent; on non-foldable devices it sends nothing.
        FoldScreenDeviceInfoManager.sendDeviceInfoToRemote();
    }

    private void sendProductFeature(String info) {
        if (StringUtils.isBlankString(info)) {
            Logger.warn(TAG, "send ProductFeature is empty");
            return;
        }
        Logger.debug(TAG, "sendProductFeature, info ：{0}", info);
        // Sent as a JSON string under code 5001, the same code the listener handles, so both ends
        // run the same exchange.
        CommandFactory.getMessageManager().sendCommand((short) 5001, info);
    }

    /**
     * 接收特性请求
     */
    public void registerCommandListeners() {
        // The returned value allows chaining, so the 5002 listener is added in the same
        // expression.
        CommandFactory.getMessageManager().addOnCommandReceived((short) 5001,
                new CommandManager.OnCommandCodeReceived() {

                    @Override
                    public void onCmdReceived(String content) {
                        Logger.debug(TAG, "FeatureNegotiationCmd onReceived: content={0}", content);

                        handleProductFeature(content);
                    }
                }).addOnCommandReceived((short) 5002,
                new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String content) {
                        Logger.debug(TAG, "UpdateScreenInfo Cmd onReceived: content={0}", content);

                        updateRemoteScreenInfo(content);
                    }
                });
    }

    /**
     * Listens for the peer's features and device info, then sends ours.
     */
    public void startMonitor() {
        // Listeners are registered before sending, so a peer reply to these commands already finds
        // its handler.
        registerCommandListeners();
        start();
    }

    /**
     * Stops listening for the peer's features and device info.
     */
    public void stopMonitor() {
        CommandFactory.getMessageManager().clearCommandReceived((short) 5001).clearCommandReceived((short) 5002);
    }
}
