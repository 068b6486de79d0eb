// Stand-in for the Aliyun SLS producer SDK's LogProducerConfig (com.aliyun.sls.android.producer,
// not served here): where logs would go. Nothing is sent in this build, so the settings are only
// kept on the object.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    public final String endpoint;
    public final String project;
    public final String logstore;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private int persistent;
    private String persistentFilePath;
    private int persistentMaxFileCount;
    private int persistentMaxFileSize;
    private int persistentMaxLogCount;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId,
            String accessKeySecret) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    /**
     * Only stored: no log is written to disk, unlike the SDK, where turning persistence on keeps
     * unsent logs in files under persistentFilePath.
     */
    public void setPersistent(int persistent) {
        this.persistent = persistent;
    }

    public void setPersistentFilePath(String path) {
        this.persistentFilePath = path;
    }

    public void setPersistentMaxFileCount(int count) {
        this.persistentMaxFileCount = count;
    }

    public void setPersistentMaxFileSize(int size) {
        this.persistentMaxFileSize = size;
    }

    public void setPersistentMaxLogCount(int count) {
        this.persistentMaxLogCount = count;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
