package app.knowledge4

/** Told whether saving the given files to the knowledge base went through. */
fun interface SaveFilesCallback {
    fun onSaveFile(success: Boolean)
}
