package com.bumptech.glide.annotation.ksp

/**
 * The Glide library Index for [AltavikImageGlideModule].
 */
@Index(modules = ["com.cybetor.core.imageloader.glide.AltavikImageGlideModule"])
class GlideIndexer_GlideModule_com_cybetor_core_imageloader_glide_AltavikImageGlideModule
