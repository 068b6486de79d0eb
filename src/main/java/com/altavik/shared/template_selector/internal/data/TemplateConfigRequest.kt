package com.altavik.shared.template_selector.internal.data

import kotlinx.serialization.Serializable

/**
 * Empty request body.
 */
@Serializable
internal class TemplateConfigRequest
