package skill.list

/** Where a skills list stands in its load. */
enum class LoadStatus {
    Loading,
    Success,
    Error,
}
