package app.landemex

import android.content.Context

/** Receiver form of isContextAlive(context): true while the context's activity can still be used. */
fun Context?.isContextValid(): Boolean = isContextAlive(this)
