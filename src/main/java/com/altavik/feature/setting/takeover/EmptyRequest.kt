/*
 * Serializable class with no properties, so it encodes as an empty JSON object.
 */
package com.altavik.feature.setting.takeover

import kotlinx.serialization.Serializable

@Serializable
class EmptyRequest
