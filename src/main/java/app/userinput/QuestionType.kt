package app.userinput

/** The question type values its callers name. */
enum class QuestionType {
    Unsupported,
    SingleSelect,
    MultiSelect,
    TextInput,
    DropdownSingleSelect,
    RankPriorities,
}
