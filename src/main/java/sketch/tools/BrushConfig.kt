package sketch.tools

/** A brush: its colour, stroke width and opacity in percent (0..100). */
data class BrushConfig(val color: Int, val size: Float, val opacity: Int)
