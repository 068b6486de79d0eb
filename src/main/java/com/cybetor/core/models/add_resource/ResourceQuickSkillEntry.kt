/*
 * Quick skill with required id and title; key and legacySubOfficeId default to null.
 */
package com.cybetor.core.models.add_resource

data class ResourceQuickSkillEntry(
    val id: String,
    val key: String? = null,
    val title: String,
    val legacySubOfficeId: String? = null,
)
