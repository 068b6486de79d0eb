package com.altavik.shared.artifact.internal.website

/** Who may open a published website ("auth_status"): anyone with the link (1) or only the owner (2). */
enum class ShareScope(val code: Int) {
    Link(1),
    Myself(2);

    companion object {
        fun fromCode(code: Int?): ShareScope = entries.firstOrNull { it.code == code } ?: Link
    }
}
