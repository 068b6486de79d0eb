/*
 * Entry point through which VisitInfoManager resolves the VisitInfoApi service from the
 * application.
 */
package app.analytics.sls

import app.lorlador.VisitInfoApi

interface VisitInfoServiceProvider {
    val visitInfoService: VisitInfoApi
}
