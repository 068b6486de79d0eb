package app.skill5

import android.content.Context
import app.home.input2.HomeInputOpenRequest
import app.home.input2.TemplateLauncher
import com.therouter.TheRouter

internal object SkillRouteDispatcher {
    fun dispatchRequest(context: Context?, request: HomeInputOpenRequest): Boolean {
        // False unless a TemplateLauncher is registered and its launchWithDefaultMode returns true.
        return TheRouter.get(TemplateLauncher::class.java)?.launchWithDefaultMode(context, request) == true
    }
}
