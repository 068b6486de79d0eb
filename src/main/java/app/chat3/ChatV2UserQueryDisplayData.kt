/*
 * Decides which references of a user query to display: pic_comment references are deduped by URL,
 * and a lone one, with no file references, is pulled out as the pic comment and hidden from the
 * visible list.
 */
package app.chat3

data class ChatV2UserQueryDisplayData(
    val rawQuery: String,
    val plainText: String,
    val segments: List<*>,
    val references: List<ChatV2QueryReference>,
    val fileReferences: List<ChatV2QueryReference>,
    val picCommentReferences: List<ChatV2QueryReference>,
) {
    fun getPicComment(): ChatV2QueryReference? {
        return getPicCommentReference(references, fileReferences)
    }

    fun getPicCommentReference(
        references: List<ChatV2QueryReference>,
        fileReferences: List<ChatV2QueryReference>,
    ): ChatV2QueryReference? {
        val displayReferences = dedupePicComments(references)
        return if (hasSinglePicComment(displayReferences, fileReferences)) {
            // The count check has just shown exactly one pic_comment, so this returns it rather
            // than null.
            displayReferences.singleOrNull { it.refType == "pic_comment" }
        } else {
            null
        }
    }

    fun getVisibleReferences(): List<ChatV2QueryReference> {
        return filterVisibleReferences(references, fileReferences)
    }

    fun filterVisibleReferences(
        references: List<ChatV2QueryReference>,
        fileReferences: List<ChatV2QueryReference>,
    ): List<ChatV2QueryReference> {
        val displayReferences = dedupePicComments(references)
        return if (hasSinglePicComment(displayReferences, fileReferences)) {
            // Skill and plugin references are always hidden; pic_comment is hidden only when it is
            // shown separately.
            displayReferences.filter {
                it.refType != "skill" && it.refType != "plugin" && it.refType != "pic_comment"
            }
        } else {
            displayReferences.filter { it.refType != "skill" && it.refType != "plugin" }
        }
    }

    fun dedupePicComments(references: List<ChatV2QueryReference>): List<ChatV2QueryReference> {
        val seen = mutableSetOf<String>()
        return references.filter { reference ->
            if (reference.refType != "pic_comment") {
                return@filter true
            }
            // seen.add returns false for an already seen URL, so only the first pic_comment per
            // trimmed fileUrl is kept, while those with a blank or null fileUrl are all kept.
            val key = reference.fileUrl?.trim().orEmpty()
            if (key.isBlank()) {
                return@filter true
            }
            seen.add(key)
        }
    }

    fun hasSinglePicComment(references: List<ChatV2QueryReference>, fileReferences: List<ChatV2QueryReference>): Boolean {
        // Two distinct pic_comments, or one beside any file reference, gives false, so none is
        // extracted and they stay in the visible list.
        return references.count { it.refType == "pic_comment" } == 1 && fileReferences.isEmpty()
    }
}
