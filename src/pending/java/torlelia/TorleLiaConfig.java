/*
 * Holds the options passed to SDK initialisation, built from a Builder whose public fields carry
 * the defaults. The constructor copies each builder field once, mostly through Builder's static
 * accessors, so reassigning a builder field after build() leaves an existing config unchanged,
 * while lists and other objects are shared by reference. Some options stay writable on the config
 * through public non-final fields or setters. The response callback can only be set here via
 * setCallback, since the builder has no such field.
 */
package torlelia;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import response.cache.CustomDomainConfig;
import response.cache.RemoteConfigSettings;

public final class TorleLiaConfig {
    /**
     * debugMode and debugModel are separate flags: debugMode is final and fixed at build time,
     * while debugModel can still be changed through setDebugModel.
     */
    public final boolean debugMode;
    public final X509TrustManager trustManager;
    public final HostnameVerifier hostnameVerifier;
    public boolean debugModel;
    public boolean enable2GReporting;
    /**
     * This initialiser is always overwritten by the constructor, so the effective default is the
     * Builder's true.
     */
    public boolean ipv6Enabled = true;
    public boolean gdprArea;
    public final boolean coppaEnabled;
    public RemoteConfigSettings remoteConfig;
    public final boolean kidsAppEnabled;
    public final boolean adPersonalizationEnabled;
    public final boolean adUserDataEnabled;
    public final String fbAppId;
    public final boolean deferredDeeplinkEnabled;
    public final boolean multiProcessSupport;

    /**
     * As with ipv6Enabled, these initialisers are replaced in the constructor by the Builder's
     * values, which are all true by default.
     */
    public boolean oaidEnabled = true;
    public boolean androidIdEnabled = true;
    public boolean imeiEnabled = true;
    /**
     * Raw List copied by reference from the builder; null unless the builder's partners field was
     * set.
     */
    public final List partners;
    /**
     * Boxed Boolean, so both retry flags are null when never set on the builder, and toString then
     * prints "null" for them.
     */
    public final Boolean disableOaidRetry;
    public final Boolean disableGaidRetry;

    /**
     * Not copied from the builder; stays null until setCallback is called.
     */
    public ResponseListener callback;


    public final List autoTrackEventTypeList;

    public TorleLiaConfig(Builder builder) {
        debugMode = Builder.getDebugMode(builder);
        trustManager = Builder.getTrustManager(builder);
        hostnameVerifier = Builder.getHostnameVerifier(builder);
        debugModel = Builder.getDebugModel(builder);
        enable2GReporting = Builder.getEnable2GReporting(builder);
        ipv6Enabled = Builder.getIpv6Enabled(builder);
        autoTrackEventTypeList = Builder.getAutoTrackEventTypeList(builder);
        gdprArea = Builder.getGdprArea(builder);
        // coppaEnabled, kidsAppEnabled, fbAppId and deferredDeeplinkEnabled are read straight from
        // builder fields rather than through its static accessors; the copied values are the same
        // either way.
        coppaEnabled = builder.coppaEnabled;
        remoteConfig = Builder.getRemoteConfig(builder);
        kidsAppEnabled = builder.kidsAppEnabled;
        adPersonalizationEnabled = Builder.getAdPersonalizationEnabled(builder);
        adUserDataEnabled = Builder.getAdUserDataEnabled(builder);
        fbAppId = builder.fbAppId;
        deferredDeeplinkEnabled = builder.deferredDeeplinkEnabled;
        multiProcessSupport = Builder.getMultiProcessSupport(builder);
        oaidEnabled = Builder.getOaidEnabled(builder);
        androidIdEnabled = Builder.getAndroidIdEnabled(builder);
        imeiEnabled = Builder.getImeiEnabled(builder);
        partners = Builder.getPartners(builder);
        disableOaidRetry = Builder.getDisableOaidRetry(builder);
        disableGaidRetry = Builder.getDisableGaidRetry(builder);
    }

    /**
     * adUserDataEnabled has a getter, while adPersonalizationEnabled is reachable only through its
     * public field.
     */
    public boolean isAdUserDataEnabled() {
        return adUserDataEnabled;
    }


    public ResponseListener getCallback() {
        return callback;
    }


    public CustomDomainConfig getCustomDomain() {
        return null;
    }


    public Boolean getDisableOaidRetry() {
        return disableOaidRetry;
    }

    public String getFbAppId() {
        return fbAppId;
    }

    public List getPartners() {
        return partners;
    }

    /**
     * Lazily creates and stores a default RemoteConfigSettings, so the first call on a config
     * built without one changes the config, and later calls return that same object.
     */
    public RemoteConfigSettings getRemoteConfig() {
        if (remoteConfig == null) {
            remoteConfig = new RemoteConfigSettings();
        }
        return remoteConfig;
    }

    public boolean isAndroidIdEnabled() {
        return androidIdEnabled;
    }

    public boolean isCoppaEnabled() {
        return coppaEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isDebugModel() {
        return debugModel;
    }

    public boolean isEnable2GReporting() {
        return enable2GReporting;
    }

    public boolean isDeferredDeeplinkEnabled() {
        return deferredDeeplinkEnabled;
    }

    /**
     * Returns the ipv6Enabled field despite the different name.
     */
    public boolean isIpv6AddressEnabled() {
        return ipv6Enabled;
    }

    public boolean isGdprArea() {
        return gdprArea;
    }

    public boolean isImeiEnabled() {
        return imeiEnabled;
    }

    public boolean isKidsAppEnabled() {
        return kidsAppEnabled;
    }

    public boolean isOaidEnabled() {
        return oaidEnabled;
    }


    public boolean isMultiProcessSupport() {
        return multiProcessSupport;
    }

    /**
     * 调试模式
     *
     * @param debugModel true: 开启调试模式
     */
    public void setDebugModel(boolean debugModel) {
        // Changes only debugModel on this config; the final debugMode is unaffected.
        this.debugModel = debugModel;
    }

    /**
     * 允许上报2g网络用数据
     *
     * @param enable2GReporting true: 允许上报
     */
    public void setEnable2GReporting(boolean enable2GReporting) {
        this.enable2GReporting = enable2GReporting;
    }

    /**
     * 欧盟地区
     *
     * @param gdprArea true: 欧盟地区
     */
    public void setGdprArea(boolean gdprArea) {
        this.gdprArea = gdprArea;
    }

    /**
     * 回调接口
     */
    public void setCallback(ResponseListener callback) {
        this.callback = callback;
    }

    /**
     * Reads the remoteConfig field rather than getRemoteConfig(), so it shows null until the
     * getter has created the default.
     */
    @Override
    public String toString() {
        return "TorleLiaConfig{" +
                "debug=" + debugMode +
                ", isDebugModel=" + debugModel +
                ", isEnable2GReporting=" + enable2GReporting +
                ", enableIPV6Address=" + ipv6Enabled +
                ", isGDPRArea=" + gdprArea +
                ", isCoppaEnabled=" + coppaEnabled +
                ", isKidsAppEnabled=" + kidsAppEnabled +
                ", adPersonalizationEnabled=" + adPersonalizationEnabled +
                ", adUserDataEnabled=" + adUserDataEnabled +
                ", enableDeferredDeeplink=" + deferredDeeplinkEnabled +
                ", isSupportMultiProcess=" + multiProcessSupport +
                ", isOAIDEnabled=" + oaidEnabled +
                ", isAndroidIDEnabled=" + androidIdEnabled +
                ", isImeiEnabled=" + imeiEnabled +
                ", isDisableOAIDRetry=" + disableOaidRetry +
                ", isDisableGAIDRetry=" + disableGaidRetry +
                ", fbAppID='" + fbAppId + '\'' +
                ", customDomain=" + getCustomDomain() +
                ", autoTrackEventTypeList=" + autoTrackEventTypeList +
                ", remoteConfig=" + remoteConfig +
                ", partners=" + partners +
                '}';
    }

    /**
     * Most options are set by assigning the public fields directly. The only chaining setters are
     * setDeferredDeeplinkEnabled and setDebugModel, and build() can be called repeatedly.
     */
    public static final class Builder {
        public boolean debugMode = false;
        public X509TrustManager trustManager;
        public HostnameVerifier hostnameVerifier;
        public boolean debugModel = false;
        public boolean enable2GReporting = false;
        public boolean ipv6Enabled = true;
        public boolean gdprArea = false;
        public boolean kidsAppEnabled = false;
        public boolean coppaEnabled = false;
        public boolean adPersonalizationEnabled = false;
        public boolean adUserDataEnabled = false;
        public String fbAppId;
        /**
         * No initialiser, so Java's default of false applies.
         */
        public boolean deferredDeeplinkEnabled;
        public boolean multiProcessSupport = false;

        public boolean oaidEnabled = true;
        public boolean androidIdEnabled = true;
        public boolean imeiEnabled = true;
        /**
         * Left null unless assigned; the built config then carries null for
         * autoTrackEventTypeList.
         */
        public List autoTrackEventTypeList;

        public List partners = null;
        public Boolean disableOaidRetry;
        public Boolean disableGaidRetry;
        /**
         * Null unless assigned; the built config's getRemoteConfig() then substitutes a default.
         */
        public RemoteConfigSettings remoteConfig;


        public Builder() {
        }


        /**
         * These static accessors take the builder as an argument and feed the TorleLiaConfig
         * constructor. They perform no validation.
         */
        public static boolean getDebugMode(Builder builder) {
            return builder.debugMode;
        }


        public static X509TrustManager getTrustManager(Builder builder) {
            return builder.trustManager;
        }


        public static boolean getAdUserDataEnabled(Builder builder) {
            return builder.adUserDataEnabled;
        }


        public static boolean getMultiProcessSupport(Builder builder) {
            return builder.multiProcessSupport;
        }


        public static boolean getOaidEnabled(Builder builder) {
            return builder.oaidEnabled;
        }


        public static boolean getAndroidIdEnabled(Builder builder) {
            return builder.androidIdEnabled;
        }


        public static boolean getImeiEnabled(Builder builder) {
            return builder.imeiEnabled;
        }


        public static List getPartners(Builder builder) {
            return builder.partners;
        }


        public static Boolean getDisableOaidRetry(Builder builder) {
            return builder.disableOaidRetry;
        }


        public static Boolean getDisableGaidRetry(Builder builder) {
            return builder.disableGaidRetry;
        }


        public static HostnameVerifier getHostnameVerifier(Builder builder) {
            return builder.hostnameVerifier;
        }


        public static boolean getDebugModel(Builder builder) {
            return builder.debugModel;
        }


        public static boolean getEnable2GReporting(Builder builder) {
            return builder.enable2GReporting;
        }


        public static boolean getIpv6Enabled(Builder builder) {
            return builder.ipv6Enabled;
        }


        public static List getAutoTrackEventTypeList(Builder builder) {
            return builder.autoTrackEventTypeList;
        }


        public static boolean getGdprArea(Builder builder) {
            return builder.gdprArea;
        }


        public static RemoteConfigSettings getRemoteConfig(Builder builder) {
            return builder.remoteConfig;
        }


        public static boolean getAdPersonalizationEnabled(Builder builder) {
            return builder.adPersonalizationEnabled;
        }

        /**
         * Each call builds a new config from the builder's current field values; configs built
         * earlier are not updated.
         */
        public TorleLiaConfig build() {
            return new TorleLiaConfig(this);
        }

        /**
         * Returns this for chaining, e.g. new
         * Builder().setDebugModel(true).setDeferredDeeplinkEnabled(true).build().
         */
        public Builder setDeferredDeeplinkEnabled(boolean enable) {
            deferredDeeplinkEnabled = enable;
            return this;
        }

        public Builder setDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

    }
}
