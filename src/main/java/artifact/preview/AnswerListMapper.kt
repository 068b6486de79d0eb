package artifact.preview

/** The kind of an entry in the artifact family page's more menu. */
enum class AnswerListMapper { Favorite, Download, CreateWithFile, SaveToKnowledge, DownloadHistory, Report }
