/*
 * Base for preview fragments that carry their resource and render options in the arguments Bundle
 * and report the render outcome to the parent FragmentManager. newArguments encodes the
 * ResourceInfo as JSON and stores only non-default options, and the getters fall back to those
 * same defaults. Each onViewCreated takes a generation from generationTracker and onDestroyView
 * invalidates it, so subclasses can test whether late async work still belongs to the live view.
 * sendContentReady and sendContentFailed check for a live view, build a result bundle and pass it
 * to deliverResult, which logs and drops it when the fragment can no longer post results.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import previewbus.Analytics
import previewbus.PreviewAction
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.shared.preview.PreviewActivity
import app.preview3.RequestToken
import app.knowledge4.PreviewType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import app.landemex.LogRegistry
import app.preview.PreviewBundles

abstract class BasePreviewFragment : Fragment() {

    companion object {
        private const val ARG_RESOURCE_JSON = "preview.resource_json"
        private const val ARG_INTERACTION_DISABLED = "preview.interaction_disabled"
        private const val ARG_PREVIEW_TYPE = "preview.preview_type"
        private const val ARG_RENDER_TOKEN = "preview.render_token"
        private const val ARG_ARTIFACT_DOC_HTML_CONTENT = "preview.artifact_doc_html_content"
        private const val RESULT_REQUEST_KEY = "shared.preview.render_result"
        private const val LOG_TAG = "artifact.detail.diag"

        private fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
            builder.encodeDefaults = true
            builder.isLenient = true
        }

        /**
         * Shared by encode and decode, so a resource written by newArguments reads back with the
         * same settings; unknown keys are skipped on decode and default-valued fields are still
         * written.
         */
        val jsonFormat: Json = Json {
            configureJson(this)
        }

        @JvmStatic
        fun newArguments(
            resource: ResourceInfo,
            interactionDisabled: Boolean = false,
            renderToken: String = "",
            previewType: PreviewType = PreviewType.KNOWLEDGE,
            artifactDocHtmlContent: String = ""
        ): Bundle {
            // Only non-default options are put in the Bundle; a missing key reads back through the
            // getters as the same default, so false, a blank string or KNOWLEDGE round-trip
            // unchanged.
            return Bundle().apply {
                putString(ARG_RESOURCE_JSON, jsonFormat.encodeToString(ResourceInfo.serializer(), resource))
                if (interactionDisabled) {
                    putBoolean(ARG_INTERACTION_DISABLED, true)
                }
                if (renderToken.isNotBlank()) {
                    putString(ARG_RENDER_TOKEN, renderToken)
                }
                if (previewType != PreviewType.KNOWLEDGE) {
                    putString(ARG_PREVIEW_TYPE, previewType.name)
                }
                if (artifactDocHtmlContent.isNotBlank()) {
                    putString(ARG_ARTIFACT_DOC_HTML_CONTENT, artifactDocHtmlContent)
                }
            }
        }

        // Short hex hash of the render token for log output.
        private fun hashToken(value: String): String {
            if (value.isBlank()) {
                return "0"
            }
            // The signed hash is reinterpreted as unsigned before hex conversion, so a hashCode of
            // -1 becomes 4294967295 and prints as "ffffffff", with no minus sign.
            return value.hashCode().toUInt().toString(16)
        }
    }

    /**
     * Decoded once per fragment instance on first access; a missing argument throws
     * IllegalStateException from checkNotNull, and decoding errors propagate to the caller.
     */
    val resourceInfo: ResourceInfo by lazy {
        val json = checkNotNull(arguments?.getString(ARG_RESOURCE_JSON)) {
            "BasePreviewFragment requires ARG_RESOURCE_JSON in arguments"
        }
        jsonFormat.decodeFromString(ResourceInfo.serializer(), json)
    }

    val artifactDocHtmlContent: String
        get() = arguments?.getString(ARG_ARTIFACT_DOC_HTML_CONTENT).orEmpty()

    val isInteractionDisabled: Boolean
        get() = arguments?.getBoolean(ARG_INTERACTION_DISABLED, false) ?: false

    /**
     * A stored name that matches no enum constant makes valueOf throw, which runCatching turns
     * into null, so the result falls back to KNOWLEDGE.
     */
    val previewType: PreviewType
        get() = arguments?.getString(ARG_PREVIEW_TYPE)
            ?.runCatching { PreviewType.valueOf(this) }
            ?.getOrNull()
            ?: PreviewType.KNOWLEDGE

    val renderToken: String
        get() = arguments?.getString(ARG_RENDER_TOKEN).orEmpty()

    /**
     * Holds the value from generationTracker.next() taken in onViewCreated, not a clock time; it
     * stays 0 until the first view is created.
     */
    var viewCreatedAt: Long = 0L
        private set

    private val generationTracker = RequestToken()

    /**
     * Both conditions must hold: the generation must still be current for the tracker, and the
     * view must still be alive.
     */
    fun isGenerationCurrent(generation: Long): Boolean =
        generationTracker.isCurrent(generation) && isViewAlive

    /**
     * INITIALIZED is the lowest state above DESTROYED, so this is false only once the view
     * lifecycle is destroyed or there is no view owner.
     */
    val isViewAlive: Boolean
        get() = isAdded && view != null &&
            viewLifecycleOwnerLiveData.value?.lifecycle?.currentState
                ?.isAtLeast(Lifecycle.State.INITIALIZED) == true

    /**
     * Inline, with a lambda message, so the string is built only when logging is on and at least
     * one logger exists, and then built once for all loggers.
     */
    private inline fun logW(error: Throwable?, message: () -> String) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers()) {
                logger.w(LOG_TAG, text, error)
            }
        }
    }

    private inline fun logD(message: () -> String) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers()) {
                logger.d(LOG_TAG, text, null)
            }
        }
    }

    fun closePreviewHost() {
        (activity as? PreviewActivity)?.completeLoading()
        // Runs after completeLoading, whether or not the activity is a PreviewActivity.
        Analytics.send(PreviewAction.LoadTimeout)
    }

    fun deliverResult(currentTrigger: String, result: Bundle) {
        // A fragment that is not added, or whose state is already saved, is treated as detached
        // and skips straight to the warning below.
        val detachReason = when {
            !isAdded || isStateSaved -> "fragment detached"
            else -> {
                val fm = try {
                    parentFragmentManager
                } catch (error: IllegalStateException) {
                    logW(error) {
                        "preview result dropped, parentFragmentManager unavailable fragment=${javaClass.simpleName} source=$currentTrigger"
                    }
                    // Returns without the generic warning, since the failure has already been
                    // logged with its cause.
                    return
                }
                try {
                    fm.setFragmentResult(RESULT_REQUEST_KEY, result)
                } catch (error: IllegalStateException) {
                    logW(error) {
                        "preview result dropped, setFragmentResult failed fragment=${javaClass.simpleName} source=$currentTrigger"
                    }
                }
                // The added branch always returns here, so the detached warning below runs only
                // for the first case of the when.
                return
            }
        }
        logW(null) { "preview result dropped, $detachReason fragment=${javaClass.simpleName} source=$currentTrigger" }
    }

    fun sendContentReady(currentTrigger: String) {
        // Checked before completeLoading, so a destroyed view neither stops the host's loading
        // state nor posts a result.
        if (!isViewAlive) {
            logW(null) { "preview result dropped, view destroyed fragment=${javaClass.simpleName} source=$currentTrigger" }
            return
        }
        (activity as? PreviewActivity)?.completeLoading()
        val result = PreviewBundles.buildReadyBundle(
            fileType = resourceInfo.fileType,
            businessType = resourceInfo.businessType,
            resourceId = resourceInfo.id,
            fileId = resourceInfo.fileId,
            source = currentTrigger,
            fragment = javaClass.simpleName,
            renderToken = renderToken,
        )
        // The token is logged only as a hash; a blank token shows as "0".
        logD {
            "preview_content_ready fragment=${javaClass.simpleName} " +
                "fileType=${resourceInfo.fileType} businessType=${resourceInfo.businessType} " +
                "resourceId=${resourceInfo.id} fileId=${resourceInfo.fileId} " +
                "source=$currentTrigger renderTokenHash=${hashToken(renderToken)}"
        }
        deliverResult(currentTrigger, result)
    }

    fun sendContentFailed(currentTrigger: String) {
        if (!isViewAlive) {
            logW(null) { "preview result dropped, view destroyed fragment=${javaClass.simpleName} source=$currentTrigger" }
            return
        }
        (activity as? PreviewActivity)?.completeLoading()
        // Same flow as sendContentReady, with the not-ready bundle and a failed log line.
        val result = PreviewBundles.buildNotReadyBundle(
            fileType = resourceInfo.fileType,
            businessType = resourceInfo.businessType,
            resourceId = resourceInfo.id,
            fileId = resourceInfo.fileId,
            source = currentTrigger,
            fragment = javaClass.simpleName,
            renderToken = renderToken,
        )
        logD {
            "preview_content_failed fragment=${javaClass.simpleName} " +
                "fileType=${resourceInfo.fileType} businessType=${resourceInfo.businessType} " +
                "resourceId=${resourceInfo.id} fileId=${resourceInfo.fileId} " +
                "source=$currentTrigger renderTokenHash=${hashToken(renderToken)}"
        }
        deliverResult(currentTrigger, result)
    }

    override fun onDestroyView() {
        // Invalidated before super, so any generation check made during teardown already reports
        // stale.
        generationTracker.invalidate()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken after super, so each new view gets a fresh generation that replaces the one
        // invalidated in the previous onDestroyView.
        viewCreatedAt = generationTracker.next()
    }
}
