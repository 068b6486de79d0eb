/*
 * Provides three home-input services by direct construction: HomeInputService as
 * HomeInputFragmentHost, LifecycleHookService as EmptyLifecycleHook, and FragmentShower as
 * SkillSheetLauncher. Each qualifying call creates a new object; requests with arguments or for
 * other classes return null, and no flow tasks are declared.
 */
package a

import android.content.Context
import app.home.input.EmptyLifecycleHook
import app.home.input.HomeInputFragmentHost
import app.home.input.SkillSheetLauncher
import app.home.input2.HomeInputService
import app.home.input2.LifecycleHookService
import app.navigation2.FragmentShower
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__181083685 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    // Equality against the interface's Class object means a request for an implementing class,
    // such as HomeInputFragmentHost itself, does not match.
    if (HomeInputService::class.java == clazz && params.size == 0) {
      return HomeInputFragmentHost() as T
    }
    if (LifecycleHookService::class.java == clazz && params.size == 0) {
      return EmptyLifecycleHook() as T
    }
    if (FragmentShower::class.java == clazz && params.size == 0) {
      return SkillSheetLauncher() as T
    }
    return null
  }

  companion object {
    @JvmStatic
    fun addFlowTask(context: Context, digraph: Digraph) {

    }
    const val FLOW_TASK_JSON: String = "{}"

    const val TAG: String = "Created by sampledev, and KSP Version is 1.3.2."

    const val THEROUTER_APT_VERSION: String = "1.3.2"

  }
}
