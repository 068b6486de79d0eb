/*
 * Pairs an id with a title; both are required, non-null strings.
 */
package com.cybetor.core.models.add_resource

data class ProfessionalData(
    val id: String,
    val title: String,
)
