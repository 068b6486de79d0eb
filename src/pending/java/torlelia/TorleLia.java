/*
 * Work that depends on initialisation is either run right away or queued, behind three different
 * gates. Tracking events go through runWhenReady, which checks isInitDone and uses the tracker
 * executor, and they end up saved by the database helper. Deep links check isInitDone but run on
 * the common executor. Login checks isStoreReady and uses a separate deferred-task queue. Null
 * event models are warned about and dropped before anything is queued, so they never reach the
 * database.
 */
package torlelia;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import analytics2.EventFactory;

import engine.util.DebugLog;
import engine.util.ExecutorManager;
import engine.util.Logger;

import org.json.JSONObject;

import model.LoginEventModel;
import model.OrderEventModel;
import model.PurchaseEventModel;
import model.RegisterEventModel;

/**
 * Public facade. Each call logs its arguments and delegates to the internal analytics2.TorleLia
 * singleton.
 */
public final class TorleLia {

    /**
     * Every call returns the same instance, created when SingletonHolder is first loaded.
     */
    public static TorleLia getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Only logs the SDK version banner; no fields are set up here.
     */
    public TorleLia() {
        Log.d("TorleLiaSDK", "--------------- SDK version: " + "1.3.1.3" + " SDK package type: " + "cn" + " ---------------");
    }

    public void initialize(Context context, String appKey, TorleLiaConfig config, OnInitializationCallback callback) {
        DebugLog.debug("TorleLia", "initialize",
                new DebugLog.Builder()
                        .put("appKey", appKey)
                        .put("config", config)
                        .put("onInitializationCallback", callback)
        );

        initializeSdk(context, appKey, "", config, callback);
    }

    public final void initializeSdk(Context context, String appKey, String channel, TorleLiaConfig config, OnInitializationCallback callback) {
        analytics2.TorleLia seInternal = analytics2.TorleLia.getInstance();
        // A null config is replaced by a default built from a fresh Builder, so the internal
        // initialize never receives null from this path.
        if (config == null) {
            seInternal.initialize(context, appKey, new TorleLiaConfig.Builder().build(), callback);
        } else {
            seInternal.initialize(context, appKey, config, callback);
        }
    }

    /**
     * 根据应用唯一标识，仅初始化SDK，其他的推荐使用{@link #initialize(Context, String, TorleLiaConfig, OnInitializationCallback)}
     *
     * @param context 上下文Context
     * @param appKey  应用标识
     */
    public void initializeWithAppKey(Context context, String appKey) {
        DebugLog.debug("TorleLia", "initialize",
                new DebugLog.Builder()
                        .put("appKey", appKey)
        );

        // Runs only preInit: no config and no callback are passed, unlike initialize.
        analytics2.TorleLia.getInstance().preInit(context, appKey);
    }

    public JSONObject getAttribution() {
        // Read synchronously from the attribution manager with no readiness check.
        DebugLog.info("TorleLia", "getAttribution");

        return analytics2.TorleLia.getInstance().getAttributionManager().getAttribution();
    }

    public String getDistinctId() {
        DebugLog.info("TorleLia", "getDistinctId");

        // Read synchronously from the device ID provider, with no readiness check.
        return analytics2.TorleLia.getInstance().getDeviceIdProvider().getDistinctId();
    }

    /**
     * 登录时设置用户帐号
     *
     * @param accountId 用户帐号
     */
    public void login(String accountId) {
        DebugLog.debug("TorleLia", "login",
                new DebugLog.Builder()
                        .put("accountID", accountId)
        );

        // Before the store is ready, the account ID is captured in a deferred task, which goes to
        // a queue separate from the pending-task queue used by runWhenReady.
        if (analytics2.TorleLia.getInstance().isStoreReady()) {
            analytics2.TorleLia.getInstance().setAccountId(accountId);
        } else {
            analytics2.TorleLia.getInstance().addDeferredTask(() -> {
                analytics2.TorleLia.getInstance().setAccountId(accountId);
            });
        }
    }

    /**
     * 设置渠道号
     *
     * @param channel 渠道号
     */
    public void setChannel(String channel) {
        DebugLog.debug("TorleLia", "setChannel",
                new DebugLog.Builder()
                        .put("channel", channel)
        );
        // Forwarded immediately, with no readiness check, unlike login.
        analytics2.TorleLia.getInstance().setChannel(channel);
    }

    /**
     * 初始化完成后在上报线程执行，否则加入待执行队列
     *
     * @param event 待执行的任务
     */
    public final void runWhenReady(Runnable event) {
        // Once initialisation is done the task runs on the tracker executor; before that it is
        // handed to addPendingTask on the internal singleton.
        if (analytics2.TorleLia.getInstance().isInitDone()) {
            ExecutorManager.executeTracker(event);
        } else {
            analytics2.TorleLia.getInstance().addPendingTask(event);
        }
    }

    /**
     * 深度链接上报接口
     *
     * @param uri deepLink生成的唯一地址
     */
    public void openDeeplink(Uri uri) {
        DebugLog.debug("TorleLia", "appDeeplinkOpenURI",
                new DebugLog.Builder()
                        .put("uri", uri)
        );

        // Same readiness gate as runWhenReady, but dispatched on the common executor instead of
        // the tracker one.
        final Runnable block = () -> analytics2.TorleLia.getInstance().handleDeepLink(uri);
        if (analytics2.TorleLia.getInstance().isInitDone()) {
            ExecutorManager.executeCommon(block);
        } else {
            analytics2.TorleLia.getInstance().addPendingTask(block);
        }
    }

    /**
     * AB实验分流
     *
     * @param id          实验ID
     * @param groupId     分组ID
     * @param shuntResult 分流结果
     */
    public void trackAbTestShunt(String id, String groupId, int shuntResult) {
        DebugLog.debug("TorleLia", "trackABtestShunt",
                new DebugLog.Builder()
                        .put("experimentId", id)
                        .put("experimentGroupId", groupId)
                        .put("experimentStatus", shuntResult)
        );

        // The three arguments are captured by the lambda and turned into an event only when the
        // task runs.
        runWhenReady(() -> analytics2.TorleLia.getInstance().getDbHelper()
                .save(EventFactory.createAbTestingShuntEvent(id, groupId, shuntResult)));
    }

    /**
     * 应用登录事件上报
     *
     * @param loginEventModel 应用登录数据模型
     */
    public void trackAppLogin(LoginEventModel loginEventModel) {
        DebugLog.debug("TorleLia", "trackAppLogin",
                new DebugLog.Builder()
                        .put("seLoginEventModel", loginEventModel)
        );
        // A null model is logged as a warning and nothing is queued; the same guard precedes each
        // of the register, order and purchase methods below.
        if (loginEventModel == null) {
            Logger.logWarn("TorleLia", "seLoginEventModel is null, [trackAppLogin] event will not be tracked.");
            return;
        }
        // The event object is built inside the task, so it is created only when the tracker
        // executor runs it, immediately or after being queued.
        runWhenReady(() -> analytics2.TorleLia.getInstance().getDbHelper()
                .save(EventFactory.createLoginEvent(loginEventModel)));
    }

    /**
     * 应用注册事件上报
     *
     * @param registerEventModel 应用注册数据模型
     */
    public void trackAppRegister(RegisterEventModel registerEventModel) {
        DebugLog.debug("TorleLia", "trackAppRegister",
                new DebugLog.Builder()
                        .put("seRegisterEventModel", registerEventModel)
        );
        if (registerEventModel == null) {
            Logger.logWarn("TorleLia", "seRegisterEventModel is null, [trackAppRegister] event will not be tracked.");
            return;
        }
        runWhenReady(() -> analytics2.TorleLia.getInstance().getDbHelper()
                .save(EventFactory.createRegisterEvent(registerEventModel)));
    }

    /**
     * 订单创建事件上报
     *
     * @param orderEventModel 订单数据模型
     */
    public void trackOrder(OrderEventModel orderEventModel) {
        DebugLog.debug("TorleLia", "trackOrder",
                new DebugLog.Builder()
                        .put("seOrderEventModel", orderEventModel)
        );
        if (orderEventModel == null) {
            Logger.logWarn("TorleLia", "seOrderEventModel is null, [trackOrder] event will not be tracked.");
            return;
        }
        // Order events take the same path as login events: built and saved on the tracker executor
        // once initialisation is done.
        runWhenReady(() -> analytics2.TorleLia.getInstance().getDbHelper()
                .save(EventFactory.createOrderEvent(orderEventModel)));
    }

    /**
     * 付费事件上报
     *
     * @param purchaseEventModel 付费数据模型
     */
    public void trackPurchase(PurchaseEventModel purchaseEventModel) {
        DebugLog.debug("TorleLia", "trackPurchase",
                new DebugLog.Builder()
                        .put("sePurchaseEventModel", purchaseEventModel)
        );
        if (purchaseEventModel == null) {
            Logger.logWarn("TorleLia", "sePurchaseEventModel is null, [trackPurchase] event will not be tracked.");
            return;
        }
        runWhenReady(() -> analytics2.TorleLia.getInstance().getDbHelper()
                .save(EventFactory.createPurchaseEvent(purchaseEventModel)));
    }

    /**
     * Holds the eagerly constructed instance; loading this class runs the TorleLia constructor and
     * prints the version banner once.
     */
    public static abstract class SingletonHolder {
        public static final TorleLia instance = new TorleLia();

        public static TorleLia getInstance() {
            return SingletonHolder.instance;
        }
    }
}
