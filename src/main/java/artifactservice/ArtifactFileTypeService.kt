package artifactservice

/** Router service: whether a raw file type can be opened in the create-with-file sheet. */
interface ArtifactFileTypeService {
    fun isSupported(rawFileType: String): Boolean
}
