/*
 * Supplies the edit screen for an image annotation request by passing the request on to the edit
 * fragment's shared FACTORY.
 */
package com.altavik.feature.image_annotation

import androidx.fragment.app.Fragment
import app.artifact.edit.EditFragmentFactory
import com.cybetor.core.models.artifact.ImageAnnotationEditRequest

class ImageAnnotationFragmentFactory : EditFragmentFactory {
    override fun createEditFragment(request: ImageAnnotationEditRequest): Fragment {
        return ImageAnnotationEditFragment.FACTORY.createFragment(request)
    }
}
