/*
 * Hosts the Flutter UI and answers Dart calls on the "inner_plugin" method channel with device
 * identifiers, clipboard checks, the notification settings screen and third-party SDK start-up.
 * onCreate registers the activity as a plugin, wires the channel to handleMethodCall, and creates
 * a notification channel on two device brands. The OAID is cached in a field by onOaidGet once
 * initOaid starts the helper, which happens only when Dart calls "nativeInitThirdPartySdk". Until
 * then, "getOAID" asks Umeng asynchronously and lets a MainActivityOaidListener complete the
 * reply.
 */
package com.fenvetra.tiangong;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import constants.AppConstants;

import hook.ActivityHook;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;
import java.util.UUID;

import util.ChannelUtil;
import util.LogUtil;
import util.OaidHelper;

public class MainActivity extends FlutterActivity implements FlutterPlugin, OaidHelper.OnIdsAvalid {

    /**
     * 渠道name
     */
    public String channelName = "";

    /**
     * Null until initOaid runs, which happens only through the "nativeInitThirdPartySdk" channel
     * call.
     */
    public OaidHelper oaidHelper ;

    /**
     * Created in onCreate only when a Flutter engine already exists; otherwise Dart calls on
     * "inner_plugin" get no handler.
     */
    public MethodChannel innerPluginChannel;

    /**
     * Filled by onOaidGet; while it is null or empty, getOAID falls back to an asynchronous Umeng
     * lookup.
     */
    public String oaid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs ahead of super.onCreate, so whatever it installs is in place before FlutterActivity
        // sets up its engine and views.
        ActivityHook.install(this);
        super.onCreate(savedInstanceState);
        LogUtil.log("xgstag_op", "onCreate UMConfigure = " + UMConfigure.sChannel);
        channelName = ChannelUtil.getChannel(getApplicationContext());
        Window window = this.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect; with
        // the two layout flags, content is laid out under the now transparent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Plugin registration, the channel, the meta-data log and the notification channels all
        // depend on this engine check; without an engine none of them happen.
        if (this.getFlutterEngine() != null) {
            try {
                // onAttachedToEngine and onDetachedFromEngine are empty here, so adding the
                // activity does no setup of its own, and a failure is only logged.
                this.getFlutterEngine().getPlugins().add(this);
            } catch (Exception e2) {
                LogUtil.error("Error registering plugin sdk_init_plugin, com.example.sdk_init_plugin.SdkInitPlugin ", e2.toString());
            }
            innerPluginChannel = new MethodChannel(this.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "inner_plugin");
            // Every call Dart makes on "inner_plugin" is routed to handleMethodCall.
            innerPluginChannel.setMethodCallHandler((call, result) -> this.handleMethodCall(call, result));
            if(channelName.equals("huawei")){
            }
            try {
                // Logs a manifest meta-data value; a NameNotFoundException for this app's own
                // package is rethrown unchecked and ends onCreate.
                LogUtil.log("meta_xiaomi" , " XIAOMI_APPKEY == " +  this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("XIAOMI_APPKEY"));
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
            // Build.BRAND is lowercased and matched by substring, so only two brands get a
            // channel, each with its own fixed id; other brands create none.
            String brand = Build.BRAND;
            if(brand.toLowerCase().contains("oppo")){
                String channelID = "tg_push_channel_normal";
                createPushChannel(channelID);
            }else if(brand.toLowerCase().contains("xiaomi")){
                String channelID = "114769";
                createPushChannel(channelID);
            }
        }

    }


    /**
     * 创建推送通知渠道，importance 可取：
     * NotificationManager.IMPORTANCE_NONE 关闭通知
     * NotificationManager.IMPORTANCE_MIN 开启通知，不会弹出，但没有提示音，状态栏中无显示
     * NotificationManager.IMPORTANCE_LOW 开启通知，不会弹出，不发出提示音，状态栏中显示
     * NotificationManager.IMPORTANCE_DEFAULT 开启通知，不会弹出，发出提示音，状态栏中显示
     * NotificationManager.IMPORTANCE_HIGH 开启通知，会弹出，发出提示音，状态栏中显示
     */
    public final void createPushChannel(String channelID) {
        CharSequence name = "订阅内容";
        String description = "接收天工后台的推送消息";
        // Default importance gives sound and a status-bar entry without a pop-up, as the list
        // above describes.
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelID, name, importance);
        channel.setDescription(description);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not add a second one, so running this on
        // every onCreate keeps one channel per id.
        notificationManager.createNotificationChannel(channel);
    }


    @SuppressLint("HardwareIds")
    public final String getAndroidId() {
        // ANDROID_ID may be null or empty, and the "getAndroidId" case substitutes a random value
        // when it is.
        return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public final void onHuaweiAppStart() {

    }

    /**
     * 初始化友盟
     */
    public final void initUmeng(){
        Bundle res = new Bundle();
        // Only Java and native crash capture are switched on; every other log kind in this bundle
        // is off.
        res.putBoolean("enableJavaLog", true);
        res.putBoolean("enableNativeLog",true);
        res.putBoolean("enableANRLog",false);
        res.putBoolean("enablePaLog",false);
        res.putBoolean("enableLaunchLog",false);
        res.putBoolean("enableMemLog",false);
        res.putBoolean("enableH5PageLog",false);
        res.putBoolean("enablePowerLog",false);
        UMCrash.initConfig(res);
        // 预初始化
        UMConfigure.preInit(getApplicationContext(), AppConstants.getUmengAppKey(), "vivo");
        LogUtil.log("APP-INIT", "UMConfigure = " + UMConfigure.sChannel + "   Constants.umengAppKey() = " + AppConstants.getUmengAppKey());
    }

    /**
     * 初始化各种渠道的sdk
     */
    public final void initThirdPartySdk() {
        // Umeng is configured before the OAID helper starts.
        initUmeng();
        initOaid();
    }
    public final void initOaid() {
        // Each call builds a new helper that replaces the previous one; this activity is passed as
        // the OnIdsAvalid listener that receives the results.
        oaidHelper = new OaidHelper(this, "msaoaidsec");
        oaidHelper.start(this);
    }

    @Override
    public void onOaidGet( String oaid) {
        // Stores the value that later "getOAID" calls return directly, without another lookup.
        this.oaid = oaid;
    }

    @Override
    public void onIdsValid(final String ids) {
        LogUtil.log("oaid" , "onIdsValid ids = " + ids);
    }

    public final void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtil.log("xgstag_op" , "call.method = " + call.method );
        switch (call.method) {
            // Replies true and does nothing else.
            case "InitShareAction":
                result.success(true);

                break;
            case "getAndroidId":
                try {
                    String androidId = this.getAndroidId();
                    // A null or empty id becomes "TIAN_GONG_ANDROID_ID_" plus a fresh random UUID,
                    // so the fallback differs on every call.
                    result.success(androidId == null || androidId.isEmpty() ? "TIAN_GONG_ANDROID_ID_" + UUID.randomUUID().toString() : androidId);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case "getOAID":
                // A cached OAID is returned at once; otherwise the listener replies once Umeng
                // delivers a value.
                if(!TextUtils.isEmpty(oaid)){
                    LogUtil.log("xgstag_op", "getOaid 直接返回 " + oaid);
                    result.success(oaid);
                }else{
                    UMConfigure.getOaid(this, new MainActivityOaidListener(this, result));
                }
                break;
            case "openNotificationSettings":
                // Replies true before the settings screen for this package is started.
                result.success(true);
                Intent intent1 = new Intent();
                intent1.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent1.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                startActivity(intent1);
                break;
            case "nativeInitThirdPartySdk":
                // SDK initialization runs synchronously before the reply, and an
                // IllegalStateException from a second reply is only printed.
                initThirdPartySdk();
                try {
                    result.success(true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case "checkMayPasteboardHasUrl": {

                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipDescription clipDescription = cm.getPrimaryClipDescription();
                if (clipDescription != null) {
                    // getConfidenceScore exists from API 31. Only a score of exactly 1.0 counts,
                    // so 0.9 replies false, and an exception such as an unfinished classification
                    // also gives false. On older versions any clip at all replies true.
                    if (Build.VERSION.SDK_INT >= 31) {
                        try {
                            double urlScore = clipDescription.getConfidenceScore("url");
                            result.success( urlScore == 1.0);
                        } catch (Exception e) {
                            result.success(false);
                        }
                    } else {
                        result.success(true);
                    }
                } else {
                    result.success(false);
                }
                break;
            }
            default:
                LogUtil.log("test_method", "no such method in inner_plugin channel");
                // Unknown method names are answered with error code "-1" instead of
                // notImplemented.
                result.error("-1", "no such method in inner_plugin channel", null);
                break;
        }
    }

    public final void handleStartAppAction(MethodCall call) {
        // Only the "start_app" action on one particular channel name leads anywhere; an empty or
        // different action simply returns.
        String aciton = call.argument("action");
        if(TextUtils.isEmpty(aciton)){
            return;
        }
        if(Objects.equals(aciton, "start_app")){
            if(channelName.equals("huawei") ){
                onHuaweiAppStart();
            }
        }else{
            return;
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
