/*
 * Hosts an artifact family route in a single fragment container. On first creation it reads the
 * route args from the launch intent and finishes when they are missing; otherwise it installs
 * ArtifactFamilyHostFragment with the request and the return-action flag. finishWithAction hands
 * an ArtifactSubmission back to the launching caller as a RESULT_OK extra.
 */
package com.altavik.shared.artifact

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.artifact2.ArtifactSubmission
import app.artifact6.ArtifactFamilyRouteArgs
import app.artifact.ArtifactFamilyBaseActivity
import app.artifact.ViewIds
import app.artifact.binding.PlainFrameBinding
import com.altavik.shared.artifact.family.ArtifactFamilyHostFragment
import app.landemex.LogRegistry

/**
 * Activity hosting an artifact family route in [ArtifactFamilyHostFragment].
 */
class ArtifactFamilyActivity : ArtifactFamilyBaseActivity() {

    /**
     * Assigned in createContentView, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PlainFrameBinding

    override fun createContentView(): View {
        binding = PlainFrameBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    /**
     * The caller reads the submission back from the result intent under the
     * artifact_family_action_request key.
     */
    fun finishWithAction(action: ArtifactSubmission) {
        val resultIntent = Intent().putExtra(
            "artifact_family_action_request",
            action,
        )
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the host fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState != null) return
        // Without route args the activity logs the event and finishes without setting a result, so
        // the caller sees the default RESULT_CANCELED.
        val args = ArtifactFamilyRouteArgs.fromIntent(intent) ?: run {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.w(
                        "ArtifactFamilyActivity",
                        "event=artifact_family_invalid_route reason=request_missing",
                        null,
                    )
                }
            }
            finish()
            return
        }
        // Defaults to false when the launch intent has no flag.
        val returnAction = intent.getBooleanExtra(
            "artifact_family_return_action",
            false,
        )
        val fragment = ArtifactFamilyHostFragment.newInstance(
            request = args.request,
            returnAction = returnAction,
        )
        // replace, not add, keeps exactly one fragment in the container.
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer, fragment)
            .commit()
        // Drop the consumed request extras from the launch intent.
        intent.removeExtra("artifact_family_open_request")
        intent.removeExtra("artifact_family_return_action")
    }

    companion object
}
