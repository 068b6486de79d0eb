package app.template2

/**
 * Holds a category's display name together with its tag id, both as plain strings.
 */
data class TemplateCategory(
    val name: String,
    val tagId: String
)
