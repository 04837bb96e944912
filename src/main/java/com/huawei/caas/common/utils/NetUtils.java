/*
 * Gathers Android connectivity state and reports it to the native engine. freshDnsAndNetInfos and
 * getAllAvailableNetwork both start from getValideNetStateinfo. It snapshots each network into a
 * NetStateInfo, rates it with getNetworkReadyState and keeps ready networks ahead of pending ones.
 * DNS servers from those networks are merged into the shared static DnsCache, whose ordered list
 * setDnsAddresses writes into the engine configuration. notifyNetConnect, netConnect and
 * notifyNetDisconnect derive an IP, a bearer code and an APN and pass them to UspLogin.netChange,
 * with the isUseEthernet flag choosing which path runs. startMobileNetwork and
 * stopMobileDataNetwork register and release a cellular request for the same callback object.
 */
package com.huawei.caas.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.huawei.caas.HwCaasEngine;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLogin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * net common utils
 *
 */
public class NetUtils {
    /**
     * Of these NETWORK_TYPE_* values, getNetworkType only yields UNKNOWN, 2G, 3G or 4G.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;

    public static final int NETWORK_TYPE_WIFI = 1;

    public static final int NETWORK_TYPE_2G = 2;

    public static final int NETWORK_TYPE_3G = 3;

    public static final int NETWORK_TYPE_4G = 4;
    public static final int NETWORK_TYPE_5G = 5;
    // Unknown bearer
    public static final int CAAS_NET_UNKNOWN = 0;
    // Connect state
    public static final int EN_UGP_NETSTATE_CONNECT = 1;
    // Disconnect state
    public static final int EN_UGP_NETSTATE_DISCONNECT = 2;
    /**
     * Preferred-APN row of the telephony provider; getApn reads its "apn" column and catches the
     * SecurityException a query may raise.
     */
    private static final Uri APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Returned by getIp when neither the Wi-Fi path nor the active link properties give a usable
     * IPv4 address.
     */
    private static final String DEFAULT_IP_ADDRESS = "0.0.0.0";
    private static final String TAG = "NetUtils";
    // Network ready state: Disabled.
    private static final int NETWORK_DISABLED = 0;
    // LTE subtype
    private static final int NETWORK_TYPE_LTE = 13;
    // Network ready state: Pending.
    private static final int NETWORK_PENDING = 1;
    // Network ready state: Ready.
    private static final int NETWORK_READY = 2;
    // 802_11a
    private static final int CAAS_NET_802_11A = 1;
    // 802_11b
    private static final int CAAS_NET_802_11B = 2;
    // 802_11g
    private static final int CAAS_NET_802_11G = 3;
    // 802_11n
    private static final int CAAS_NET_802_11N = 4;
    // 3gpp_utran_fdd
    private static final int CAAS_NET_3GPP_UTRAN_FDD = 6;
    // 3gpp_utran_tdd
    private static final int CAAS_NET_3GPP_UTRAN_TDD = 7;
    // 3gpp_cdma2000
    private static final int CAAS_NET_3GPP_CDMA = 8;
    // 3gpp_evdo
    private static final int CAAS_NET_3GPP_EVDO = 9;
    // 3gpp_hspa
    private static final int CAAS_NET_3GPP_HSPA = 10;
    // 3gpp_geran
    private static final int CAAS_NET_3GPP_GERAN = 5;
    // wmf_mobile_wimax
    private static final int CAAS_NET_WMF_MOBILE_WIMAX = 12;
    // 3gpp_utran
    private static final int CAAS_NET_3GPP_UTRAN = 20;
    // 3gpp_eutran_fdd
    private static final int CAAS_NET_3GPP_EUTRAN_FDD = 21;
    // 3gpp_eutran
    private static final int CAAS_NET_3GPP_EUTRAN = 23;
    // 3gpp_eutran_tdd
    private static final int CAAS_NET_3GPP_EUTRAN_TDD = 22;
    // max time wait net work invoke.
    private static final long MAX_TIME_LEN = 10 * 1000;
    // max allowed ip length
    private static final int MAX_IP_LEN = 64;
    // use ethernet flag
    private static boolean isUseEthernet = false;

    /**
     * Static, so DNS servers learned in one refresh stay cached for later ones; entries leave only
     * when re-added or trimmed past six.
     */
    private static final DnsCache DNS_CACHE = new DnsCache();

    /**
     * Only static helpers; no instances are made.
     */
    private NetUtils() {
        // nothing
    }

    /**
     * refresh DNS servers and the WiFi / Cellular address infos
     *
     * @param context context
     * @param wifiAddressInfo WiFi address info to fill
     * @param mobileAddressInfo Cellular address info to fill
     */
    public static void freshDnsAndNetInfos(Context context, NetAddressInfo wifiAddressInfo, NetAddressInfo mobileAddressInfo) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        // A null context gives a null manager; both address infos and the engine DNS list are then
        // left unchanged.
        if (connectivityManager == null) {
            HwLogUtil.i(TAG, "freshDnsAndNetInfos for all");
            return;
        }

        // Link properties of the default network; they mark which network's DNS servers go to the
        // front of the cache. They stay null when there is no active network.
        LinkProperties activeNetLinkProp = null;
        Network activetwork = connectivityManager.getActiveNetwork();
        if (activetwork != null) {
            activeNetLinkProp = connectivityManager.getLinkProperties(activetwork);
        }

        ArrayList<String> ipDnss = new ArrayList<>();
        List<NetStateInfo> valideNetStateinfo = getValideNetStateinfo(connectivityManager);
        // No ready or pending network: nothing is filled in and no DNS list is pushed.
        if (valideNetStateinfo == null || valideNetStateinfo.size() == 0) {
            HwLogUtil.d(TAG, "updateDnsAddresses no networks");
            return;
        }
        // Networks come ready-first. A later network of the same type overwrites the fields an
        // earlier one wrote, and other types such as Ethernet only contribute DNS servers.
        for (NetStateInfo stateinfo : valideNetStateinfo) {
            int type = stateinfo.netInfo.getType();
            NetAddressInfo netInfo = null;
            if (type == ConnectivityManager.TYPE_MOBILE) {
                netInfo = mobileAddressInfo;
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                netInfo = wifiAddressInfo;
            }
            // update MOBILE/WIFI address
            if (null != netInfo) {
                // The "" default leaves an empty string when the network has no valid address of
                // that family.
                netInfo.ipV4Address = getIpAddress(stateinfo.linkProp, false, "");
                netInfo.ipV6Address = getIpAddress(stateinfo.linkProp, true, "");
                netInfo.nicName = stateinfo.linkProp.getInterfaceName();
                netInfo.type = type;
            }

            // One buffer is reused, so each DnsCache.update call sees only this network's servers.
            ipDnss.clear();
            getDnsAddr(ipDnss, stateinfo.linkProp);

            // Active, Ethernet and Wi-Fi networks count as high and are prepended to the cache;
            // others, such as a non-default cellular network, are appended. Example: Wi-Fi active
            // with servers A,B and cellular with C,D gives primary order A,B,C,D.
            boolean isActive = ((null != activeNetLinkProp) && (stateinfo.linkProp.equals(activeNetLinkProp)));
            boolean isHigh = isActive;
            if (!isHigh && stateinfo.netCap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                isHigh = true;
            }

            if (!isHigh && stateinfo.netCap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                isHigh = true;
            }
            DNS_CACHE.update(ipDnss, isHigh);
        }

        // use user dns to update to ugp core
        List<String> dnss = DNS_CACHE.getDnsAddresses(ipDnss);
        // getDnsAddresses cleared and refilled ipDnss, so the logged size below is the merged
        // cache list (at most six), not the last network's count.
        setDnsAddresses(dnss);
        HwLogUtil.i(TAG, "freshDnsInfos all = " + ipDnss.size());
    }

    /**
     * get current active network info
     *
     * @param context context
     * @return active network info
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        if (null == connectivity) {
            return null;
        }
        // Null when there is no default network; the caller then skips notifying.
        return connectivity.getActiveNetworkInfo();
    }

    /**
     * get current all available network
     *
     * @param context context
     * @return address infos of the available networks
     */
    public static List<NetAddressInfo> getAllAvailableNetwork(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        List<NetAddressInfo> netInfo = new ArrayList<>(2);
        // With a null context the manager is null, so this returns null and the getActiveNetwork
        // call below is never reached.
        List<NetStateInfo> valideNetStateinfo = getValideNetStateinfo(connectivityManager);
        if (valideNetStateinfo == null || valideNetStateinfo.size() == 0) {
            // Null signals no ready or pending network. An empty list is still possible when every
            // network is skipped for lacking an address.
            return null;
        }

        Network activetwork = connectivityManager.getActiveNetwork();
        for (NetStateInfo stateinfo : valideNetStateinfo) {
            String ipV4Addr = getIpAddress(stateinfo.linkProp, false, "");
            String ipV6Addr = getIpAddress(stateinfo.linkProp, true, "");
            // Networks with only link-local, loopback or wildcard addresses land here, because
            // getIpAddress filters those out.
            if (TextUtils.isEmpty(ipV4Addr) && TextUtils.isEmpty(ipV6Addr)) {
                HwLogUtil.d(TAG, " skip network as no ip: " + stateinfo.linkProp.getInterfaceName());
                continue;
            }
            NetAddressInfo addressInfo = new NetAddressInfo();
            addressInfo.ipV4Address = ipV4Addr;
            addressInfo.ipV6Address = ipV6Addr;
            // Roaming is inferred from the absence of the NOT_ROAMING capability.
            addressInfo.isRoaming = !stateinfo.netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
            addressInfo.nicName = stateinfo.linkProp.getInterfaceName();
            addressInfo.type = getLocalNetType(stateinfo.netInfo.getType());

            // Only the network equal to the current default network is flagged as the priority
            // one.
            boolean prio = activetwork != null && activetwork.equals(stateinfo.network);
            addressInfo.isPriorityNet = prio;
            HwLogUtil.d(TAG, " add AvailableNetwork: " + addressInfo.nicName + " type=" + stateinfo.netInfo.getType() + " Prio:"
                + addressInfo.isPriorityNet);
            netInfo.add(addressInfo);
        }

        return netInfo;
    }

    /**
     * get apn information
     *
     * @param context context
     * @return apn
     */
    private static String getApn(Context context) {
        // Empty string is the result for a null context, no cursor, no rows, a missing column or a
        // caught exception.
        String res = "";
        if (context == null) {
            return res;
        }

        try {
            // try-with-resources closes the cursor on every path, including the caught exceptions.
            try (Cursor cursor = context.getContentResolver().query(APN_URI, null, null, null, null)) {
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        // getColumnIndex gives -1 when the column is absent, hence the index
                        // check.
                        int index = cursor.getColumnIndex("apn");
                        if (index >= 0) {
                            res = cursor.getString(index);
                        }
                    }
                }
            }
        } catch (SecurityException | SQLException exception) {
            HwLogUtil.e(TAG, "getApn failed, no permission to write APN settings.");
            return res;
        }
        return res;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Appends to the caller's list without clearing it; the caller clears between networks.
     */
    private static void getDnsAddr(List<String> dnss, LinkProperties linkProp) {
        // Null link properties or a null server list both end in the logged early return.
        List<InetAddress> dnsServers = linkProp == null ? null : linkProp.getDnsServers();
        if (null == dnsServers) {
            HwLogUtil.e(TAG, "getDnsServers fail.");
            return;
        }
        int cnt = dnsServers.size();
        for (int i = 0; i < cnt; i++) {
            InetAddress addr = dnsServers.get(i);
            String ip = addr == null ? null : addr.getHostAddress();
            if (!TextUtils.isEmpty(ip)) {
                // Drops an IPv6 scope suffix: "fe80::1%wlan0" becomes "fe80::1"; an address with
                // no '%' passes through whole.
                String[] parts = ip.split("%");
                dnss.add(parts[0]);
            }
        }

        // linkProp is non-null here, since a null linkProp already returned above.
        HwLogUtil.i(TAG, "DnsServer " + linkProp.getInterfaceName() + " Total: " + dnss.size());
    }

    /**
     * get wifi or cellular IP Address
     *
     * @param context Context
     * @return IP Address
     */
    private static String getIp(Context context) {
        if (context == null) {
            return DEFAULT_IP_ADDRESS;
        }

        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi path is skipped in Ethernet mode, so the active link properties decide the
        // address.
        if (null != wifimanager && wifimanager.isWifiEnabled() && !isUseEthernet) // wifi
                                                                                 // enable
        {
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            // A zero address means Wi-Fi is on but no address is assigned, so the cellular path is
            // tried instead.
            if (null != wifiinfo && wifiinfo.getIpAddress() != 0) {
                int ip = wifiinfo.getIpAddress();
                // WifiInfo gives IPv4 as a packed int; Formatter.formatIpAddress turns it into
                // dotted form.
                return Formatter.formatIpAddress(ip);
            }
        }

        // cellular network
        Object activeLinkProperties = invokeCall(getConnectivityManager(context), "getActiveLinkProperties");
        // Null when the manager is missing or the reflective call fails; invokeCall logs that
        // failure.
        if (null == activeLinkProperties) {
            return DEFAULT_IP_ADDRESS;
        }

        return getIpAddress(activeLinkProperties, false, DEFAULT_IP_ADDRESS);
    }

    /**
     * Takes Object because getIp passes a reflection result; the address list is also fetched
     * reflectively through getAddresses.
     */
    private static String getIpAddress(Object activeLinkProperties, boolean ipv6, String defVal) {
        Object addrs = invokeCall(activeLinkProperties, "getAddresses");
        // Also covers a null result from a failed reflective call.
        if (!(addrs instanceof Collection<?>)) {
            return defVal;
        }

        Collection<?> collection = (Collection<?>) addrs;
        if (collection.size() == 0) {
            HwLogUtil.e(TAG, "no addresses in linkprop" + activeLinkProperties);
            return defVal;
        }

        for (Object addr : collection) {
            if (!(addr instanceof InetAddress) || !isValidAddress((InetAddress) addr)) {
                continue;
            }

            if (!ipv6 && (addr instanceof Inet4Address)) {
                return ((InetAddress) addr).getHostAddress();
            } else if (ipv6 && (addr instanceof Inet6Address)) {
                return ((InetAddress) addr).getHostAddress();
            }
        }
        return defVal;
    }

    /**
     * Maps Android connection types onto NetAddressInfo codes; any other type stays TYPE_UNKNOW.
     */
    private static int getLocalNetType(int androidType) {
        int type = NetAddressInfo.TYPE_UNKNOW;
        switch (androidType) {
            case ConnectivityManager.TYPE_MOBILE:
                type = NetAddressInfo.TYPE_MOBILE;
                break;
            case ConnectivityManager.TYPE_WIFI:
                type = NetAddressInfo.TYPE_WIFI;
                break;

            case ConnectivityManager.TYPE_ETHERNET:
                type = NetAddressInfo.TYPE_ETHERNET;
                break;

            default:
                break;
        }

        return type;
    }

    private static int getNetworkReadyState(NetStateInfo stateInfo) {
        // Checks run in order: any missing snapshot part, not connected or unavailable, or no
        // INTERNET capability disables. Lacking validation or sitting behind a captive portal
        // gives pending.
        if (stateInfo == null || stateInfo.linkProp == null || stateInfo.netInfo == null || stateInfo.netCap == null) {
            return NETWORK_DISABLED;
        }

        if (!stateInfo.netInfo.isConnected() || !stateInfo.netInfo.isAvailable()) {
            HwLogUtil.d(TAG, "Network not ready as not connected or avail. " + stateInfo.linkProp.getInterfaceName());
            return NETWORK_DISABLED;
        }

        if (!stateInfo.netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return NETWORK_DISABLED;
        }

        if (!stateInfo.netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            HwLogUtil.d(TAG, "Network not ready as unvalidated. " + stateInfo.linkProp.getInterfaceName());
            // Pending networks are kept by getValideNetStateinfo only when no network is ready.
            return NETWORK_PENDING;
        }

        // wifi behind a captive portal is not ready yet.
        if (stateInfo.netInfo.getType() == ConnectivityManager.TYPE_WIFI && stateInfo.netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
            HwLogUtil.d(TAG, "Network not ready as portal wifi");
            return NETWORK_PENDING;
        }

        return NETWORK_READY;
    }

    /**
     * Get network type
     *
     * @param context Context
     */
    public static int getNetworkType(Context context) {
        if (null == context) {
            return NETWORK_TYPE_UNKNOWN;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == tm) {
            return NETWORK_TYPE_UNKNOWN;
        }

        // Example: HSPA gives 3G, EDGE gives 2G and subtype 13 gives 4G; any value not listed,
        // including newer types, gives NETWORK_TYPE_UNKNOWN.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_TYPE_3G;

            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_TYPE_2G;

            case NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                break;
        }
        return NETWORK_TYPE_UNKNOWN;
    }

    private static List<NetStateInfo> getValideNetStateinfo(ConnectivityManager connectivityManager) {
        // A null manager or an empty network array both return null rather than an empty list.
        Network[] networks = connectivityManager == null ? null : connectivityManager.getAllNetworks();
        if ((networks == null ? 0 : networks.length) == 0) {
            HwLogUtil.w(TAG, "getNetStateInfo no networks");
            return null;
        }

        int skip = 0;
        LinkedList<NetStateInfo> link = new LinkedList<>();
        for (Network network : networks) {
            NetStateInfo value = new NetStateInfo();
            // A network whose snapshot threw is skipped entirely.
            if (!value.init(connectivityManager, network)) {
                continue;
            }

            int rst = getNetworkReadyState(value);
            switch (rst) {
                case NETWORK_READY:
                    // Ready networks are pushed to the front, so they end up in reverse of
                    // getAllNetworks order, while pending ones are appended in order.
                    link.addFirst(value);
                    break;
                case NETWORK_PENDING:
                    link.addLast(value);
                    skip++;
                    break;
                case NETWORK_DISABLED:
                default:
                    break;
            }
        }

        // Pending entries sit at the tail and are dropped only if a ready one exists. Example: 2
        // ready + 1 pending gives size 3 > skip 1, so one tail entry is removed; 0 ready + 2
        // pending gives size 2, not > 2, so both stay.
        if (skip > 0 && link.size() > skip) {
            HwLogUtil.w(TAG, "getValideNetStateinfo filt: " + skip + "/" + link.size());
            for (; skip > 0; skip--) {
                link.removeLast();
            }
        }
        return link;
    }

    /**
     * invoke function
     *
     * @param sourceObj source
     * @param methodName method name
     * @param paras parameter value
     * @return return value
     */
    private static Object invokeCall(Object sourceObj, String methodName, Object... paras) {
        // Returns null for a null target or empty name, the same value a failed lookup gives, so
        // callers cannot tell these apart.
        if (sourceObj == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            // look up the no-argument method
            Method method = sourceObj.getClass().getMethod(methodName);
            // getMethod finds only public methods, including inherited ones; accessibility is
            // forced before invoke.
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }

            // paras are passed through although the lookup matched a no-argument signature; every
            // shown caller passes none.
            return method.invoke(sourceObj, paras);
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException exception) {
            // Failures are logged and turned into null, which callers treat as "no data".
            HwLogUtil.e(TAG, "invokeCall fail for" + methodName + "@" + sourceObj.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * check ethernet is connected?
     *
     * @param context Context
     * @return connect or not
     */
    public static boolean isEtherNetConnected(Context context) {
        ConnectivityManager conn = getConnectivityManager(context);
        if (conn == null) {
            return false;
        }
        NetworkInfo[] networkInfos = conn.getAllNetworkInfo();
        // No network info at all counts as no Ethernet.
        if (networkInfos == null || networkInfos.length == 0) {
            return false;
        }
        for (NetworkInfo netInfo : networkInfos) {
            NetworkInfo.State state = netInfo.getState();
            // Only CONNECTED entries are inspected; others are passed over.
            if (state == NetworkInfo.State.CONNECTED) {
                int type = netInfo.getType();
                // Types 0 through 8 are ignored. Type 9 and any value outside 0 to 9 make the
                // method return true at the first such connected entry.
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        break;
                    case 9:
                        return true;
                    default:
                        HwLogUtil.d(TAG, String.format(Locale.ROOT, "isEtherNetConnected ,type[%d].", type));
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * is use ethernet ?
     *
     * @return yes or no
     */
    public static boolean isUseEthernet() {
        // Mode flag read by getIp, netConnect, notifyNetConnect and notifyNetDisconnect to pick
        // the Wi-Fi/mobile or Ethernet path.
        return isUseEthernet;
    }

    private static boolean isValidAddress(InetAddress addr) {
        // Wildcard, link-local and loopback addresses are rejected, so results are only
        // routable-looking addresses.
        return addr != null && !addr.isAnyLocalAddress() && !addr.isLinkLocalAddress() && !addr.isLoopbackAddress();
    }

    /**
     * net connect
     *
     * @param context Context
     * @param onlyMobile only mobile network ?
     */
    public static void netConnect(Context context, boolean onlyMobile) {
        if (context == null) {
            return;
        }
        // A mobile-only request or non-Ethernet mode always goes through notifyNetConnect; the
        // Ethernet branch below runs only in Ethernet mode.
        if (onlyMobile || !isUseEthernet) {
            notifyNetConnect(context);
            return;
        }

        if (!isEtherNetConnected(context)) {
            return;
        }
        UspLogin.netChange(HwCaasEngine.getInitialInstanceId(), NetUtils.EN_UGP_NETSTATE_CONNECT, 1, "0.0.0.0", "", "", "", "");
    }

    /**
     * @param context context
     */
    public static void notifyNetConnect(Context context) {
        if (context == null) {
            return;
        }
        // get active network
        NetworkInfo net = getActiveNetworkInfo(context);
        if (net == null) {
            return;
        }
        // An unavailable default network sends nothing, so the engine keeps its previous state.
        if (!net.isAvailable()) {
            return;
        }

        int type = net.getType();
        // netstate: EN_UGP_NETSTATE_CONNECT=1
        String ip = "";
        // netsegid is never assigned and is always sent empty.
        String bearername = "";
        String networkbearer = "";
        String bsid = "";
        String netsegid = "";

        // mobile net
        if (isMobileNet(type)) {
            // get ip address
            ip = getIp(context);

            // bearer from the mobile subtype
            int subtype = net.getSubtype();
            // GPRS, EDGE, CDMA and 1xRTT share the CDMA bearer code 8. Subtype 13 sends EUTRAN 23
            // with name "LTE"; every other mobile subtype sends GERAN 5.
            if (is3gCdma(subtype)) {
                networkbearer = String.valueOf(CAAS_NET_3GPP_CDMA);
            } else {
                if (subtype == NETWORK_TYPE_LTE) {
                    networkbearer = String.valueOf(CAAS_NET_3GPP_EUTRAN);
                    bearername = "LTE";
                } else {
                    networkbearer = String.valueOf(CAAS_NET_3GPP_GERAN);
                }
            }

            // get apn
            bsid = getApn(context);
        } else if (type >= ConnectivityManager.TYPE_ETHERNET || !isUseEthernet) { // unknown
                                                                                  // net
            networkbearer = String.valueOf(CAAS_NET_UNKNOWN);
        } else {
            // use ethernet
            HwLogUtil.i(TAG, String.format(Locale.ROOT, "notifyNetConnect use Ethernet type: %d", type));
            // A non-mobile type below TYPE_ETHERNET in Ethernet mode returns without any
            // notification.
            return;
        }

        // networkbearer always holds a numeric string here, so Integer.valueOf cannot fail.
        // Example: an LTE subtype gives "23", sent as 23.
        UspLogin.netChange(HwCaasEngine.getInitialInstanceId(), NetUtils.EN_UGP_NETSTATE_CONNECT,
            Integer.valueOf(networkbearer), ip, bearername, bsid, netsegid, "");
    }

    /**
     * @param context Context
     */
    public static void notifyNetDisconnect(Context context) {
        // Context is consulted only in Ethernet mode; otherwise the disconnect is always sent.
        if (isUseEthernet && isEtherNetConnected(context)) {
            HwLogUtil.i(TAG, "notifyNetDisconnect Ethernet is available:");
            return;
        }

        // netstate: EN_UGP_NETSTATE_DISCONNECT=2
        UspLogin.netChange(HwCaasEngine.getInitialInstanceId(), NetUtils.EN_UGP_NETSTATE_DISCONNECT, 0, "", "", "", "", "");
    }

    private static void setDnsAddresses(List<String> dnss) {
        int cnt = dnss.size();
        for (int i = 0; i < cnt; i++) {
            // Writes entry i to array slot i, so the engine sees the cache order. Only slots 0 to
            // size-1 are written by this call.
            int ret = UspCfg.arraySetString(HwCaasEngine.getInitialInstanceId(), 36, 0, i, dnss.get(i));
            if (ret != 0) {
                // A failed slot is logged and the loop still writes the remaining entries.
                HwLogUtil.e(TAG, "set dns servers failed, ret = " + ret);
            }
        }
    }

    /**
     * start mobile network
     *
     * @param context Context
     * @param callback NetworkCallback
     */
    public static boolean startMobileNetwork(Context context, ConnectivityManager.NetworkCallback callback) {
        HwLogUtil.i(TAG, "startMobileNetwork");
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (null == connectivityManager) {
            return false;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        NetworkRequest request = builder.build();
        // The callback stays registered until stopMobileDataNetwork is called with the same
        // object.
        connectivityManager.requestNetwork(request, callback);
        // True only means the request was filed, not that a cellular network came up.
        return true;
    }

    /**
     * @param context Context
     * @param networkCallback networkCallback
     */
    public static boolean stopMobileDataNetwork(Context context, ConnectivityManager.NetworkCallback networkCallback) {
        HwLogUtil.i(TAG, "stopMobileDataNetwork");
        ConnectivityManager connectivityManager = getConnectivityManager(context);

        if (null == connectivityManager) {
            return false;
        }

        try {
            // The platform throws IllegalArgumentException for a callback that is not registered;
            // it is logged and swallowed.
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (IllegalArgumentException exception) {
            HwLogUtil.i(TAG, "Unregister network callback exception");
        }
        // Returns true even when unregistering threw; false only when there is no manager.
        return true;
    }

    private static boolean is3gCdma(int subtype) {
        // True for exactly these four subtypes, which notifyNetConnect reports with the CDMA
        // bearer code.
        return subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE
            || subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_1xRTT;
    }

    private static boolean isMobileNet(int type) {
        // Covers the default mobile type and the HIPRI, MMS, SUPL and DUN variants.
        return type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_HIPRI || type == ConnectivityManager.TYPE_MOBILE_MMS
            || type == ConnectivityManager.TYPE_MOBILE_SUPL || type == ConnectivityManager.TYPE_MOBILE_DUN;
    }

    /**
     * Fields are private but written directly by NetUtils methods, so outside callers can only
     * read them.
     */
    public static final class NetAddressInfo {
        public static final int TYPE_UNKNOW = 0;

        public static final int TYPE_MOBILE = 1;

        public static final int TYPE_WIFI = 2;

        public static final int TYPE_ETHERNET = 3;

        private int type = TYPE_UNKNOW;

        private String nicName = "";

        private String ipV4Address = "";

        private String ipV6Address = "";

        private boolean isPriorityNet = false;

        private boolean isRoaming = false;

        public String getIpV4Address() {
            return ipV4Address;
        }

        public String getIpV6Address() {
            return ipV6Address;
        }

        public String getNicName() {
            return nicName;
        }

        public int getType() {
            return type;
        }

        public boolean isConnected() {
            // Connected here just means at least one address string is non-empty.
            return !TextUtils.isEmpty(getIpV4Address()) || !TextUtils.isEmpty(getIpV6Address());
        }

        public boolean isRoaming() {
            return isRoaming;
        }

        /**
         * matchNic
         *
         * @param net Network NetAddressInfo
         */
        public boolean matchNic(NetAddressInfo net) {
            // Matches on priority flag, interface name and both addresses; type and roaming are
            // not compared.
            return null != net && this.isPriorityNet == net.isPriorityNet && TextUtils.equals(net.nicName, this.nicName)
                && TextUtils.equals(net.ipV4Address, this.ipV4Address) && TextUtils.equals(net.ipV6Address, this.ipV6Address);
        }
    }

    /**
     * Per-network snapshot taken once by init; fields may be null when the network went away
     * during the lookup.
     */
    private static class NetStateInfo {
        private Network network;
        private NetworkInfo netInfo;
        private LinkProperties linkProp;
        private NetworkCapabilities netCap;

        private boolean init(ConnectivityManager connectivityManager, Network networkvar) {
            // Any RuntimeException while querying the manager makes init return false, and the
            // caller skips that network.
            try {
                this.network = networkvar;
                this.netInfo = connectivityManager.getNetworkInfo(networkvar);
                this.netCap = connectivityManager.getNetworkCapabilities(networkvar);
                this.linkProp = connectivityManager.getLinkProperties(networkvar);
            } catch (java.lang.RuntimeException exception) {
                HwLogUtil.e(TAG, "get getNetworkInfo except");
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return "NetStateInfo" + ' ' + network + (linkProp == null ? " Null NIC" : linkProp.getInterfaceName());
        }
    }

    /**
     * Two-tier DNS list: per network, the first two servers go to mCachedDns and the rest to
     * mCachedDnsExt; both lists are guarded by the mCachedDns lock.
     */
    private static final class DnsCache {
        private static final int PREV_SIZE = 2;

        private static final int MAX_CACHE_SIZE = 6;

        private final LinkedList<String> mCachedDns = new LinkedList<>();
        private final LinkedList<String> mCachedDnsExt = new LinkedList<>();

        /**
         * Refills the caller's buffer with all primary entries, then tops it up from the extra
         * list to at most six. Example: 4 primary + 5 extra gives remain 2, so the list is the 4
         * primary then the first 2 extra.
         */
        private List<String> getDnsAddresses(ArrayList<String> tmpDns) {
            tmpDns.clear();
            synchronized (mCachedDns) {
                // Trimming from the tail keeps each list at six, dropping the oldest low-priority
                // entries first.
                for (int i = mCachedDns.size(); i > MAX_CACHE_SIZE; --i) {
                    mCachedDns.removeLast();
                }
                for (int i = mCachedDnsExt.size(); i > MAX_CACHE_SIZE; --i) {
                    mCachedDnsExt.removeLast();
                }

                tmpDns.addAll(mCachedDns);
                int remain = MAX_CACHE_SIZE - tmpDns.size();
                // Caps remain by the extra list's length so get(i) stays in range.
                if (remain > mCachedDnsExt.size()) {
                    remain = mCachedDnsExt.size();
                }

                for (int i = 0; i < remain; i++) {
                    tmpDns.add(mCachedDnsExt.get(i));
                }
                return tmpDns;
            }
        }

        private void update(ArrayList<String> dnss, boolean hight) {
            // An empty server list leaves the cache untouched.
            if (dnss.size() == 0) {
                return;
            }

            synchronized (mCachedDns) {
                // Removing the incoming servers from both lists first moves a known server instead
                // of duplicating it.
                mCachedDns.removeAll(dnss);
                mCachedDnsExt.removeAll(dnss);
                int l1 = dnss.size();
                if (l1 > PREV_SIZE) {
                    l1 = PREV_SIZE;
                }

                if (hight) {
                    // Reverse iteration with addFirst keeps the network's own order at the head.
                    // Example: servers A,B,C with high priority give primary A,B in front and C at
                    // the front of the extra list.
                    for (int i = l1 - 1; i >= 0; --i) {
                        mCachedDns.addFirst(dnss.get(i));
                    }

                    for (int i = dnss.size() - 1; i >= l1; --i) {
                        mCachedDnsExt.addFirst(dnss.get(i));
                    }
                } else {
                    // Low-priority servers are appended in order behind what is already cached.
                    for (int i = 0; i < l1; i++) {
                        mCachedDns.addLast(dnss.get(i));
                    }

                    for (int i = l1; i < dnss.size(); i++) {
                        mCachedDnsExt.addLast(dnss.get(i));
                    }
                }
            }
        }
    }
}
