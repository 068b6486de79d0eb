/*
 * Builds ProjectDetailShellFrameState values for loading, loaded and active-input screens and
 * carries the disclaimer flag into the bottom accessory every time. The loading and loaded
 * builders leave the input at a default InputUiState. The ChatInputState overload converts its
 * input into an AltavikInputState and delegates to the other createInputState; sendEnabled and
 * stopEnabled default to false, so callers that omit them get both controls disabled.
 */
package app.projectdetail

import app.chat.input.AltavikInputState
import app.chat.input.ChatInputState
import app.primaryskill.InputSource
import app.primaryskill.InputUiState

object ProjectDetailShellFactory {
    /**
     * The top bar is passed through unchanged. The input is tagged with the AltavikInput source.
     */
    fun createInputState(
        topBar: ProjectDetailShellTopBarState,
        inputState: AltavikInputState,
        showDisclaimer: Boolean
    ): ProjectDetailShellFrameState {
        return ProjectDetailShellFrameState(
            topBar = topBar,
            input = InputUiState(
                source = InputSource.AltavikInput,
                state = inputState
            ),
            bottomAccessory = ProjectDetailShellBottomAccessoryState(
                showDisclaimer = showDisclaimer
            )
        )
    }

    /**
     * The same frame for the chat v2 page's input state: what the input bar shows of it is carried
     * over with the send and stop controls its input gate allows, its enabled flag is not (the page
     * applies that itself).
     */
    fun createInputState(
        topBar: ProjectDetailShellTopBarState,
        inputState: ChatInputState,
        showDisclaimer: Boolean,
        sendEnabled: Boolean = false,
        stopEnabled: Boolean = false,
    ): ProjectDetailShellFrameState = createInputState(
        topBar,
        AltavikInputState(
            text = inputState.text,
            attachments = inputState.attachments,
            templateAttachment = inputState.templateAttachment,
            isShowPressToSpeakPanel = inputState.showPressToSpeakPanel,
            keyboardSuppressedByVoice = inputState.keyboardSuppressedByVoice,
            voiceAsKeyboard = inputState.voiceAsKeyboard,
            voiceEntryMode = inputState.voiceEntryMode,
            sendEnabled = sendEnabled,
            stopEnabled = stopEnabled,
        ),
        showDisclaimer
    )

    /**
     * Model entry, score badge, My Works and new-works flags are all off while loading, and only
     * the project title is supplied.
     */
    fun createLoadingState(
        title: String,
        showDisclaimer: Boolean
    ): ProjectDetailShellFrameState {
        return ProjectDetailShellFrameState(
            topBar = ProjectDetailShellTopBarState(
                projectTitle = title,
                modelEntryEnabled = false,
                showScoreBadge = false,
                showMyWorks = false,
                hasNewWorks = false
            ),
            input = InputUiState(),
            bottomAccessory = ProjectDetailShellBottomAccessoryState(
                showDisclaimer = showDisclaimer
            )
        )
    }

    fun createLoadedState(
        title: String,
        showDisclaimer: Boolean,
        showMyWorks: Boolean,
        modelTitle: String,
        modelEntryEnabled: Boolean,
        scoreText: String,
        showScoreBadge: Boolean,
        actionState: ProjectDetailShellActionState
    ): ProjectDetailShellFrameState {
        // hasNewWorks is fixed to true here, so ProjectDetailHeader shows its divider for every
        // loaded state; the other top-bar fields come straight from the arguments.
        return ProjectDetailShellFrameState(
            topBar = ProjectDetailShellTopBarState(
                modelTitle = modelTitle,
                projectTitle = title,
                modelEntryEnabled = modelEntryEnabled,
                scoreText = scoreText,
                showScoreBadge = showScoreBadge,
                showMyWorks = showMyWorks,
                hasNewWorks = true,
                actionState = actionState
            ),
            input = InputUiState(),
            bottomAccessory = ProjectDetailShellBottomAccessoryState(
                showDisclaimer = showDisclaimer
            )
        )
    }
}
