package app.callback

import com.altavik.feature.setting.update.UpdateResult

/** Told the outcome of each update check. */
fun interface Callback {
    fun onResult(result: UpdateResult)
}
