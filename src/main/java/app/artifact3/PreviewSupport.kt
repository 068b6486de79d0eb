package app.artifact3

/** Whether the generic family page can preview the artifact's file. */
enum class PreviewSupport { Unresolved, Supported, Unsupported }
