package imageannotation

import com.altavik.feature.image_annotation.R

/** Colours of the mark chips drawn in the image annotation input. */
object AnnotationColors {
    @JvmField val chipBackground: Int = R.color.image_annotation_chip_background
    @JvmField val chipBorder: Int = R.color.image_annotation_chip_border
    @JvmField val markNumberBackground: Int = R.color.image_annotation_mark_number_background
    @JvmField val markNumberText: Int = R.color.image_annotation_mark_number_text
}
