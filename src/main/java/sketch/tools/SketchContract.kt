/*
 * Starts SketchActivity with no input and turns its result into the saved sketch file. parseResult
 * returns null unless the result is RESULT_OK, the intent has a "sketch_result_path" extra, and
 * that file exists and is not empty.
 */
package sketch.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.altavik.shared.sketchpad.SketchActivity
import java.io.File

/** 启动手绘 Activity 并解析结果 */
class SketchContract : ActivityResultContract<Unit, File?>() {

    override fun createIntent(context: Context, input: Unit): Intent =
        Intent(context, SketchActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?): File? {
        if (resultCode != Activity.RESULT_OK) return null
        val path = intent?.getStringExtra("sketch_result_path") ?: return null
        val file = File(path)
        return if (file.exists() && file.length() > 0) file else null
    }

    companion object
}
