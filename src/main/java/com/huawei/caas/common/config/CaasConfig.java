package com.huawei.caas.common.config;

/**
 * 配置类，用于管理所有配置条目
 *
 */
public class CaasConfig {
    /**
     * Only static int constants live here, and the private constructor keeps the class from being
     * instantiated. Each constant is a compile-time constant, so Java copies its value into every
     * class that reads it. Changing a value therefore reaches callers only after they are
     * recompiled too.
     */
    private CaasConfig() {
    }

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_COM_ID = 0x00;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_ACCOUNT = 0x01;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_DEVICE_ID = 0x02;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_PROFILE = 0x03;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_ACCESS_TOKEN = 0x04;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_PUSH_TOKEN = 0x05;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_PHONE_NUM = 0x06;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_DOMAIN = 0x07;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_PORT = 0x08;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_HB_WAIT_TIME = 0x09;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_HB_EXPIRE = 0x0a;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_SYNC_EVENT = 0x0d;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_LINK_ID = 0x0b;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_DEVICE_TYPE = 0x0c;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_HTTPTYPE = 0x0e;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_APP_NAME = 0x0f;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_APP_VER = 0x10;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_DEVICE_MODEL = 0x11;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_REGION_ID = 0x12;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_MCC_MNC = 0x13;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_EMUI_VER = 0x14;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_ROM_VER = 0x15;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_EXT_INFO = 0x16;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CLIENT_VER = 0x17;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_PROTOCOL_VER = 0x18;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CAASSDK_VER = 0x19;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_COUNTRY_CODE = 0x1a;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_AUTH_CODE = 0x1b;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_COMTOKEN = 0x1c;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_COMTOKEN_EXP = 0x1d;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_TRACE_ID = 0x1e;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_WIFI_IPV4ADDR = 0x1f;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_WIFI_IPV6ADDR = 0x20;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CELLULAR_IPV4ADDR = 0x21;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CELLULAR_IPV6ADDR = 0x22;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_WIFI_CONNECT_FLAG = 0x23;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CELLULAR_CONNECT_FLAG = 0x24;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RELOGIN_COUNT = 0x25;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CONSEC_RELOGIN_COUNT = 0x26;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CALL_STATE = 0x27;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CTR_IP = 0x28;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CTR_PORT = 0x29;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CTR_KEY = 0x2a;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CTR_GRPNUM = 0x2b;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CTR_EXPIR = 0x2c;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CTR_TRYNUM = 0x2d;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CTR_REQ_INTERVAL = 0x2e;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_TRS_REQ_INTERVAL = 0x2f;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_TRS_REQ_MAX_TIME = 0x30;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_TRS_ACCESS = 0x31;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_TRS_UPDATE_TIME = 0x32;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CELLULAR_NET_CLASS = 0x33;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_METERED_HINT = 0x34;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_LOCAL_MCC_MNC = 0x35;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_MAX_CALL_DURATION = 0x36;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_ROOT_KEY_FACTORY = 0x37;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_OS_VER = 0x38;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RTN_APPKEY = 0x39;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RTN_TOKEN = 0x3a;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RTN_TOKEN_EXPIRES = 0x3b;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_COUNTRY_ISO = 0x3c;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_COUNTRY_SOURCE = 0x3d;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RTN_TOKEN_TIMESTMP = 0x3e;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_COUNTRY_WHITELIST = 0x3f;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_P2P = 0x40;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_MESSAGE = 0x41;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CALL_TRANSFER = 0x42;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_LOW_LIGHT_EFFECT = 0x43;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_SUPER_RESOL_EFFECT = 0x44;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_BEAUTY = 0x45;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_TRS_PERSIST = 0x46;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_WIFI_NIC_NAME = 0x47;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CELLULAR_NIC_NAME = 0x48;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_SDK_VERSION_STATE = 0x49;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CAP_DISCOVERY_PERIOD = 0x4a;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_MEETIME_MESSAGE_CONFIG = 0x4b;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCS_MESSAGE_CONFIG = 0x4c;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCSCOMTOKEN = 0x4d;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCSCOMTOKEN_EXP = 0x4e;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCS_COM_ID = 0x4f;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCS_ACCOUNT = 0x50;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCS_SYNC_EVENT = 0x51;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCS_LOGIN_ID = 0x52;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_MEE_LOGIN_ID = 0x53;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCS_CONSEC_RELOGIN_COUNT = 0x55;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCS_RELOGIN_COUNT = 0x54;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCS_PUSH_TOKEN = 0x56;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCS_DEVICE_TYPE = 0x57;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_SUP_SAFE_MODE = 0x58;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_SAFE_MODE_CHECK_LOGIC = 0x59;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_MEETIME_CONFIG_VER = 0x5a;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RCS_CONFIG_VER = 0x5b;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_SUPPORT_CALL_SERVICE = 0x5c;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_SUPPORT_MSG_SERVICE = 0x5d;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RECENT_CONTACT_QUERY_PERIOD = 0x5e;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CONTACT_QUERY_PERIOD = 0x5f;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_SUPPORT_UPLOAD_ALL_CONTACTS = 0x60;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_BOOTTIME_HB_REQ = 0x61;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_BOOTTIME_HB_RSP = 0x62;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_SERVER_INIT_TIME = 0x63;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_EMERGENCY_CALL_CFG_VER = 0x64;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RTX_POLICY = 0x65;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_LOGIN_VERSION = 0x66;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_LOGIN_MODE = 0x67;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_MAX_PARTICIPANTS_NUM = 0x69;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_LOGIN_CONFIG = 0x6a;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_SUPPORT_FULL_SAMPLINGRATE = 0x6b;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_NUMBER_VERIFY_PERIOD = 0x68;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_SKIP_RSA_GENERATE_KEY = 0x72;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RSA_PUBKEY = 0x73;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_RSA_PRVKEY = 0x74;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CLIENT_PUBLIC_KEY = 0x76;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CLIENT_PRIVATE_KEY = 0x77;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_MSG_CLOUD_PUB_KEY = 0x78;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_MSG_CLOUD_PUB_KEY_VER = 0x79;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CLOUD_SIGNATURE = 0x7a;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_CLOUD_PUBKEY_MAX_VER = 0x7b;

    /**
     * Login and configuration uhis item
     */
    public static final int JEN_UHISIGN_CFG_MINOR_NIC_NAME = 0x7d;

    /**
     * data capsule addr
     */
    public static final int JEN_UHIDEC_CFG_SERVERADDR = 0x00;

    /**
     * data capsule port
     */
    public static final int JEN_UHIDEC_CFG_SERVERPORT = 0x01;

    /**
     * data capsule work mode
     */
    public static final int JEN_UHIDEC_CFG_WORKMODE = 0x02;

    /**
     * data capsule module location switch
     */
    public static final int JEN_UHIDEC_CFG_MP_LOC_SWITCH = 0x03;

    /**
     * UHI activation(ATP component) server address
     */
    public static final int JEN_UHIACT_CFG_SERVERADDR = 0;

    /**
     * UHI activation(ATP component) server port
     */
    public static final int JEN_UHIACT_CFG_SERVERPORT = 1;

    /**
     * UHI activation(ATP component) http type
     */
    public static final int JEN_UHIACT_CFG_HTTPTYPE = 2;

    /**
     * UHI activation(ATP component) profile
     */
    public static final int JEN_UHIACT_CFG_PROFILE = 3;

    /**
     * Call option capability set
     */
    public static final int JEN_UHISIGN_CFG_CALL_OPT_CAPABILITY = 0x80;

    /**
     * Dual-link capability
     */
    public static final int JEN_UHISIGN_CFG_DUAL_LINK_CAPABILITY = 0x81;

    /**
     * Capability to query the client work status.
     */
    public static final int JEN_UHISIGN_CFG_WORK_STATE = 0x82;
}
