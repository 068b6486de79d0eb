/*
 * Sends events as log entries through an Aliyun log producer client, built once per instance from
 * fixed endpoint, project, store and credential fields. Each logEvent wraps its payload in a new
 * Log and queues it, and the flush argument becomes the client's integer flag, 1 or 0.
 */
package com.fenvetra.tiangong.analytics.ali

import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.fenvetra.tiangong.analytics.Analytics
import com.fenvetra.tiangong.logger.ALog
import org.json.JSONObject

internal class AliAnalyticsWrapper : Analytics {
    private val _endpoint = "cn-beijing.log.aliyuncs.com" //服务入口
    private var _project = "tiangong-tracedata" //project名称
    private var _logStore = "prod" //logStore名称
    private var _accessKeyId = "YOUR_ACCESS_KEY_ID"
    private var _accessKeySecret = "YOUR_ACCESS_KEY_SECRET"
    /**
     * The config reads the fields above during construction, so they must stay declared before it.
     */
    private val _config =
        LogProducerConfig(_endpoint, _project, _logStore, _accessKeyId, _accessKeySecret)
    private val _client = LogProducerClient(_config)

    override fun logEvent(arg: JSONObject?, flush: Boolean) {
        val log = Log()
        ALog.d("阿里", "logEvent json arg = " + arg)
        log.putContent(arg)
        _client.addLog(log, if (flush) 1 else 0)
    }

    override fun logEvent(arg: Map<String, Any?>?, flush: Boolean) {
        val log = Log()
        // A null map still queues an empty Log; a non-null map is converted to a JSONObject first.
        if (arg != null) log.putContent(JSONObject(arg))
        ALog.d("阿里", "logEvent map arg = " + arg)
        _client.addLog(log, if (flush) 1 else 0)
    }

    override fun flush() {
    }
}
