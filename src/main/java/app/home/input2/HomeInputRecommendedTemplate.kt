package app.home.input2

import java.io.Serializable

/** A template offered in the area above the input. */
data class HomeInputRecommendedTemplate(
    val preview: HomeInputTemplatePreview,
) : Serializable
