/*
 * Stores a per-view ViewState and a boolean flag in view tags, and resets the state of each view
 * yielded by f1_2.a or e1_2.a.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import v0.e1_2
import v0.f1_2

val stateTagKey = R.id.view_state
val flagTagKey = R.id.view_flag

/**
 * Created and stored on first read, so later reads return the same instance.
 */
val View.viewState: ViewState
    get() = this.getTag(stateTagKey) as ViewState? ?: ViewState().also {
        this.setTag(stateTagKey, it)
    }

fun View.setViewFlag(flag: Boolean) {
    setTag(flagTagKey, flag)
}

fun View.resetViewTree() {
    f1_2.a(this).forEach {
        it.viewState.reset()
    }
}

fun ViewGroup.resetGroupTree() {
    e1_2.a(this).forEach {
        it.viewState.reset()
    }
}
