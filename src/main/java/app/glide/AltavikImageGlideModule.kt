package app.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.LibraryGlideModule
import imageloading.ImageUrlLoader
import network.ImageNetwork
import java.nio.ByteBuffer

/**
 * Glide 模块
 */
@GlideModule
class AltavikImageGlideModule : LibraryGlideModule() {

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        // replace, not append, removes other GlideUrl-to-ByteBuffer loaders, so these loads
        // always go through ImageUrlLoader with ImageNetwork's client.
        registry.replace(GlideUrl::class.java, ByteBuffer::class.java, ImageUrlLoader.Factory(ImageNetwork.getClient()))
    }
}
