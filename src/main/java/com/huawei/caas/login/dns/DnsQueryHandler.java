/*
 * Resolves a domain with InetAddress.getAllByName and sends the addresses as a USP message to the
 * requesting object. On an unknown host or an empty result, only a count of 0 in field 10 is sent;
 * otherwise field 1 holds each address string, field 11 its family, field 10 the count and field 0
 * the domain. Both methods are static synchronized on the class, so lookups run one at a time even
 * across pool threads.
 */
package com.huawei.caas.login.dns;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *dns 解析工具类
 *
 */
public class DnsQueryHandler {
    private static final String TAG = "DnsQueryHandler";

    /**
     * Returns 1 for a null message, otherwise the send result.
     */
    private synchronized static int dnsRequest(UspMessage uspMsg) {
        if (uspMsg == null) {
            return 1;
        }

        HwLogUtil.i(TAG, "server ip query success send dns request.");
        return uspMsg.send();
    }

    /**
     * query dns
     *
     * @param domain domain
     * @param objId  objid
     * @return send result
     */
    public static synchronized int queryDns(String domain, int objId) {
        UspMessage uspMsg = new UspMessage(HwCaasEngine.getInitialInstanceId(), 9, 0, objId, 8);
        InetAddress[] queryResult;

        try {
            queryResult = InetAddress.getAllByName(domain);
        } catch (UnknownHostException e) {
            HwLogUtil.e(TAG, "getDnsAndNetInfos error : UnknownHost.");
            uspMsg.addUint(10, 0);
            // This failure reply carries no domain string, only the zero count.
            return dnsRequest(uspMsg);
        }

        if ((queryResult == null) || (queryResult.length == 0)) {
            HwLogUtil.e(TAG, "getDnsAndNetInfos error : queryResult is null.");
            uspMsg.addUint(10, 0);
            return dnsRequest(uspMsg);
        }

        // Index i ties each address in field 1 to its type in field 11; for example, two results
        // fill entries 0 and 1 in both fields and set the count to 2.
        for (int i = 0; i < queryResult.length; i++) {
            String result = queryResult[i].getHostAddress();
            uspMsg.addString(1, i, result);
            // 0 for IPv4, 1 otherwise
            int type = (queryResult[i] instanceof Inet4Address) ? 0 : 1;
            uspMsg.addUint(11, i, type);
        }
        uspMsg.addUint(10, queryResult.length);
        uspMsg.addString(0, domain);
        return dnsRequest(uspMsg);
    }
}
