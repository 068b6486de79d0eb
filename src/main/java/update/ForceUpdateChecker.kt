package update

import android.app.Application

/** Looked up through TheRouter by ForceUpdateGateTask, which hands it the Application to check. */
interface ForceUpdateChecker {
    fun check(app: Application)
}
