/*
 * Drives the add-resource sheet through UploadMenuLauncher in a bare FragmentActivity. The first
 * test clicks the link menu, types a padded URL into the text sheet and confirms, expecting the
 * trimmed link to reach the picked callback. The second shows the text sheet, recreates the
 * activity and expects no sheet under its tag. Fragments are looked up by tag, and the main looper
 * is idled after each step so fragment transactions and clicks settle before the next lookup.
 */
package com.altavik.shared.add_resource.internal

import android.app.Application
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.resources5.ViewIds
import app.chat.source.UploadMenuLauncher
import app.resourceupload.ResourceUploadSheets
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import com.cybetor.core.models.add_resource.UploadFileInfo
import com.therouter.TheRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The router's add-resource sheet: a link typed in its link sheet reaches the chat input's upload callback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceAddSheetTest {
    @Test
    fun aTypedLinkReachesTheUploadCallback() {
        // A plain FragmentActivity host is enough, since only its support fragment manager is
        // used.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        // Collects whatever the sheet passes to the fourth launcher argument, the files callback.
        // The other callbacks are no-ops.
        val picked = mutableListOf<UploadFileInfo>()
        // Through the chat input's launcher, which passes the sheet's files on to the input.
        UploadMenuLauncher.launchUploadSheet(
            fm, TheRouter.get(ResourceUploadSheets::class.java),
            ResourceUploadConfig(menus = listOf(ResourceUploadMenu.CAMERA, ResourceUploadMenu.LINK)),
            { picked.addAll(it) }, {}, {}, null, {}, {},
        )
        // Showing the sheet goes through a fragment transaction, which commits only once the main
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = fm.findFragmentByTag("ResourceAddBottomSheet") as ResourceAddBottomSheet
        // The link menu is the only one below the top row.
        val list = sheet.requireView().findViewById<LinearLayout>(com.fenvetra.tiangong.R.id.add_resource_menu_list)!!
        assertEquals(1, list.childCount)
        // Clicking the link row should open the text input sheet, found next by its tag.
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val input = fm.findFragmentByTag("ResourceTextInputBottomSheet") as ResourceTextInputBottomSheet
        // The spaces around the link are typed on purpose; the assertion below expects them
        // trimmed.
        input.requireView().findViewById<EditText>(ViewIds.input)!!.setText("  example.com/page ")
        input.requireView().findViewById<TextView>(ViewIds.confirm)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The expected entry is built with UploadFileInfo.url and tagged with LINK as its source
        // menu.
        assertEquals(listOf(UploadFileInfo.url("example.com/page", ResourceUploadMenu.LINK)), picked)
    }

    @Test
    fun aTurnedScreenClosesTheTextSheetThatLostItsCallbacks() {
        // Keeps the controller rather than the activity so the activity can be recreated below.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Shown directly with an onConfirm lambda, which recreation cannot restore.
        ResourceTextInputBottomSheet.show(controller.get().supportFragmentManager, singleLine = true, onConfirm = {})
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation the fragment manager belongs to the new activity, and no text sheet may
        // be found there.
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("ResourceTextInputBottomSheet"))
    }
}
