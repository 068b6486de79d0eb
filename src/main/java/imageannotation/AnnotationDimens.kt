/*
 * Holds the dimen resource ids of the mark chip's circle, box, dot, corners, border, padding, gap
 * and text, not pixel values, so a caller turns each into a size through the context's resources
 * before drawing. @JvmField makes each a static field that Java code reads without a getter, and
 * every value is set once, when the object is first used.
 */
package imageannotation

import com.altavik.feature.image_annotation.R

/** Dimensions of the mark chips drawn in the image annotation input. */
object AnnotationDimens {
    @JvmField val circleSize: Int = R.dimen.image_annotation_chip_circle_size
    @JvmField val minWidth: Int = R.dimen.image_annotation_chip_min_width
    @JvmField val cornerRadius: Int = R.dimen.image_annotation_chip_corner_radius
    @JvmField val borderWidth: Int = R.dimen.image_annotation_chip_border_width
    @JvmField val circlePadding: Int = R.dimen.image_annotation_chip_circle_padding
    @JvmField val trailingPadding: Int = R.dimen.image_annotation_chip_trailing_padding
    @JvmField val circleGap: Int = R.dimen.image_annotation_chip_circle_gap
    @JvmField val dotSize: Int = R.dimen.image_annotation_chip_dot_size
    @JvmField val textSize: Int = R.dimen.image_annotation_chip_text_size
    @JvmField val boxWidth: Int = R.dimen.image_annotation_chip_box_width
    @JvmField val boxHeight: Int = R.dimen.image_annotation_chip_box_height
    @JvmField val boxRadius: Int = R.dimen.image_annotation_chip_box_radius
    @JvmField val bottomPadding: Int = R.dimen.image_annotation_chip_bottom_padding
}
