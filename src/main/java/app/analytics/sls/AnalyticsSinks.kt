/*
 * Builds a one-element sink list holding an AliyunSlsAnalytics for the app and passes it with the
 * config to AnalyticsFacade.start.
 */
package app.analytics.sls

import android.app.Application
import analytics3.AnalyticsConfig
import analytics3.AnalyticsFacade
import analytics3.AnalyticsSink

object AnalyticsSinks {

    fun buildSinks(app: Application): List<AnalyticsSink> {
        return listOf(
            AliyunSlsAnalytics(app)
        )
    }

    fun registerSinks(config: AnalyticsConfig, sinks: List<AnalyticsSink>) {
        AnalyticsFacade.start(config, sinks)
    }
}
