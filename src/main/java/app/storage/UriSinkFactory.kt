package app.storage

import android.content.Context
import android.net.Uri
import com.liulishuo.okdownload.core.file.DownloadOutputStream
import java.io.File

public class UriSinkFactory(
    val delegate: DownloadOutputStream.Factory,
) : DownloadOutputStream.Factory {
    override fun supportSeek(): Boolean = delegate.supportSeek()

    /**
     * Every sink this factory returns is wrapped, so SyncFailedException from its flushAndSync() is never
     * thrown.
     */
    override fun create(context: Context, file: File, flushBufferSize: Int): DownloadOutputStream =
        ForwardingSink(delegate.create(context, file, flushBufferSize))

    override fun create(context: Context, uri: Uri, mode: Int): DownloadOutputStream {
        val sink = delegate.create(context, uri, mode)
        // wrap the returned sink so that sync failures are ignored.
        return ForwardingSink(sink)
    }
}
