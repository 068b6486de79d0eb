/*
 * Re-exports size resource ids, plus two style ids, from the generated R class under one object,
 * so views reach them through DimenRes rather than R. Each entry is a const val holding the R id
 * itself, so the id is inlined wherever it is read. Renaming a resource means changing the
 * matching line here.
 */
package app.chat.input

import com.fenvetra.tiangong.R

/**
 * Size resource ids (and the two dialog themes) the views read by name; each one is in
 * res/values/dimens_core.xml or styles_core.xml.
 */
object DimenRes {
    /**
     * Heights, radius, width, icon size, gaps, paddings and text size for annotation badges and
     * annotation chips.
     */
    const val annotationBadgeHeight = R.dimen.annotationBadgeHeight
    const val annotationBadgeRadius = R.dimen.annotationBadgeRadius
    const val annotationBadgeWidth = R.dimen.annotationBadgeWidth
    const val annotationChipHeight = R.dimen.annotationChipHeight
    const val annotationChipIconSize = R.dimen.annotationChipIconSize
    const val annotationChipIconTextGap = R.dimen.annotationChipIconTextGap
    const val annotationChipPaddingEnd = R.dimen.annotationChipPaddingEnd
    const val annotationChipPaddingStart = R.dimen.annotationChipPaddingStart
    const val annotationChipTextSize = R.dimen.annotationChipTextSize
    /**
     * End margin and corner radius shared by the plain chips.
     */
    const val chipMarginEnd = R.dimen.chipMarginEnd
    const val chipRadius = R.dimen.chipRadius
    /**
     * Sizes for the read-only chip and the read-only text: height, icon, widest text, text size
     * and line spacing.
     */
    const val readonly_chip_height = R.dimen.readonly_chip_height
    const val readonly_chip_icon_size = R.dimen.readonly_chip_icon_size
    const val readonly_chip_text_max_width = R.dimen.readonly_chip_text_max_width
    const val readonly_chip_text_size = R.dimen.readonly_chip_text_size
    const val readonly_text_line_spacing = R.dimen.readonly_text_line_spacing
    const val readonly_text_size = R.dimen.readonly_text_size
    /**
     * Gap and paddings for reference chips.
     */
    const val referenceChipIconTextGap = R.dimen.referenceChipIconTextGap
    const val referenceChipPaddingEnd = R.dimen.referenceChipPaddingEnd
    const val referenceChipPaddingStart = R.dimen.referenceChipPaddingStart
    /**
     * Lowest height the voice recording overlay may take.
     */
    const val voice_recording_overlay_min_height = R.dimen.voice_recording_overlay_min_height
    /**
     * Elevation, margins, padding and size of the back-to-top button.
     */
    const val backToTopElevation = R.dimen.backToTopElevation
    const val backToTopMarginBottom = R.dimen.backToTopMarginBottom
    const val backToTopMarginEnd = R.dimen.backToTopMarginEnd
    const val backToTopPadding = R.dimen.backToTopPadding
    const val backToTopSize = R.dimen.backToTopSize
    /**
     * Cell padding, text size and width, divider width and row height for grid cells.
     */
    const val gridCellPadding = R.dimen.gridCellPadding
    const val gridCellTextSize = R.dimen.gridCellTextSize
    const val gridCellWidth = R.dimen.gridCellWidth
    const val gridDividerWidth = R.dimen.gridDividerWidth
    const val gridRowHeight = R.dimen.gridRowHeight
    const val loadingPadding = R.dimen.loadingPadding
    const val loadingSize = R.dimen.loadingSize
    /**
     * Spacing and text size for log lines.
     */
    const val logLineSpacing = R.dimen.logLineSpacing
    const val logTextSize = R.dimen.logTextSize
    /**
     * Footer height, text start margin and text size.
     */
    const val footerHeight = R.dimen.footerHeight
    const val footerTextMarginStart = R.dimen.footerTextMarginStart
    const val footerTextSize = R.dimen.footerTextSize
    const val progressSize = R.dimen.progressSize
    const val r = R.dimen.r
    const val s = R.dimen.s
    const val t = R.dimen.t
    const val u = R.dimen.u
    const val v = R.dimen.v
    const val w = R.dimen.w
    /**
     * Item height and padding, offset, text size and width for the speed popup.
     */
    const val speedPopupItemHeight = R.dimen.speedPopupItemHeight
    const val speedPopupItemPadding = R.dimen.speedPopupItemPadding
    const val speedPopupOffset = R.dimen.speedPopupOffset
    const val speedPopupTextSize = R.dimen.speedPopupTextSize
    const val speedPopupWidth = R.dimen.speedPopupWidth
    const val sheetCornerRadius = R.dimen.sheetCornerRadius
    const val titleBarHeight = R.dimen.titleBarHeight
    const val topInset = R.dimen.topInset
    /**
     * These two are R.style ids, not sizes, so they go where a theme is expected and never to
     * getDimension.
     */
    const val bottomSheetTheme = R.style.bottomSheetTheme
    const val updateDownloadedDialog = R.style.updateDownloadedDialog
}
