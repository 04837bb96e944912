/*
 * Process-wide singleton that creates real-time transport engines through reflection, registers
 * them in an RtxEngineAdapter under bit-flag type codes, and chooses which type a call session
 * uses. Ability is a bitmask: the SDK side depends on which implementation classes load and on the
 * enable flags, and it is ANDed with the union of the cloud policy types that setTrsRtxPolicy
 * stores in priority order. Both handleRtxEngineDecision overloads end in
 * setExpectedRtxTypeInternal, which applies any forced type, clears the P2P flag and tells the
 * adapter which engine to use. Call order matters: init must come before createAgoraEngine or
 * createHRTSAEngine, the matching enable call must come before either, and setForceRtxType must
 * come before setTrsRtxPolicy to filter the policy.
 */
package com.huawei.caas.rtx;

import android.content.Context;
import android.widget.Toast;

import com.huawei.caas.optnet.IAbilitySupporter;
import com.huawei.caas.rtx.model.RtxPolicyEntity;
import com.huawei.caas.rtx.utils.HwLogUtil;
import com.huawei.usp.UspSys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * RTX接口工厂类
 */
public class RtxEngineManager {
    public static final int CHANNEL_TYPE_P2P = 2;

    private static final String LOG_TAG = "RtxEngineManager";

    /**
     * Both class names are loaded by reflection; whether they load also decides the SDK ability
     * bits in getSdkRtxAbility.
     */
    private static final String CLASS_NAME_NGRTC_ENGINE = "com.huawei.caas.rtx.ngrtc.NgRtcEngineImpl";

    private static final String CLASS_NAME_RTX_ENGINE = "com.huawei.caas.rtx.rtx.RtxEngineImpl";
    /**
     * The type codes are single bits (0x0008, 0x0010, 0x1000), so they can be ORed into ability
     * masks; RTX_TYPE_MASK works out to 0x1018.
     */
    public static final int RTX_TYPE_NG_RTC = 0x0008;
    public static final int RTX_TYPE_DEFAULT = RTX_TYPE_NG_RTC;
    public static final int RTX_TYPE_AGORA = 0x0010;
    public static final int RTX_TYPE_HRTSA = 0x1000;
    /**
     * Used as the "no forced type" marker for mForceRtxType.
     */
    public static final int RTX_TYPE_INVALID = -1;
    public static final int RTX_TYPE_MASK = RTX_TYPE_NG_RTC | RTX_TYPE_AGORA | RTX_TYPE_HRTSA;
    /**
     * Static, so one call to setShowToast applies to every use of the singleton.
     */
    private static boolean sShowToast = false;
    /**
     * Volatile so that double-checked locking in getInstance does not publish a half-built
     * instance to other threads.
     */
    private static volatile RtxEngineManager sInstance = null;
    private static final int PRIORITY_INVALID = -1;

    private static final int DST_PATH_EN_UHIDEC_PATH_P2P = 0;
    private static final int DST_PATH_EN_UHIDEC_PATH_RTN = 1;
    /**
     * Holds RTX_TYPE_INVALID or one of the three single type codes, because setForceRtxType
     * accepts nothing else.
     */
    private int mForceRtxType = RTX_TYPE_INVALID;
    private boolean isP2p = false;
    /**
     * Set only by init; createRtxEngine refuses to run while it is null.
     */
    private IRtxFeedbackContainer mRtxFeedbackContainer;
    /**
     * Rtx types ordered by ascending policy priority value. Every access synchronises on the list
     * itself, and judgePriority depends on this order.
     */
    private final List<Integer> mTrsRtxPolicy = new ArrayList<>();
    private boolean mEnableAgora = false;
    private boolean mEnableHRTSA = false;
    /**
     * Set only by createNgRtcEngine and used only to show toasts.
     */
    private Context mContext;
    /**
     * Holds every created engine by type and which one is selected; callers get it through
     * getRtxEngineAdapter.
     */
    private RtxEngineAdapter mRtxEngineAdapter = new RtxEngineAdapter();

    /**
     * Private, so the only instance comes from getInstance; the log mask is set before any logging
     * by this class.
     */
    private RtxEngineManager() {
        HwLogUtil.setLogMask();
    }

    /**
     * Loads the class, looks up a method declared on it with exactly these parameter types, and
     * invokes it with the Class object as receiver, which reflection ignores for static methods.
     * Every failure is logged and turned into a RuntimeException, including an exception thrown by
     * the target, which arrives wrapped in InvocationTargetException, so callers only need to
     * catch RuntimeException.
     */
    private static Object callStaticMethodForReturn(
            String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException exception) {
            HwLogUtil.e(LOG_TAG,  "callStaticMethodForReturn, class not find.");
            throw new RuntimeException("Class Not find.");
        }

        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            return method.invoke(clazz, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                exception) {
            HwLogUtil.e(LOG_TAG, "callStaticMethodForReturn, invoke method error.");
            throw new RuntimeException("Failed to call the method.");
        } catch (Exception e) {
            HwLogUtil.e(LOG_TAG, "callStaticMethodForReturn, invoke method error: unknown exception.");
            throw new RuntimeException("Failed to call the method.");
        }
    }

    /**
     * Same lookup and error handling as callStaticMethodForReturn, but discards the result.
     */
    private static void callStaticMethodNoReturn(
            String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException exception) {
            HwLogUtil.e(LOG_TAG, "callStaticMethodForReturn, class not find.");
            throw new RuntimeException("Class Not find.");
        }

        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.invoke(clazz, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                exception) {
            HwLogUtil.e(LOG_TAG, "callStaticMethodForReturn, invoke method error.");
            throw new RuntimeException("Failed to call the method.");
        } catch (Exception e) {
            HwLogUtil.e(LOG_TAG, "callStaticMethodForReturn, invoke method error: unknown exception.");
            throw new RuntimeException("Failed to call the method.");
        }
    }

    /**
     * Shared path for Agora and HRTSA. One implementation class serves both, so its static create
     * method gets expectedType to pick the flavour, along with the feedback container from init.
     * It returns false when init has not run, when reflection fails or when create returns null.
     * On success it registers the engine under expectedType, replacing any engine already stored
     * for that type.
     */
    private boolean createRtxEngine(Context context, String appId,
            IRtxEngineEventHandler rtxEngineEventHandler, final int expectedType) {
        if (mRtxFeedbackContainer == null) {
            HwLogUtil.d(LOG_TAG, "createAgoraEngine, mRtxFeedbackContainer is null.");
            return false;
        }

        IRtxEngine engine;
        try {
            engine = (IRtxEngine) callStaticMethodForReturn(
                    CLASS_NAME_RTX_ENGINE,
                    "create",
                    new Class<?>[] {
                        Context.class,
                        String.class,
                        IRtxEngineEventHandler.class,
                        IRtxFeedbackContainer.class,
                        int.class
                    },
                    new Object[] {
                        context, appId, rtxEngineEventHandler, mRtxFeedbackContainer, expectedType
                    });
        } catch (RuntimeException e) {
            HwLogUtil.e(LOG_TAG, "createRtxEngine, invoke error.");
            return false;
        }

        if (engine == null) {
            HwLogUtil.e(LOG_TAG, "createRtxEngine, mAgoraEngine is null.");
            return false;
        }
        mRtxEngineAdapter.addOrUpdateSupportRtxEngine(expectedType, engine);
        return true;
    }

    /**
     * Class.forName also initialises the class on first success; this runs on every ability query
     * and logs an error each time the class is missing.
     */
    private static boolean isClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            HwLogUtil.e(LOG_TAG, "isClassExist, class not find.");
            return false;
        }
    }

    /**
     * The type must pass the ability mask and also equal exactly one type code. For example, 0x18
     * can pass the mask test when both bits are allowed but fails the equality test.
     */
    private boolean isRoomTypeValid(int type) {
        int ability = getComplexRtxAbility();
        boolean ret = (ability & type) != 0;
        ret = ret && (type == RTX_TYPE_NG_RTC || type == RTX_TYPE_AGORA || type == RTX_TYPE_HRTSA);
        return ret;
    }

    /**
     * The policy is scanned in order, and whichever argument appears first decides the result.
     * With policy [0x10, 0x8], judgePriority(0x8, 0x10) returns -1. When right is 0, as at the
     * start of the selection loop, any left found in the policy returns 1.
     */
    private int judgePriority(int left, int right) {
        // 1: left comes first in the policy, -1: right comes first, 0: neither found
        synchronized (mTrsRtxPolicy) {
            for (int type : mTrsRtxPolicy) {
                if (left == type) {
                    return 1;
                } else if (right == type) {
                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * A forced type replaces the requested one even when it is outside the complex ability; that
     * case is only logged. For example, with force 0x10 and a request for 0x8 the result is 0x10.
     * isP2p is cleared before the adapter switches, so the toast names the engine rather than P2P.
     */
    private int setExpectedRtxTypeInternal(int type) {
        int res = type;
        // 如果设置有强制模式，则判断具体要执行的模式
        if (mForceRtxType != RTX_TYPE_INVALID && mForceRtxType != type) {
            HwLogUtil.w(LOG_TAG, "setExpectedRtxTypeInternal, try to use mForceRtxType: "
                + mForceRtxType);
            // 如果设置的强制模式不在支持的能力列表里面，则提示错误
            if ((mForceRtxType & getComplexRtxAbility()) == 0) {
                HwLogUtil.e(LOG_TAG, "setExpectedRtxTypeInternal, mForceRtxType is not"
                    + " in the complex rtx ability.");
            }
            res = mForceRtxType;
        }
        isP2p = false;
        mRtxEngineAdapter.setCallSessionRtxEngine(res);
        HwLogUtil.d(LOG_TAG, "setExpectedRtxTypeInternal, use rtxType: " + res);
        showToast();
        return res;
    }

    /**
     * 设置Toast显示
     *
     * @param showToast 是否展示
     */
    public static void setShowToast(boolean showToast) {
        sShowToast = showToast;
    }

    /**
     * Shows nothing unless toasts were enabled and createNgRtcEngine has stored a context. P2P
     * takes precedence over the engine type.
     */
    private void showToast() {
        if (sShowToast && mContext != null) {
            if (isP2p) {
                Toast.makeText(mContext, "channel: P2P", Toast.LENGTH_SHORT).show();
            } else if (mRtxEngineAdapter.getEngineType() == RTX_TYPE_NG_RTC) {
                Toast.makeText(mContext, "channel: NG-RTC", Toast.LENGTH_SHORT).show();
            } else if (mRtxEngineAdapter.getEngineType() == RTX_TYPE_AGORA) {
                Toast.makeText(mContext, "channel: Agora", Toast.LENGTH_SHORT).show();
            } else if (mRtxEngineAdapter.getEngineType() == RTX_TYPE_HRTSA) {
                Toast.makeText(mContext, "channel: HRTSA", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "channel: Unknown", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Double-checked locking creates the instance once; the native library is loaded only on that
     * first creation.
     */
    public static RtxEngineManager getInstance() {
        if (sInstance == null) {
            synchronized (RtxEngineManager.class) {
                if (sInstance == null) {
                    sInstance = new RtxEngineManager();
                    UspSys.loadLibrary("usphirtx");
                }
            }
        }
        return sInstance;
    }

    /**
     * 创建agora引擎
     *
     * @param context 上下文
     * @param appId 应用id
     * @param rtxEngineEventHandler 回调
     * @return true or false
     */
    public boolean createAgoraEngine(Context context, String appId,
        IRtxEngineEventHandler rtxEngineEventHandler) {
        HwLogUtil.d(LOG_TAG, "createAgoraEngine.");
        // Without enableAgoraRtn(true) no creation is attempted and the result is false.
        if (!mEnableAgora) {
            HwLogUtil.d(LOG_TAG, "createAgoraEngine, not enable.");
            return false;
        }
        return createRtxEngine(context, appId, rtxEngineEventHandler, RTX_TYPE_AGORA);
    }

    /**
     * Works like createAgoraEngine, but is gated by enableHRTSARtn and registers the engine under
     * RTX_TYPE_HRTSA.
     */
    public boolean createHRTSAEngine(Context context, String appId,
        IRtxEngineEventHandler rtxEngineEventHandler) {
        HwLogUtil.d(LOG_TAG, "createHRTSAEngine.");
        if (!mEnableHRTSA) {
            HwLogUtil.d(LOG_TAG, "createHRTSAEngine, not enable.");
            return false;
        }
        return createRtxEngine(context, appId, rtxEngineEventHandler, RTX_TYPE_HRTSA);
    }

    /**
     * 创建ngrtc引擎
     *
     * @param context 上下文
     * @param appId 应用id
     * @param token 令牌
     * @param rtxEngineEventHandler 回调
     * @return true or false
     */
    public boolean createNgRtcEngine(Context context, String appId, String token,
        IRtxEngineEventHandler rtxEngineEventHandler) {
        HwLogUtil.d(LOG_TAG, "createNgRtcEngine.");
        mContext = context; // for Toast

        IRtxEngine engine;
        try {
            // This create signature takes a token and no feedback container, so NG-RTC creation
            // does not depend on init.
            engine = (IRtxEngine) callStaticMethodForReturn(
                    CLASS_NAME_NGRTC_ENGINE,
                    "create",
                    new Class<?>[] {
                            Context.class, String.class, String.class, IRtxEngineEventHandler.class
                    },
                    new Object[] {context, appId, token, rtxEngineEventHandler});
        } catch (RuntimeException e) {
            HwLogUtil.e(LOG_TAG, "createNgRtcEngine, invoke error.");
            return false;
        }

        if (engine == null) {
            HwLogUtil.e(LOG_TAG, "ngrtc engine is null.");
            return false;
        }

        // Replaces any NG-RTC engine already registered, which makes isRtcAvailable return true
        // from now on.
        mRtxEngineAdapter.addOrUpdateSupportRtxEngine(RTX_TYPE_NG_RTC, engine);
        return true;
    }

    /**
     * 开启agora
     *
     * @param enable 是否开启
     */
    public void enableAgoraRtn(boolean enable) {
        HwLogUtil.i(LOG_TAG, "enableAgoraRtn, enable: " + enable);
        // Affects both creation gating and getSdkRtxAbility; engines already registered are not
        // touched.
        mEnableAgora = enable;
    }

    public void enableHRTSARtn(boolean enable) {
        HwLogUtil.i(LOG_TAG, "enableHRTSARtn, enable: " + enable);
        mEnableHRTSA = enable;
    }

    /**
     * 获取能力，综合判断SDK和云侧能力
     *
     * @return 具体的能力
     */
    public int getComplexRtxAbility() {
        // ORs every policy type into one mask; an empty policy counts as RTX_TYPE_DEFAULT. For
        // example, with policy [0x10, 0x8], Agora enabled and both classes present, 0x18 & 0x18
        // gives 0x18. With an empty policy and only the RTX class present, 0x10 & 0x8 gives 0.
        int type = 0;
        synchronized (mTrsRtxPolicy) {
            for (int rtxType : mTrsRtxPolicy) {
                type = type | rtxType;
            }
        }

        if (type == 0) {
            type = RTX_TYPE_DEFAULT;
        }

        return getSdkRtxAbility() & type;
    }

    /**
     * 获取mediaSocket地址
     *
     * @param callback 回调
     */
    public void getMediaSockIpAddrs(IRtxEngine.IFetchSockAddressCb callback) {
        mRtxEngineAdapter.getMediaSockIpAddrs(callback);
    }

    /**
     * Callers receive the adapter rather than any concrete engine.
     */
    public IRtxEngine getRtxEngineAdapter() {
        return mRtxEngineAdapter;
    }

    /**
     * 获取某类能力，例如专属能力等
     *
     * @return 设备具备的类型
     */
    public int getSdkRtxAbility() {
        // Agora and HRTSA bits need both the RTX class and their enable flag; the NG-RTC bit needs
        // only its class.
        int type = 0;
        if (isClassExist(CLASS_NAME_NGRTC_ENGINE)) {
            type = type | RTX_TYPE_NG_RTC;
        }

        if (isClassExist(CLASS_NAME_RTX_ENGINE)) {
            if (mEnableAgora) {
                type = type | RTX_TYPE_AGORA;
            }
            if (mEnableHRTSA) {
                type = type | RTX_TYPE_HRTSA;
            }
        }
        HwLogUtil.i(LOG_TAG, "getSdkRtxAbility, ability = " + type);
        return type;
    }

    /**
     * 处理channel
     *
     * @param type 期望的类型
     * @return 具体的类型
     */
    public int handleRtxEngineDecision(int type) {
        // An invalid type is only logged; the decision still goes ahead with it, or with the
        // forced type.
        if (!isRoomTypeValid(type)) {
            HwLogUtil.e(LOG_TAG, "handleRtxEngineDecision, illegal type (" + type + ").");
        }
        return setExpectedRtxTypeInternal(type);
    }

    /**
     * 获取type
     *
     * @param supportCallService supportCallService
     * @return 设备具备的类型
     */
    public int handleRtxEngineDecision(final List<Long> supportCallService) {
        // A null list returns 0 and leaves the current selection unchanged.
        if (supportCallService == null) {
            HwLogUtil.e(LOG_TAG, "handleRtxEngineDecision, illegal args.");
            return 0;
        }

        int type = RTX_TYPE_DEFAULT;
        if (!supportCallService.isEmpty()) {
            Integer[] supportRtxEngine = mRtxEngineAdapter.getSupportRtxEngine();
            // A mutable copy, so engines can be removed while the original array is still
            // iterated.
            List<Integer> rtxEngineList = new ArrayList<>(Arrays.asList(supportRtxEngine));

            boolean isOldDevice = false;
            for (Long supportCall : supportCallService) {
                // A null or 0 entry marks an old peer; the loop stops and the default type is
                // kept, unless a forced type overrides it.
                if (supportCall == null || supportCall == 0) {
                    HwLogUtil.i(LOG_TAG, "handleRtxEngineDecision, supportCallService is null, maybe old device.");
                    isOldDevice = true;
                    break;
                }

                for (Integer engineInfo : supportRtxEngine) {
                    // The Long and Integer are unboxed, so the AND is done on long values. remove
                    // gets an Integer and so uses remove(Object) rather than remove(index);
                    // removing an engine that is already gone simply returns false.
                    if ((supportCall & engineInfo) == 0) {
                        rtxEngineList.remove(engineInfo);
                    }
                }
            }

            if (!isOldDevice) {
                // Starts at 0, which is never a policy type, so the first engine found in the
                // policy always wins the first comparison. For example, with engines [0x8, 0x10],
                // peer mask 0x18 and policy [0x10, 0x8], the loop picks 0x8 and then 0x10. Engines
                // absent from the policy are never picked.
                int maxPriority = 0;
                for (int engineType : rtxEngineList) {
                    if (judgePriority(engineType, maxPriority) > 0) {
                        maxPriority = engineType;
                    }
                }

                if (maxPriority == 0) {
                    HwLogUtil.w(LOG_TAG,
                        "handleRtxEngineDecision, No available rtx engine, will use the default.");
                } else {
                    type = maxPriority;
                }
            }
        } else {
            HwLogUtil.e(LOG_TAG, "handleRtxEngineDecision, the remote list is empty.");
        }
        return setExpectedRtxTypeInternal(type);
    }

    /**
     * 初始化
     */
    public void init(IRtxFeedbackContainer rtxFeedbackContainer) {
        HwLogUtil.d(LOG_TAG, "init.");
        // Must run before createAgoraEngine or createHRTSAEngine, which return false while this is
        // null.
        mRtxFeedbackContainer = rtxFeedbackContainer;
    }

    /**
     * 获取初始化的配置执行结果
     *
     * @return true or false
     */
    public boolean isInitialForNgRtcConfig() {
        try {
            // Reflection failures are turned into false, so a missing RtcConfig class reads as
            // "not initialised".
            Boolean ret = (Boolean) callStaticMethodForReturn(
                    "com.huawei.rtc.RtcConfig", // class name
                    "getIsInitial", // method name
                    new Class<?>[] {}, // parameter
                    new Object[] {}); // args
            return ret;
        } catch (RuntimeException e) {
            HwLogUtil.e(LOG_TAG, "isInitialForNgRtcConfig, invoke error.");
            return false;
        }
    }

    public boolean isP2p() {
        return isP2p;
    }

    /**
     * True only when an NG-RTC engine is registered in the adapter; the comparison unboxes each
     * Integer.
     */
    public boolean isRtcAvailable() {
        int rtc = RTX_TYPE_NG_RTC;
        Integer[] supportRtxEngine = mRtxEngineAdapter.getSupportRtxEngine();
        for (Integer engineInfo : supportRtxEngine) {
            if (engineInfo == rtc) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置音频日志级别
     *
     * @param logLevel 日志级别
     */
    public void setAudioLogLevel(int logLevel) {
        try {
            // A reflection failure is logged and swallowed, and the level is still passed to the
            // adapter engines.
            callStaticMethodNoReturn(
                    "com.huawei.rtc.RtcConfig", // class name
                    "setAudioLogLevel", // method name
                    new Class<?>[] {int.class}, // parameter
                    new Object[] {logLevel});
        } catch (RuntimeException e) {
            HwLogUtil.e(LOG_TAG, "setAudioLogLevel, invoke error.");
        }
        mRtxEngineAdapter.setAudioLogLevel(logLevel);
    }

    /**
     * 设置强制模式
     *
     * @param type 类型
     */
    public void setForceRtxType(int type) {
        HwLogUtil.d(LOG_TAG, "setForceRtxType, rtxType: " + type);
        // safe-check
        if (type == RTX_TYPE_NG_RTC || type == RTX_TYPE_AGORA || type == RTX_TYPE_HRTSA) {
            mForceRtxType = type;
        }
    }

    public int setNetOptSupporter(IAbilitySupporter supporter) {
        RtxNetOptimizer.getInst().setAbilitySupporter(supporter);
        // Always returns 0 after handing the supporter to the network optimiser.
        return 0;
    }

    public void setP2p(boolean channelType) {
        // Returns early when nothing changes, so the same toast is not shown again;
        // setExpectedRtxTypeInternal later resets the flag to false.
        if (isP2p == channelType) return;
        isP2p = channelType;
        showToast();
    }

    public void setStringExtraParam(int entry, String param) {
        HwLogUtil.d(LOG_TAG, "setIntExtraParams, entry: " + entry + " " + param);
        mRtxEngineAdapter.setStringExtraParam(entry, param);
    }

    /**
     * 设置分流策略
     *
     * @param rtxPolicy 策略
     */
    public void setTrsRtxPolicy(List<RtxPolicyEntity> rtxPolicy) {
        if (rtxPolicy == null || rtxPolicy.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setTrsRtxPolicy, the entity list is empty.");
            return;
        }

        // Sorts the caller's list in place by ascending priority value, so lower values come
        // earlier and win in judgePriority. Null entries compare as equal.
        Collections.sort(rtxPolicy, new Comparator<RtxPolicyEntity>() {
            @Override
            public int compare(RtxPolicyEntity lhs, RtxPolicyEntity rhs) {
                if (lhs == null || rhs == null) {
                    return 0;
                }
                return lhs.getPriority() - rhs.getPriority();
            }
        });

        synchronized (mTrsRtxPolicy) {
            // A null or empty input returns before this point and keeps the previous policy;
            // otherwise the policy is fully replaced.
            mTrsRtxPolicy.clear();
            for (RtxPolicyEntity rtxPolicyEntity : rtxPolicy) {
                if (rtxPolicyEntity == null) {
                    continue;
                }

                HwLogUtil.i(LOG_TAG, "setTrsRtxPolicy, rtxPolicy: " + rtxPolicyEntity);
                // With a forced type, only matching entries are kept. For example, with force 0x10
                // and entries (0x8, priority 2) and (0x10, priority 1), the policy becomes [0x10].
                // If nothing matches, the policy ends up empty and getComplexRtxAbility falls back
                // to RTX_TYPE_DEFAULT.
                if (mForceRtxType != RTX_TYPE_INVALID
                    && rtxPolicyEntity.getRtxType() != mForceRtxType) {
                    HwLogUtil.i(LOG_TAG, "setTrsRtxPolicy, skip.");
                    continue;
                }
                mTrsRtxPolicy.add(rtxPolicyEntity.getRtxType());
            }
        }
    }

    /**
     * 设置视频日志级别
     *
     * @param logLevel 日志级别
     */
    public void setVideoLogLevel(int logLevel) {
        try {
            // As with the audio level, a reflection failure is only logged, and the adapter still
            // receives the level.
            callStaticMethodNoReturn(
                    "com.huawei.rtc.RtcConfig", // class name
                    "setVideoLogLevel", // method name
                    new Class<?>[] {int.class}, // parameter
                    new Object[] {logLevel});
        } catch (RuntimeException e) {
            HwLogUtil.e(LOG_TAG, "setVideoLogLevel, invoke error.");
        }
        mRtxEngineAdapter.setVideoLogLevel(logLevel);
    }
}
