/*
 * A FrameLayout that holds three optional views for loading, empty and error and shows at most one
 * of them, chosen by currentState. setStateViews supplies the views, and applyState or setState
 * changes the state. In CONTENT every view is hidden.
 */
package com.altavik.zallerio.view.list.state

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import app.pagestate.ListLoadState

/**
 * 通用状态容器：在容器上叠加 Loading/Empty/Error 占位视图，切换状态时按状态显隐视图。
 */
class StateContainer(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var loadingView: View? = null

    private var emptyView: View? = null

    private var errorView: View? = null

    /**
     * Kept even before any views are set, so setStateViews can replay a state chosen earlier.
     */
    var currentState: ListLoadState = ListLoadState.CONTENT
        private set

    /** 设置各个状态视图 */
    fun setStateViews(loading: View, empty: View, error: View) {
        loadingView = loading
        emptyView = empty
        errorView = error
        // Reapplies the stored state so that newly supplied views match it at once.
        applyState(currentState)
    }

    fun applyState(state: ListLoadState) {
        currentState = state
        // The safe calls skip missing views, so calling this before setStateViews only records the
        // state.
        loadingView?.visibility = if (state == ListLoadState.LOADING) View.VISIBLE else View.GONE
        emptyView?.visibility = if (state == ListLoadState.EMPTY) View.VISIBLE else View.GONE
        errorView?.visibility = if (state == ListLoadState.ERROR) View.VISIBLE else View.GONE
    }

    fun setState(state: ListLoadState) {
        applyState(state)
    }
}
