package chat

import com.altavik.feature.project_detail.code_native.ProjectDetailAction

/**
 * Actions the chat content asks the screen to carry out; returns whether one was handled.
 */
interface ProtocolChatListener {
    fun onProjectDetailAction(action: ProjectDetailAction): Boolean

    fun onBackTapped()

    fun onUpdate()
}
