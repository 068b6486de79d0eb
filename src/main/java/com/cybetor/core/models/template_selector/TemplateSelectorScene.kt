/*
 * Names five template scenes, each carrying a lowercase string in wireValue.
 */
package com.cybetor.core.models.template_selector

enum class TemplateSelectorScene(val wireValue: String) {
    PPT("ppt"),
    DOCUMENT("doc"),
    SHEET("excel"),
    IMAGE("poster"),
    WEBSITE("website")
}
