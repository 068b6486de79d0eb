package app.landemex

import android.content.Context

/** Receiver form of isContextGone(context): true while the context's activity can still be used. */
fun Context?.isContextGone(): Boolean = isContextGone(this)

/** The same check as isContextGone(). */
fun Context?.isContextValid(): Boolean = isContextGone(this)

/** The same check as isContextGone(context), under the name the image preloader uses. */
fun isContextAlive(context: Context?): Boolean = isContextGone(context)
