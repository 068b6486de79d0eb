/*
 * Gates app start on the privacy agreement. A stored version at or above the current one counts as
 * agreed; otherwise a dialog asks and records the agreement.
 */
package privacy

import android.app.Activity
import android.app.Application
import app.feedback.Notifier
import app.kvstore.MmkvStore
import app.launcher.ActivityLauncher
import app.startup2.DeviceReporter
import app.startup2.FlavorSdkBootstrap

class PrivacyAgreement : ActivityLauncher {

    override fun launch(
        host: Activity,
        onAgreed: () -> Unit,
        onRejected: () -> Unit
    ) {
        if (isReady()) {
            onAgreed()
            return
        }

        PrivacyDialog.show(
            host = host,
            onAgree = { agreeAndInit(host, onAgreed) },
            onDisagree = onRejected
        )
    }

    /**
     * The default -1 means never agreed. Raising CURRENT_PROTOCOL_VERSION makes earlier agreements
     * fall short, so the dialog shows again.
     */
    override fun isReady(): Boolean {
        return MmkvStore.getInt(
            KEY_AGREED_PROTOCOL_VERSION,
            -1
        ) >= CURRENT_PROTOCOL_VERSION
    }

    companion object {
        private const val KEY_AGREED_PROTOCOL_VERSION = "agreed_protocol_version"
        private const val CURRENT_PROTOCOL_VERSION = 20250814

        /**
         * The version is stored before the SDKs start. onAgreed runs last, after Notifier,
         * FlavorSdkBootstrap and DeviceReporter are started.
         */
        private fun agreeAndInit(host: Activity, onAgreed: () -> Unit) {
            MmkvStore.putInt(
                KEY_AGREED_PROTOCOL_VERSION,
                CURRENT_PROTOCOL_VERSION
            )
            val app = host.applicationContext as Application
            Notifier.initialize(app)
            FlavorSdkBootstrap.initialize(app)
            DeviceReporter.start(app)
            onAgreed()
        }
    }
}
