/*
 * Returns a copy of either FamilyRequest variant with its flag set to value.
 */
package com.altavik.shared.artifact.family

internal fun FamilyRequest.withFlag(value: Boolean): FamilyRequest =
    when (this) {
        is FamilyRequest.DirectQuote -> copy(flag = value)
        is FamilyRequest.OpenCreateSheet -> copy(flag = value)
    }
