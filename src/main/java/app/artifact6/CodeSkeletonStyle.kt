package app.artifact6

/** The code tab skeleton: one block of code, or several (a ppt's pages). */
enum class CodeSkeletonStyle {
    Single,
    Multi
}
