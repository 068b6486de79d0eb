package app.popup

/**
 * Where a popup shown with END gravity lines up against its anchor: its end edge with the
 * anchor's end, or with the anchor's center.
 */
enum class PopupAnchor {
    AnchorEnd,
    AnchorCenter,
}
