package com.huawei.caas.rtx;

import android.text.TextUtils;

import java.util.List;

/**
 * Rtx feedback container, provides solution info and rtx token.
 */
public interface IRtxFeedbackContainer {
    /* error code */
    int DEFAULT_REASON_CODE = -1;

    /**
     * get solution Id
     *
     * @return solution Id
     */
    int getSolutionId();

    /**
     * get initial Instance Id
     *
     * @return instance Id
     */
    int getInitialInstanceId();

    /**
     * get current all rtx solution token, result reported by the entity's callback.
     *
     * @param rtxTokeFeedbackEntity entity
     *
     * @return status 0-success other-fail
     */
    int getRtxToken(RtxTokenFeedbackEntity rtxTokeFeedbackEntity);

    /**
     * rtx token request entity.
     */
    class RtxTokenFeedbackEntity {
        /**
         * All fields start at 0 or null until set. The entity is usable only once isValid holds.
         */
        private int rtxType;
        private int channelType;
        private String channelName;
        private List<String> userIds;
        private int valueType;
        private IGetRtxTokenCallback callback;

        /**
         * get rtx type <br>
         * see {@link RtxConstants}
         *
         * @return rtxType
         */
        public int getRtxType() {
            return rtxType;
        }

        /**
         *  set rtx type
         *
         * @param rtxType rtx type
         */
        public void setRtxType(int rtxType) {
            this.rtxType = rtxType;
        }

        /**
         * get channel type <br>
         * see {@link RtxConstants}
         *
         * @return channelType
         */
        public int getChannelType() {
            return channelType;
        }

        /**
         *  set channel type
         *
         * @param channelType channel type
         */
        public void setChannelType(int channelType) {
            this.channelType = channelType;
        }

        /**
         *  get channel name
         *
         * @return channelName channel name
         */
        public String getChannelName() {
            return channelName;
        }

        /**
         *  set channel name
         *
         * @param channelName channel name
         */
        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        /**
         *  get user ids
         *
         * @return userIds user id list
         */
        public List<String> getUserIds() {
            // Returns the stored list itself, so changes made through it also change this entity
            // and its isValid result.
            return userIds;
        }

        /**
         *  set user Ids
         *
         * @param userIds user id list
         */
        public void setUserIds(List<String> userIds) {
            // Stores the caller's list reference without copying it. Later edits by the caller
            // show through this entity.
            this.userIds = userIds;
        }

        /**
         * get valueType
         *
         * @return valueType
         */
        public int getValueType() {
            return valueType;
        }

        /**
         *  set value type
         *
         * @param valueType valueType
         */
        public void setValueType(int valueType) {
            this.valueType = valueType;
        }

        /**
         * set callback result
         *
         * @param callback callback result
         */
        public void setCallback(IGetRtxTokenCallback callback) {
            this.callback = callback;
        }

        /**
         * get callback result
         *
         * @return IGetRtxTokenCallback callback result
         */
        public IGetRtxTokenCallback getCallback() {
            return callback;
        }

        /**
         * valid
         *
         * @return true or false
         */
        public boolean isValid() {
            // TextUtils.isEmpty treats both null and "" as empty, so channelName must hold at
            // least one character. userIds needs one entry, but the entries themselves are not
            // checked, so a list holding only null or "" passes. rtxType, channelType and
            // valueType are never checked, so their default 0 is accepted.
            if (userIds == null || userIds.isEmpty() || TextUtils.isEmpty(channelName) || callback == null) {
                return false;
            }
            return true;
        }
    }

    /**
     * Get current all rtx solution token callback.
     */
    public interface IGetRtxTokenCallback {
        /**
         * success to get token.
         *
         * @param solutionToken token value
         * @param userIds user id list
         * @param numbers number(phone or volte) list
         */
        void onRequestSuccess(String solutionToken, List<String> userIds, List<String> numbers);

        /**
         * failed to get token.
         *
         * @param errorCode request error code
         * @param message request message
         */
        void onRequestFailure(int errorCode, String message);
    }
}
