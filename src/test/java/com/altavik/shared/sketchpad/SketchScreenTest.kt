/*
 * Opens the add-resource sheet with the sketch pad menu in a bare FragmentActivity, taps Sketch
 * pad, and builds SketchActivity from the intent started for a result. A stroke is drawn by
 * dispatching down, move and up touch events to the SketchPadView, and then OK is tapped. The
 * finished activity's result is fed back to the caller by hand. The picked callback must then
 * receive one SKETCHPAD file that is not empty on disk.
 */
package com.altavik.shared.sketchpad

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.chat.source.UploadMenuLauncher
import app.resourceupload.ResourceUploadSheets
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import com.cybetor.core.models.add_resource.UploadFileInfo
import com.therouter.TheRouter
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The sketch pad opened from the add-resource sheet: what is drawn comes back to the input as a PNG file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SketchScreenTest {
    /**
     * Returns root followed by all its descendants, depth-first.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun tap(root: View, text: String) {
        // Finds the first TextView whose text matches exactly; first throws if none does.
        var target = views(root).first { it is TextView && it.text.toString() == text }
        // Climbs to the nearest clickable ancestor, since the label can sit inside a clickable
        // row; a parent that is not a View fails the cast.
        while (!target.isClickable) target = target.parent as View
        target.performClick()
        // Idles the main looper so the click's effects, such as fragment changes or started
        // activities, have run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDrawnSketchReachesTheInput() {
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picked = mutableListOf<UploadFileInfo>()
        UploadMenuLauncher.launchUploadSheet(
            caller.supportFragmentManager, TheRouter.get(ResourceUploadSheets::class.java),
            ResourceUploadConfig(menus = listOf(ResourceUploadMenu.CAMERA, ResourceUploadMenu.SKETCHPAD)),
            { picked.addAll(it) }, {}, {}, null, {}, {},
        )
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = caller.supportFragmentManager.findFragmentByTag("ResourceAddBottomSheet")!!
        tap(sheet.requireView(), "Sketch pad")

        // The same intent is used to build the sketch screen and later to deliver its result to
        // the caller.
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        // visible() attaches the window, so the pad is laid out when the touch events arrive.
        val sketch = Robolectric.buildActivity(SketchActivity::class.java, intent).setup().visible().get()
        // Matched by simple class name, because the pad's class is not referenced in this test.
        val pad = views(sketch.window.decorView).first { it.javaClass.simpleName == "SketchPadView" }
        // All three events share the down time t, with the move and the up 10 ms apart, drawing
        // one stroke from (10, 10) to (60, 80).
        val t = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60f, 80f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60f, 80f, 0))
        tap(sketch.window.decorView, sketch.getString(android.R.string.ok))
        // Tapping OK must finish the sketch screen.
        assertTrue(sketch.isFinishing)
        // The sketch's result code and intent are handed to the caller by hand, through its
        // shadow.
        shadowOf(caller).receiveResult(intent, shadowOf(sketch).resultCode, shadowOf(sketch).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one file is expected, and it must come from the SKETCHPAD menu.
        assertEquals(listOf(ResourceUploadMenu.SKETCHPAD), picked.map { it.sourceMenu })
        // The PNG at localPath must have content; File.length is 0 for a missing file.
        assertTrue(File(picked.single().localPath).length() > 0)
    }
}
