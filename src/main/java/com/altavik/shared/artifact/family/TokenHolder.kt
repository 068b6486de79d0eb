package com.altavik.shared.artifact.family

import artifact.family.ArtifactFamilyRenderToken

/**
 * Lets callers read an ArtifactFamilyRenderToken without knowing the concrete type.
 */
interface TokenHolder {
    val token: ArtifactFamilyRenderToken
}
