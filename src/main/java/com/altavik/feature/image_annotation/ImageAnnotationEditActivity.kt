/*
 * Hosts the image annotation editor and turns its outcomes into navigation. On a fresh start it
 * darkens the system bars, inflates the layout and adds one ImageAnnotationEditFragment into the
 * container. It then acts as that editor's ImageAnnotationEditListener. An edit-start callback
 * closes the screen, and an edit-finished callback is only logged. Edited text is sent to
 * startProjectChat. That method finds a ProjectOpenNavigator through TheRouter and opens a project
 * chat for the text. The activity finishes only when that chat reports success.
 */
package com.altavik.feature.image_annotation

import android.os.Bundle
import app.core2.InjectableActivity
import androidx.core.view.WindowCompat
import androidx.fragment.app.commit
import app.navigation.ProjectOpenNavigator
import com.cybetor.core.models.artifact.ImageAnnotationEditState
import com.cybetor.core.models.chat.AgentType
import com.therouter.TheRouter
import imageannotation.ImageAnnotationColorIds
import imageannotation.model.ImageAnnotationLayoutIds
import imageannotation.model.ImageAnnotationViewIds
import app.artifact.edit.ImageAnnotationEditListener
import app.landemex.LogRegistry
import logging.Logger
import app.home.input2.HomeInputSendRequest
import app.home.input2.HomeSendResult

class ImageAnnotationEditActivity : InjectableActivity(), ImageAnnotationEditListener {
    /** Hilt's entry point for the sheets shown over it (the credits sheet); it injects nothing itself. */
    override fun injectActivity() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Log lines are written only when the registry is enabled or forced and at least one sink
        // exists, and every sink receives the same line; the same guard comes before each log call
        // in this class.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            LogRegistry.sinks().forEach { sink:Logger -> sink.i(TAG, "Image annotation activity created.", null) }
        }
        setupSystemBars()
        setContentView(ImageAnnotationLayoutIds.editActivity)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one, and adding again would put a second editor in the
        // same container.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add(
                    ImageAnnotationViewIds.fragmentContainer,
                    ImageAnnotationEditFragment()
                )
            }
        }
    }

    /**
     * Both bars get the same color, and light appearance is turned off, so the bars show light
     * icons.
     */
    fun setupSystemBars() {
        window.statusBarColor = getColor(ImageAnnotationColorIds.systemBars)
        window.navigationBarColor = getColor(ImageAnnotationColorIds.systemBars)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }

    override fun onEditStarted(state: ImageAnnotationEditState) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            LogRegistry.sinks().forEach { sink:Logger -> sink.i(TAG, "Image annotation close: $state", null) }
        }
        // Finishing here closes the editor as soon as the listener reports this state, and no
        // result is handed back.
        finish()
    }

    /**
     * This callback only logs, so the activity stays open.
     */
    override fun onEditFinished(state: ImageAnnotationEditState) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            LogRegistry.sinks().forEach { sink:Logger -> sink.i(TAG, "Image annotation state changed: $state", null) }
        }
    }

    override fun onTextEdited(text: String) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            LogRegistry.sinks().forEach { sink:Logger -> sink.i(TAG, "Image annotation send: $text", null) }
        }
        // The text goes straight to a project chat, and this screen stays open until that chat
        // reports success.
        startProjectChat(text)
    }

    fun startProjectChat(message: String) {
        // The navigator is looked up at call time; if none is registered, the message is dropped
        // after a warning.
        val chatStarter = TheRouter.get(ProjectOpenNavigator::class.java)
        if (chatStarter == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                LogRegistry.sinks().forEach { sink:Logger -> sink.w(TAG, "Image annotation project chat starter unhandled.", null) }
            }
            return
        }
        // The request carries a fixed source tag and uses the General agent's skill id for both
        // the main and the sub-agent skill.
        chatStarter.openProject(
            this,
            HomeInputSendRequest(
                source = "image_annotation_test",
                sendQuery = message,
                mainSkillId = AgentType.General.skillId,
                subAgentSkillId = AgentType.General.skillId,
            ),
        ) { result: HomeSendResult ->
            when (result) {
                is HomeSendResult.Success -> {
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                        LogRegistry.sinks().forEach { sink:Logger -> sink.i(TAG, "Image annotation project chat started: $result", null) }
                    }
                    // Only a successful start closes the editor; on failure or unhandled, the user
                    // stays here with their annotation.
                    finish()
                }

                is HomeSendResult.Failure -> {
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                        LogRegistry.sinks().forEach { sink:Logger -> sink.w(TAG, "Image annotation project chat failed: $result", null) }
                    }
                }

                HomeSendResult.Unhandled -> {
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                        LogRegistry.sinks().forEach { sink:Logger -> sink.w(TAG, "Image annotation project chat unhandled.", null) }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * This is the tag for every log line written by this activity.
         */
        private const val TAG = "ImageAnnotationEditActivity"
    }
}
