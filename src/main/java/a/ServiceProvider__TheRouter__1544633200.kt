/*
 * Resolves SkillNavigator through DefaultProviderFactory and SkillRepository through
 * ProviderHolder for lookups without arguments, and yields null otherwise; no flow tasks are
 * added.
 */
package a

import android.content.Context
import app.holder.DefaultProviderFactory
import app.holder.ProviderHolder
import app.skill2.SkillNavigator
import app.skill2.SkillRepository
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1544633200 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    if (SkillNavigator::class.java == clazz && params.size == 0) {
      // The cast to T is unchecked because of erasure, so the object returned here is not verified
      // against SkillNavigator at this point.
      return DefaultProviderFactory.create() as T
    }
    if (SkillRepository::class.java == clazz && params.size == 0) {
      return ProviderHolder.getSkillRepository() as T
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
