/*
 * Models the two kinds of request a family screen can hold: a direct quote, or opening the
 * create-with-file sheet. Each carries a render token and a claimed flag that defaults to false.
 */
package com.altavik.shared.artifact.family

import app.artifact2.ArtifactFamilyQuoteRequest
import app.artifact2.CreateWithFileSheetRequest
import artifact.family.ArtifactFamilyRenderToken

sealed interface FamilyRequest {
    val requestId: String
    val claimed: Boolean
    val token: ArtifactFamilyRenderToken

    data class DirectQuote(
        val request: ArtifactFamilyQuoteRequest,
        override val token: ArtifactFamilyRenderToken,
        override val claimed: Boolean = false
    ) : FamilyRequest {
        /**
         * Declared in the body, so it is set once at construction and is left out of data-class
         * equals, hashCode and copy.
         */
        override val requestId: String = request.actionToken
    }

    data class OpenCreateSheet(
        val request: CreateWithFileSheetRequest,
        override val token: ArtifactFamilyRenderToken,
        override val claimed: Boolean = false
    ) : FamilyRequest {
        override val requestId: String = request.actionToken
    }
}
