package app.project.list

/**
 * How a project card's more menu was opened: its more button or a long press; value is what the
 * tracking events report.
 */
enum class CardMoreSource(val value: String) {
    Button("button"),
    Press("long_press"),
}
