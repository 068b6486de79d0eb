package imageannotation.model

import com.altavik.feature.image_annotation.R

/** Layouts of the image annotation screens. */
object ImageAnnotationLayoutIds {
    @JvmField val editActivity: Int = R.layout.activity_image_annotation_edit
    @JvmField val editFragment: Int = R.layout.fragment_image_annotation_edit
}
