/*
 * Builds download infrastructure. It opens the task database eagerly so that open errors surface
 * at the call site. It also assembles a download client from a service, a URI sink and an
 * OkHttp-backed connection factory.
 */
package app.provider

import android.content.Context
import app.download.DownloadTaskDatabase
import app.download2.ServiceFactory
import app.storage.UriSinkFactory
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection
import com.therouter.TheRouter
import database.errors.DatabaseErrorHandler
import kb.e_2
import rb.b_2
import ry.z_2

/**
 * Factory for creating client instances
 */
object ClientFactory {

    /**
     * Open the database eagerly; a failure looks up the error handler and is rethrown.
     */
    fun openDatabase(context: Context): DownloadTaskDatabase {
        val db = DownloadTaskDatabase(context)
        try {
            // Reading writableDatabase forces the database to open now rather than on first use.
            db.writableDatabase
        } catch (err: Throwable) {
            // Any failure of the handler lookup is caught, so the original error is the one
            // rethrown.
            runCatching { TheRouter.get(DatabaseErrorHandler::class.java) }
            throw err
        }
        return db
    }

    /**
     * Create a configured download client
     */
    fun createDownloadClient(context: android.content.Context, okHttpClient: z_2): e_2 {
        val built = e_2.a_2(context)
            .c(ServiceFactory.create())
            .d(UriSinkFactory(b_2.a_2()))
            .b(DownloadOkHttp3Connection.Factory().setBuilder(okHttpClient.y()))
            .a()
        // If e_2.k throws for the built client, the value of e_2.l() is returned in its place.
        return runCatching {
            e_2.k(built)
            built
        }.getOrElse { e_2.l() }
    }
}
