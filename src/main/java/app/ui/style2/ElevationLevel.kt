package app.ui.style2

/** Elevation steps of the design system, [dp] each. */
enum class ElevationLevel(val dp: Float) {
    LEVEL_0(0f),
    LEVEL_1(1f),
    LEVEL_2(2f),
    LEVEL_3(4f),
    LEVEL_4(6f),
    LEVEL_5(8f),
}
