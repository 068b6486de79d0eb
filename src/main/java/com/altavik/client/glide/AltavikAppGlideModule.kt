/*
 * Configures Glide for the app and turns off scanning the manifest for older Glide modules.
 */
package com.altavik.client.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class AltavikAppGlideModule : AppGlideModule() {
    override fun isManifestParsingEnabled(): Boolean = false
}
