package app.core2

import android.content.Context
import android.content.Intent
import app.home.input2.HomeInputOpenRequest
import app.home.input2.TemplateLauncher
import app.home.input2.TemplateLoadMode
import com.altavik.feature.main.MainActivity
import com.therouter.TheRouter
import com.therouter.router.Navigator
import assets.TransitionAnimations

/**
 * [TemplateLauncher] that opens the main screen on its agent tab
 * and feeds it the [HomeInputOpenRequest].
 *
 * Two launch strategies:
 *  - **Context is [MainActivity]** → hand the request to [MainActivity.dispatchHomeInputRequest].
 *  - **Any other context** → route to "/main" with TheRouter,
 *    passing the request as a serializable extra.
 */
class HomeInputNavigator : TemplateLauncher {

    override fun launch(
        context: Context?,
        request: HomeInputOpenRequest,
        transition: TemplateLoadMode,
    ): Boolean {
        // Without a context nothing can be launched, so the request is reported as not handled.
        val ctx = context ?: return false

        // Already on the main screen: hand the request over directly and return its result instead
        // of starting the activity again.
        if (ctx is MainActivity) {
            return ctx.dispatchHomeInputRequest(request)
        }

        // CLEAR_TOP with SINGLE_TOP reuses an existing main screen rather than stacking a new one;
        // NEW_TASK permits launching from a non-activity context.
        TheRouter
            .build("/main")
            .withFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK,
            )
            .withString("landing_tab", "agent")
            .withSerializable("home_input_open_request", request)
            .applyTransition(transition)
            .navigation(ctx)
        // True here means navigation was requested, not that the request was consumed.
        return true
    }

    fun Navigator.applyTransition(transition: TemplateLoadMode): Navigator = when (transition) {
        // Default leaves the router's own transition as is.
        TemplateLoadMode.Default -> this
        TemplateLoadMode.NoAnimation -> withFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        TemplateLoadMode.Fade ->
            withInAnimation(TransitionAnimations.ENTER)
                .withOutAnimation(TransitionAnimations.EXIT)
    }
}
