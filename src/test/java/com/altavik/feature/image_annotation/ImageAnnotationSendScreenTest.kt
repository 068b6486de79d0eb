package com.altavik.feature.image_annotation

import android.view.ViewGroup
import android.widget.TextView
import app.features.SignedInScreens
import com.cybetor.core.models.artifact.ArtifactRouteKeys
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A send from the image annotation editor without credits opens the credits sheet over it, as over the home input. */
@RunWith(RobolectricTestRunner::class)
class ImageAnnotationSendScreenTest : SignedInScreens() {
    @Test
    fun aSendWithoutCreditsOpensTheCreditsSheet() {
        val editor = open(ArtifactRouteKeys.ROUTE_IMAGE_ANNOTATION_EDIT)
        val panel = view(editor, "image_annotation_input_panel") as ViewGroup
        (panel.getChildAt(0) as TextView).text = "Make the sky bluer"
        waitFor { panel.getChildAt(1).isEnabled }
        click(panel.getChildAt(1))
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing } }
        shows(ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView, "Credits")
    }
}
