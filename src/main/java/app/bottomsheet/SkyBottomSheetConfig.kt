package app.bottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 底部弹层配置。
 */
class SkyBottomSheetConfig {
    var title: CharSequence = ""
    var draggable: Boolean = true
    var fullScreen: Boolean = false
    var dismissible: Boolean = true
    var showCloseButton: Boolean = true
    var maxHeight: Int? = null
        private set

    var backgroundColor: Int? = null
    var cornerRadius: Float? = null

    var contentChanged: Boolean = false

    var autoExpand: Boolean = false
    var peekHeight: Int = 0
    var fillWidth: Boolean = false

    var cancelable: Boolean = true

    var contentBuilder: ((LayoutInflater, ViewGroup) -> View)? = null
    var rawContentBuilder: ((SkyBottomSheetConfig) -> Unit)? = null
    var footerBuilder: ((LayoutInflater, ViewGroup) -> View)? = null

    var onPrimaryClick: (() -> Unit)? = null
    var onSecondaryClick: (() -> Unit)? = null
    var onBackClick: (() -> Unit)? = null
        private set
    var onTertiaryClick: (() -> Unit)? = null

    /**
     * setContent and setRawContent clear each other's builder, so whichever is called last wins.
     */
    fun setContent(builder: (LayoutInflater, ViewGroup) -> View) {
        contentBuilder = builder
        rawContentBuilder = null
    }

    fun setFooter(builder: (LayoutInflater, ViewGroup) -> View) {
        footerBuilder = builder
    }

    fun setRawContent(builder: (SkyBottomSheetConfig) -> Unit) {
        rawContentBuilder = builder
        contentBuilder = null
        // Only the raw path sets contentChanged. setContent leaves the flag unchanged.
        contentChanged = true
    }
}
