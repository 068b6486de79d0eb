package previewbus

/** What a hosted preview fragment or the preview toolbar asks PreviewActivity to do. */
sealed class PreviewAction {
    data class OpenUrl(val url: String) : PreviewAction()
    data class Download(val url: String, val fileName: String) : PreviewAction()
    data object AddToKnowledge : PreviewAction()
    data object CreateProject : PreviewAction()
    data object LoadTimeout : PreviewAction()
}
