/*
 * Keeps endpoint settings per integer type in a static map: an HTTP base URL, an optional TCP
 * host, port 80 and a type-specific path. The constructor registers the defaults, choosing debug
 * or release values from the SDK config. The update methods later override single fields unless
 * customDomainDisabled is set.
 */
package analytics2;

import java.util.HashMap;
import java.util.Map;

import engine.util.Logger;
import engine.util.ValueChecks;
import response.cache.CustomDomainConfig;

/**
 * Singleton holding one DomainConfig per integer type. Building it registers the defaults, which
 * reads the debug flag from the TorleLia SDK config, so that config has to be available first.
 */
public class DomainNameManager {
    public static volatile DomainNameManager instance = null;
    /**
     * Keyed by boxed int type and shared by every instance, so registering a type again replaces
     * its earlier entry.
     */
    public static final Map configs = new HashMap<>();
    private static final String HOST_RULE = "https://rule.analytics-sdk.example/";
    private static final String HOST_RECEIVER = "https://api-receiver.analytics-sdk.example/";
    private static final String HOST_COMMAND = "https://command.analytics-sdk.example/";
    /**
     * When true, every update method logs a warning and returns without changing anything.
     */
    public static boolean customDomainDisabled = false;

    /**
     * Registration runs inside the constructor, so the first getInstance call performs it once
     * under the class lock.
     */
    public DomainNameManager() {
        init();
    }

    public static DomainNameManager getInstance() {
        if (instance == null) {
            synchronized (DomainNameManager.class) {
                if (instance == null) {
                    instance = new DomainNameManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a type that was never registered.
     */
    public DomainConfig getConfig(int type) {
        return (DomainConfig) configs.get(type);
    }

    /**
     * Every config starts on port 80, and a type without a case below gets a null path.
     */
    public static void addConfig(int type, String httpUrl, String tcpHost) {
        DomainConfig config = new DomainConfig(type, httpUrl, tcpHost, 80);
        String path = null;
        switch (type) {
            case 1:
                path = "rule/config/global/info";
                break;
            case 2:
                // In debug mode type 2 gets the debug path; otherwise it falls through to case 3
                // and shares the regular receive path.
                if (TorleLia.getInstance().getSdkConfig().isDebugMode()) {
                    path = "datareceiver/receive/v1/debugApi";
                    break;
                }
            case 3:
                path = "datareceiver/receive/v1/api";
                break;
            case 4:
                path = "receiver/api/sdk/attr/v3";
                break;
            case 5:
                path = "rule/config/get";
                break;
            case 6:
                path = "receiver/api/sdk/deeplink";
                break;
            case 7:
                path = "getSeAdd";
                break;
            case 8:
                path = "api/adshow";
                break;
            case 9:
                path = "api/sdk_settings";
                break;

        }
        config.setPath(path);
        configs.put(type, config);
    }

    /**
     * Mutable holder; getConfig returns the shared instance, so the setters change what every
     * later caller sees.
     */
    public static class DomainConfig {
        public final int type;
        public String httpUrl;
        public String tcpHost;
        public String path;
        public int port;

        public DomainConfig(int type, String httpUrl, String tcpHost, int port) {
            this.type = type;
            this.httpUrl = httpUrl;
            this.tcpHost = tcpHost;
            this.port = port;
        }

        public String getHttpUrl() {
            return httpUrl;
        }

        public String getTcpHost() {
            return tcpHost;
        }

        public int getPort() {
            return port;
        }

        public String getPath() {
            return path;
        }

        public void setHttpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
        }

        public void setTcpHost(String tcpHost) {
            this.tcpHost = tcpHost;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    public final void init() {
        registerDefaults();
    }

    // only an empty config is accepted
    public boolean validateConfig(CustomDomainConfig config) {
        if (!ValueChecks.isNull(config)) {
            throw null;
        }
        return true;
    }

    // only an empty config is accepted
    public void checkConfig(CustomDomainConfig config) {
        if (!ValueChecks.isNull(config)) {
            throw null;
        }
    }

    /**
     * Types 1 and 5 share the rule host, and types 8 and 9 share the command host. Types 6 through
     * 9 get no TCP host. Debug mode picks the TCP host for types 2 and 3.
     */
    public final void registerDefaults() {
        addConfig(1, HOST_RULE, "tcp-rule.analytics-sdk.example");
        addConfig(5, HOST_RULE, "tcp-rule.analytics-sdk.example");
        addConfig(8, HOST_COMMAND, null);
        addConfig(9, HOST_COMMAND, null);
        if (TorleLia.getInstance().getSdkConfig().isDebugMode()) {
            addConfig(2, HOST_RECEIVER, "tcp-receiver.analytics-sdk.example");
            addConfig(3, HOST_RECEIVER, "tcp-receiver.analytics-sdk.example");
        } else {
            addConfig(2, HOST_RECEIVER, "tcp-gateway.analytics-sdk.example");
            addConfig(3, HOST_RECEIVER, "tcp-gateway.analytics-sdk.example");
        }
        addConfig(4, HOST_RECEIVER, "tcp-receiver.analytics-sdk.example");
        addConfig(6, HOST_RECEIVER, null);
        addConfig(7, "https://api-receiver-ipv6.analytics-sdk.example/", null);
    }


    /**
     * A null URL is ignored before the disabled flag is checked, so it never logs. A known type
     * has only its URL replaced; an unknown type is logged.
     */
    public void updateHttpUrl(int type, String url) {
        if (url == null) {
            return;
        }

        if (customDomainDisabled) {
            Logger.warn("DomainNameManager", "isCustomDomainName no support Setting !");
            return;
        }
        DomainConfig config = getConfig(type);
        if (config != null) {
            config.setHttpUrl(url);
        } else {
            Logger.warn("DomainNameManager", "updateHttpDomainFromSetting not found type: " + type);
        }
    }


    /**
     * Follows the same rules as updateHttpUrl, applied to the TCP host.
     */
    public void updateTcpHost(int type, String tcpHost) {
        if (tcpHost == null) {
            return;
        }
        if (customDomainDisabled) {
            Logger.warn("DomainNameManager", "isCustomDomainName no support Setting !");
            return;
        }
        DomainConfig config = getConfig(type);
        if (config != null) {
            config.setTcpHost(tcpHost);
        } else {
            Logger.warn("DomainNameManager", "updateTcpHostFromSetting not found type: " + type);
        }
    }


    /**
     * Works like the other updates, except that an unknown type is ignored without a log.
     */
    public void updatePath(int type, String path) {
        if (path == null) {
            return;
        }
        if (customDomainDisabled) {
            Logger.warn("DomainNameManager", "isCustomDomainName no support Setting !");
            return;
        }
        DomainConfig config = getConfig(type);
        if (config != null) {
            config.setPath(path);
        }
    }

}
