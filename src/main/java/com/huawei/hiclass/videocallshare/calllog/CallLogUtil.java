/*
 * Classifies stored call records by their direction and callDeviceNumber. Both checks return false
 * for a null record and apply only to incoming calls. A callDeviceNumber above zero counts as
 * answered, and exactly zero counts as missed or rejected, so one record never satisfies both
 * checks.
 */
package com.huawei.hiclass.videocallshare.calllog;

import com.huawei.hiclass.common.model.constant.CallConstants;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.persist.model.PhoneBookRecord;

/**
 * Call Log Util
 *
 */
public class CallLogUtil {

    /**
     * isInComingAndAnsweredCall
     *
     * @param phoneBookRecord phoneBookRecord
     * @return boolean
     */
    public static boolean isIncomingAnswered(PhoneBookRecord phoneBookRecord) {
        if (phoneBookRecord == null) {
            Logger.debug("CallLogUtil", "[isInComingAndAnsweredCall]callLog is null");
            return false;
        }
        // Compares the raw status with the INCOMING value directly.
        return phoneBookRecord.getStatus() == CallConstants.EnCallDirection.INCOMING.getValue()
                && phoneBookRecord.getCallDeviceNumber() > 0;
    }


    /**
     * isMissedOrRejectCall
     *
     * @param phoneBookRecord phoneBookRecord
     * @return boolean
     */
    public static boolean isMissedOrRejected(PhoneBookRecord phoneBookRecord) {
        if (phoneBookRecord == null) {
            Logger.debug("CallLogUtil", "[isMissedOrRejectCall]callLog is null");
            return false;
        }
        // Here the status is converted through EnCallDirection.valueOf before it is compared.
        return phoneBookRecord.getCallDeviceNumber() == 0
                && CallConstants.EnCallDirection.valueOf(phoneBookRecord.getStatus()) ==
                CallConstants.EnCallDirection.INCOMING;
    }
}
