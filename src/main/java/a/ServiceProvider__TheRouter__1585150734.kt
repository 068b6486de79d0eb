/*
 * Maps three launcher interfaces to objects from static factory calls: ProjectDetailLauncher to
 * ProjectDetailArgsSummary.createFactory(), ArtifactSheetLauncher to
 * ReportFactory.createReporter(), and ProjectMyWorksLauncher to ActionMapper.createLauncher().
 * Lookups with arguments or for other classes return null.
 */
package a

import android.content.Context
import app.artifact2.ArtifactSheetLauncher
import app.navigation.ProjectDetailLauncher
import app.navigation.ProjectMyWorksLauncher
import app.projectdetail2.ProjectDetailArgsSummary
import app.projectdetail3.ActionMapper
import app.report.ReportFactory
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1585150734 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    // The three checked classes differ, so at most one branch can match and the order of the
    // checks does not change the result.
    if (ProjectDetailLauncher::class.java == clazz && params.size == 0) {
      return ProjectDetailArgsSummary.createFactory() as T
    }
    if (ArtifactSheetLauncher::class.java == clazz && params.size == 0) {
      return ReportFactory.createReporter() as T
    }
    if (ProjectMyWorksLauncher::class.java == clazz && params.size == 0) {
      return ActionMapper.createLauncher() as T
    }
    // Null here means this provider does not serve the requested class.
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
