/*
 * Holds the settings and view builders for one bottom sheet, filled in by the block passed to
 * SkyBottomSheet.show. Content comes from either contentBuilder or rawContentBuilder: setContent
 * and setRawContent each clear the other, so only the last one called is kept. setOnConfirm wraps
 * an action into onPrimaryClick and consults loadingCheck at click time.
 */
package app.bottomsheet

import android.content.Context
import android.view.View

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

    /**
     * Both content builders are nullable, but SkyBottomSheet.show requires at least one of them to
     * be non-null.
     */
    var contentBuilder: ((Context, SkyBottomSheetLayout) -> View)? = null
    var rawContentBuilder: ((Context) -> View)? = null
    var footerBuilder: ((Context, SkyBottomSheetLayout) -> View)? = null

    var onPrimaryClick: (() -> Boolean)? = null
    var onSecondaryClick: (() -> Boolean)? = null
    var onBackClick: (() -> Boolean)? = null
        private set
    var onTertiaryClick: (() -> Unit)? = null

    fun setContent(builder: (Context, SkyBottomSheetLayout) -> View) {
        contentBuilder = builder
        rawContentBuilder = null
    }

    fun setFooter(builder: (Context, SkyBottomSheetLayout) -> View) {
        footerBuilder = builder
    }

    /** The header is the sheet's custom title view, the same slot setFooter fills. */
    fun setHeader(builder: (Context, SkyBottomSheetLayout) -> View) = setFooter(builder)

    fun header(builder: (Context, SkyBottomSheetLayout) -> View) = setHeader(builder)

    fun content(builder: (Context, SkyBottomSheetLayout) -> View) = setContent(builder)

    fun setContentFactory(factory: (Context, SkyBottomSheetLayout) -> View) = setContent(factory)

    @JvmName("setTitleText")
    fun setTitle(text: CharSequence) {
        title = text
    }

    fun setShowCancel(show: Boolean) {
        showCloseButton = show
    }

    /** While this answers true, the confirm action is held back and the sheet stays open. */
    var loadingCheck: (() -> Boolean)? = null
        private set

    fun setLoadingCheck(check: () -> Boolean) {
        loadingCheck = check
    }

    /** The confirm action runs on the sheet's primary click, then the sheet closes. */
    fun setOnConfirm(action: () -> Unit) {
        // loadingCheck is read on each click, not when setOnConfirm is called. A null check counts
        // as not loading, so the action runs and false is returned.
        onPrimaryClick = {
            if (loadingCheck?.invoke() == true) {
                true
            } else {
                action()
                false
            }
        }
    }

    fun setRawContent(builder: (Context) -> View) {
        rawContentBuilder = builder
        contentBuilder = null
        // Only setRawContent sets contentChanged; setContent leaves it unchanged.
        contentChanged = true
    }
}
