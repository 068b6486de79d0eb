package app.storage

import android.content.Context
import android.net.Uri
import rb.a_2

public class UriSinkFactory(
    val delegate: a_2.a_3,
) : a_2.a_3 {
    override fun b(): Boolean = delegate.b()

    /**
     * Every sink this factory returns is wrapped, so SyncFailedException from its b() is never
     * thrown.
     */
    override fun a(context: Context, uri: Uri, mode: Int): a_2 {
        val sink = delegate.a(context, uri, mode)
        // wrap the returned sink so that sync failures are ignored.
        return ForwardingSink(sink)
    }
}
