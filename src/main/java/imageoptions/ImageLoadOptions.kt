package imageoptions

import com.bumptech.glide.load.Option

/**
 * Glide options that ImageUrlHelper reads when it rewrites an image URL: load the original,
 * centre on faces, and a fixed width and height. Unset options read null.
 */
object ImageLoadOptions {
    val originalOption: Option<Boolean> = Option.memory("imageoptions.original")
    val faceCenterOption: Option<Boolean> = Option.memory("imageoptions.facecenter")
    val widthOption: Option<Int> = Option.memory("imageoptions.width")
    val heightOption: Option<Int> = Option.memory("imageoptions.height")
}
