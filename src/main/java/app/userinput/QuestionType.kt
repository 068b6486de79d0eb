/*
 * The kinds of question a user-input card can hold.
 */
package app.userinput

enum class QuestionType {
    Unsupported,
    SingleSelect,
    MultiSelect,
    TextInput,
    DropdownSingleSelect,
    RankPriorities,
}
