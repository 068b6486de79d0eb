package sketch.tools

/** The drawing tools of the sketch pad; SketchTools gives each one its brush and size presets. */
enum class SketchTool { PENCIL, BRUSH, HIGHLIGHTER, LINE, RECTANGLE, CIRCLE, MOVE, ERASER }
