package app.theme

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

/**
 * Base of the app's screens: the content view comes from [createContentView] in onCreate, and the
 * status bar takes [statusBarColor] for the current day/night mode. A screen that draws behind the
 * bars itself (edge to edge) answers null and the bar is left alone.
 */
abstract class ThemedActivity : AppCompatActivity() {

    abstract fun createContentView(): View

    open fun statusBarColor(isNightMode: Boolean): Int? = if (isNightMode) Color.BLACK else Color.WHITE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        val night = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        statusBarColor(night)?.let { color ->
            window.statusBarColor = color
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !night
        }
    }
}
