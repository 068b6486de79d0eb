package app.landemex

import android.content.Context

/** Receiver form of isContextGone(context): true while the context's activity can still be used. */
fun Context?.isContextGone(): Boolean = isContextGone(this)

/** The same check as isContextGone(). */
fun Context?.isContextValid(): Boolean = isContextGone(this)
