package com.altavik.core.downloader.service

import android.content.Context
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection
import okhttp3.OkHttpClient

/**
 * Builds the OkDownload instance that DownloadTaskManager runs its tasks on: its connections go
 * through the app's HTTP client (interceptors, timeouts, headers).
 */
object OkDownloadFactory {
    @JvmStatic
    fun create(context: Context, client: OkHttpClient): OkDownload =
        OkDownload.Builder(context.applicationContext)
            .connectionFactory(DownloadOkHttp3Connection.Factory().setBuilder(client.newBuilder()))
            .build()
}
