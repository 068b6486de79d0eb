/*
 * Checks that navigating TheRouter to the image annotation edit route starts the editor activity
 * from a host. The activity, once built from that intent, must hold the edit fragment in its
 * container.
 */
package com.altavik.feature.image_annotation

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.cybetor.core.models.artifact.ArtifactRouteKeys
import com.therouter.TheRouter
import imageannotation.model.ImageAnnotationViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The image annotation route opens the editor screen, which hosts the editor. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageAnnotationEditRouteTest {
    @Test
    fun theRouteOpensTheEditorScreen() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Robolectric records the started activity without launching it, so the intent is read
        // back from the host's shadow and built by hand.
        TheRouter.build(ArtifactRouteKeys.ROUTE_IMAGE_ANNOTATION_EDIT).navigation(host)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ImageAnnotationEditActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(ImageAnnotationEditActivity::class.java, intent).setup().get()
        // The fragment must already be attached once setup returns, because the looper is not
        // idled here.
        assertTrue(screen.supportFragmentManager.findFragmentById(ImageAnnotationViewIds.fragmentContainer) is ImageAnnotationEditFragment)
    }
}
