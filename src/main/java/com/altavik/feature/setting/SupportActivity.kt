/*
 * A screen for choosing a support type, with an app feedback card and a device support card, each
 * logging an event and routing through TheRouter. onCreate reads the SetupConfig from the
 * SetupSession service, or SetupConfig.default without one. If checkConfig rejects it, onCreate
 * opens the feedback page and finishes. Otherwise it applies edge-to-edge insets, binds the cards
 * and watches backupStore while started, redirecting the same way on a rejected config.
 */
package com.altavik.feature.setting

import app.analytics2.SupportEvents
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cybetor.core.models.config.SetupConfig
import com.therouter.TheRouter
import app.common.ids.ResourceIds
import app.ui.binding3.SupportTypeBinding
import kotlinx.coroutines.launch
import app.settings2.StringIds
import app.setup.SetupSession
import app.theme.ThemedActivity
import insets.EdgeToEdgeUtils

class SupportActivity : ThemedActivity() {
    private lateinit var binding: SupportTypeBinding

    override fun createContentView(): View {
        binding = SupportTypeBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val setupService = getSetupService()
        val setupConfig = setupService?.getSetupConfig() ?: SetupConfig.default
        // Returning right after finish skips insets, card binding and observation for an activity
        // that is already closing.
        if (!checkConfig(setupConfig)) {
            openFeedbackSupport()
            finish()
            return
        }

        EdgeToEdgeUtils.applyEdgeToEdge(binding.root)

        binding.iconImage.setOnClickListener { finish() }
        bindSupportCards()

        observeConfig()

        SupportEvents.INSTANCE.supportTypePageShow()
    }

    private fun bindSupportCards() {
        binding.supportCard.bind(
            title = getString(StringIds.supportAppTitle, applicationInfo.loadLabel(packageManager).toString()),
            isLast = false,
        ) {
            SupportEvents.INSTANCE.supportTypeSkywokAppClick()
            openFeedbackSupport()
        }
        binding.secondCard.bind(
            title = getString(ResourceIds.supportDeviceTitle),
            isLast = true,
        ) {
            SupportEvents.INSTANCE.supportTypeSkywokNoteClick()
            openDeviceSupport()
        }
        // secondCard is shown explicitly here, after its binding.
        binding.secondCard.isVisible = true
    }

    private fun observeConfig() {
        // Without a SetupSession there is no config stream, so nothing is observed.
        val service = getSetupService() ?: return
        lifecycleScope.launch {
            // Collection restarts on each start and is cancelled on stop; the isFinishing check
            // keeps a config that arrives while closing from opening feedback a second time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                service.backupStore.collect { config ->
                    if (!checkConfig(config) && !isFinishing) {
                        openFeedbackSupport()
                        finish()
                    }
                }
            }
        }
    }

    // No setup config enables this page, so it always redirects to feedback.
    private fun checkConfig(config: SetupConfig): Boolean = false

    private fun getSetupService(): SetupSession? = TheRouter.get(SetupSession::class.java)

    private fun openDeviceSupport() {
        // page_title passes the device card's title on to the device support page.
        TheRouter.build("/setting/support/device")
            .withString("page_title", getString(ResourceIds.supportDeviceTitle))
            .navigation(this)
    }

    private fun openFeedbackSupport() {
        TheRouter.build("/setting/support/feedback")
            .navigation(this)
    }
}
