package imageannotation

import com.altavik.feature.image_annotation.R

/** Colours of the image annotation screen. */
object ImageAnnotationColorIds {
    @JvmField val systemBars: Int = R.color.image_annotation_system_bars
}
