package sketch.tools

/** What a stroke marks: an area (wide strokes) or a line (narrow strokes). */
enum class SketchMode { AREA, STROKE }
