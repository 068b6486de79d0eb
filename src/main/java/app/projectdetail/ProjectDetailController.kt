/*
 * Coordinates the project detail screen's top bar, input bar and bottom accessory area, and splits
 * each frame state across them in bindState. attach turns on edge-to-edge, wires clicks and input
 * callbacks, registers a DialogFragment counter and starts inset handling; detach undoes the last
 * two. A pendingReveal request, raised by refresh, is replayed as inputBar.reset() once the last
 * open dialog is destroyed, unless reset, an outside tap or a waiting-state callback clears it
 * first.
 */
package app.projectdetail

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.chat.input.AltavikInputAttachment
import app.gesture.ProjectDetailAction
import insets.EdgeToEdgeUtils

class ProjectDetailController(
    private val binding: ProjectDetailBottomAccessoryViews,
    private val host: ProjectDetailView,
    private val inputBridge: InputBridge,
    private val isPressToSpeakPanelVisible: () -> Boolean
) {
    private val topBar = ProjectDetailHeader(binding.bindings)
    private val inputBar = InputBarController(binding.inputView)
    private val accessoryController = ProjectDetailInsetsController(binding, host)
    /**
     * Set by refresh and cleared by reset, by onWaitingState through the proxy, and by the posted
     * check in schedulePendingReveal.
     */
    private var pendingReveal = false
    private var dialogCount = 0
    // 统计当前显示中的 DialogFragment 数量
    private val fragmentListener = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(
            fm: FragmentManager,
            fragment: Fragment,
            savedInstanceState: Bundle?
        ) {
            if (fragment is DialogFragment) {
                dialogCount++
            }
        }

        override fun onFragmentDestroyed(
            fm: FragmentManager,
            fragment: Fragment
        ) {
            if (fragment is DialogFragment) {
                // Clamped at zero, so a dialog created before registration and destroyed after it
                // leaves the count at 0 instead of -1.
                dialogCount = (dialogCount - 1).coerceAtLeast(0)
                if (dialogCount == 0) {
                    // Only the last dialog closing triggers the deferred reveal; with two dialogs
                    // open, the first destroy leaves the count at 1 and nothing happens.
                    schedulePendingReveal()
                }
            }
        }
    }

    fun attach(fragmentManager: FragmentManager) {
        EdgeToEdgeUtils.enableEdgeToEdge(binding.containerView)
        topBar.bindClicks(host)
        // The input bar gets the proxy instead of host, so its waiting-state callback can cancel a
        // pending reveal.
        inputBar.bindCallbacks(createHostProxy(), inputBridge)
        // Passing false limits the callbacks to this manager's own fragments, so dialogs added
        // through child fragment managers are not counted.
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentListener, false)
        accessoryController.attach()
    }

    fun detach(fragmentManager: FragmentManager) {
        fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentListener)
        accessoryController.detach()
    }

    fun reset() {
        pendingReveal = false
        inputBar.reset()
    }

    fun getPanelView(): View = topBar.getMyWorksView()

    fun handleTouch(event: MotionEvent) {
        // Only the initial press counts, so a gesture that starts inside the input bar and moves
        // out does not reset it.
        if (event.action != MotionEvent.ACTION_DOWN) return
        if (inputBar.isTouchOutside(event)) {
            reset()
        }
    }

    fun refresh() {
        // OR keeps an earlier request: keyboard shown with the panel hidden sets it true, and a
        // later refresh with the keyboard hidden leaves it true.
        pendingReveal = pendingReveal || (inputBar.isKeyboardShown() && !isPressToSpeakPanelVisible())
        inputBar.reset()
    }

    fun bindState(state: ProjectDetailShellFrameState) {
        topBar.bindState(state.topBar)
        inputBar.applyState(state.input)
        accessoryController.setAccessoryState(state.bottomAccessory)
    }

    private fun schedulePendingReveal() {
        if (!pendingReveal) return
        // The flag and dialog count are read again inside the posted block because a new dialog or
        // a reset may happen before it runs.
        binding.inputView.post {
            if (!pendingReveal || dialogCount > 0) return@post
            pendingReveal = false
            if (!isPressToSpeakPanelVisible()) {
                inputBar.reset()
            }
        }
    }

    private fun createHostProxy(): ProjectDetailView {
        // Forwards each call to host unchanged, except that onWaitingState first drops any pending
        // reveal.
        return object : ProjectDetailView {
            override fun onWaitingState() {
                pendingReveal = false
                host.onWaitingState()
            }
            override fun onBackTapped() { host.onBackTapped() }
            override fun onShow() { host.onShow() }
            override fun onTop() { host.onTop() }
            override fun onNext() { host.onNext() }
            override fun onJump() { host.onJump() }
            override fun onFocus() { host.onFocus() }
            override fun onExpand() { host.onExpand() }
            override fun onUpdate() { host.onUpdate() }
            override fun onMoreClick(anchor: View) { host.onMoreClick(anchor) }
            override fun onQuit() { host.onQuit() }
            override fun onCollapse() { host.onCollapse() }
            override fun onBind() { host.onBind() }
            override fun onOpen() { host.onOpen() }
            override fun dispatch(action: ProjectDetailAction) { host.dispatch(action) }
            override fun onTagsSelected(text: String, segments: List<*>) {
                host.onTagsSelected(text, segments)
            }
            override fun updateTask(attachment: AltavikInputAttachment) { host.updateTask(attachment) }
            override fun showTask(attachment: AltavikInputAttachment) { host.showTask(attachment) }
            override fun onExit() { host.onExit() }
            override fun onReset() { host.onReset() }
        }
    }
}
