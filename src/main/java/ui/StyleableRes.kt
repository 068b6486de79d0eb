package ui

import com.fenvetra.tiangong.R

/**
 * Styleable attribute arrays and indexes the list state views read (res/values/attrs_core.xml):
 * a and b for SkyEmptyView, c to e for SkyErrorView.
 */
object StyleableRes {
    @JvmField val a: IntArray = R.styleable.SkyEmptyView
    const val b = R.styleable.SkyEmptyView_skyTitle
    @JvmField val c: IntArray = R.styleable.SkyErrorView
    const val d = R.styleable.SkyErrorView_skyActionText
    const val e = R.styleable.SkyErrorView_skyTitle
}
