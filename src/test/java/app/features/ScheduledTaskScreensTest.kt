/*
 * Works the scheduled tasks pages from the list's menu and checks the jobs the server keeps in its
 * scheduler kind. Each test opens /scheduled_tasks, picks a menu entry, fills in or accepts the
 * edit page, and saves. Two tests then go back with returnTo and look for the new task in the
 * list. The locale test swaps the default locale and restores it in finally, so later tests do not
 * run under it.
 */
package app.features

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.TextView
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.obj
import server.str

/** The scheduled tasks job: a task created from the list's menu is kept by the server, listed, and runs from its page. */
@RunWith(RobolectricTestRunner::class)
class ScheduledTaskScreensTest : SignedInScreens() {

    @Test
    fun createsListsAndRunsATask() {
        val tasks = open("/scheduled_tasks") { withString("from", "") }
        click(view(tasks, "list_detail_first_image"))
        click(menu(), "Create task")
        val edit = next()
        (view(edit, "scheduled_edit_title") as TextView).text = "Morning news"
        (view(edit, "scheduled_edit_prompt") as TextView).text = "Summarize the news"
        click(view(edit, "scheduled_edit_save"))
        // The save reaches the server asynchronously, so the wait holds until the job exists.
        waitFor { server.store.kind("scheduler").isNotEmpty() }
        val job = server.store.kind("scheduler").values.single()
        assertEquals("Summarize the news", job.str("prompt"))
        // Goes back from the edit page to the list, which is then expected to show the new task.
        returnTo(tasks, edit)
        shows(tasks, "Morning news")
        click(tasks, "Morning news")
        val detail = next()
        shows(detail, "Summarize the news")
        // Run now creates a run record, and its result_summary is what the detail page must then
        // show.
        click(view(detail, "scheduled_detail_run_now"))
        waitFor { server.store.kind("run").isNotEmpty() }
        shows(detail, server.store.kind("run").values.single().str("result_summary")!!)
    }

    @Test
    fun savesATimePickedUnderALocaleWithItsOwnDigits() {
        val saved = Locale.getDefault()
        // ar-EG formats numbers with Arabic-Indic digits, so a time formatted under it would not
        // come out as ASCII digits.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"))
        try {
            val tasks = open("/scheduled_tasks") { withString("from", "") }
            click(view(tasks, "list_detail_first_image"))
            click(menu(), "Create task")
            val edit = next()
            (view(edit, "scheduled_edit_title") as TextView).text = "Morning news"
            (view(edit, "scheduled_edit_prompt") as TextView).text = "Summarize the news"
            click(view(edit, "scheduled_edit_time"))
            val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
            // Picks 7:30. The cron is saved minute first, then hour, so it reads 30 7 * * *, which
            // is daily.
            picker.updateTime(7, 30)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            click(view(edit, "scheduled_edit_save"))
            waitFor { server.store.kind("scheduler").isNotEmpty() }
            // The cron must hold ASCII digits even though the picker ran under ar-EG.
            assertEquals("30 7 * * *", server.store.kind("scheduler").values.single().str("cron_expr"))
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun createsATaskFromATemplate() {
        // The template's prompt is what a task made from it saves, with nothing typed.
        server.store.kind("template")["t1"] = obj("template_id" to "t1", "title" to "Daily digest", "prompt" to "Digest my day", "cron" to "0 9 * * *")
        val tasks = open("/scheduled_tasks") { withString("from", "") }
        click(view(tasks, "list_detail_first_image"))
        click(menu(), "Templates")
        val templates = next()
        shows(templates, "Daily digest")
        click(templates, "Daily digest")
        val edit = next()
        click(view(edit, "scheduled_edit_save"))
        waitFor { server.store.kind("scheduler").isNotEmpty() }
        assertEquals("Digest my day", server.store.kind("scheduler").values.single().str("prompt"))
        // Steps back through the pages in the reverse of the order they opened.
        returnTo(templates, edit)
        returnTo(tasks, templates)
        shows(tasks, "Daily digest")
    }
}
