package app.project2

import androidx.annotation.StringRes
import com.fenvetra.tiangong.R

/**
 * The artifact type filters of the products page, each with its label.
 */
enum class ArtifactFilterType(@StringRes val titleRes: Int) {
    Document(R.string.project_products_type_document),
    Slide(R.string.project_products_type_slide),
    Sheet(R.string.project_products_type_sheet),
    Image(R.string.project_products_type_image),
    Video(R.string.project_products_type_video),
    Audio(R.string.project_products_type_audio),
    Website(R.string.project_products_type_website),
    Other(R.string.project_products_type_other),
}
