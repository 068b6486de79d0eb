/*
 * Implements HomeInputService by creating HomeInputFragment instances and forwarding each call to
 * them. createFragment stores the open request in RequestRegistry and puts only its token into the
 * fragment arguments, then attaches the three callbacks. bindAndSubmit reattaches the callbacks to
 * an existing fragment and hands it a new request directly. Every other method casts the given
 * fragment and returns false if it is not a HomeInputFragment, so false can also mean "not
 * handled".
 */
package app.home.input

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.home.input2.HomeInputService
import app.home.input2.HomeInputSnapshot
import app.home.input2.HomeInputOpenRequest
import com.altavik.feature.home_input.HomeInputFragment

internal class HomeInputFragmentHost : HomeInputService {
    override fun createFragment(
        request: HomeInputOpenRequest,
        onDismissRequest: () -> Unit,
        onSnapshotChanged: (HomeInputSnapshot) -> Unit,
        onSendRequest: HomeInputService.SendRequest
    ): Fragment {
        // The request object never goes into the Bundle; the token is the only link, and the entry
        // stays in RequestRegistry until takeRequest is called with this token.
        val token = RequestRegistry.storeRequest(request)
        return HomeInputFragment().apply {
            arguments = Bundle().apply {
                // This key is the only way the token reaches the fragment, so whatever reads it
                // back must use the same string.
                putString("home_input_request_token", token)
            }
            // Callbacks are set on this instance only, not in arguments. onSnapshotChanged goes to
            // setNavigationController and onSendRequest to setResultRegistry, the same mapping as
            // in bindAndSubmit.
            setResultListener(onDismissRequest)
            setNavigationController(onSnapshotChanged)
            setResultRegistry(onSendRequest)
        }
    }

    override fun bindAndSubmit(
        fragment: Fragment,
        request: HomeInputOpenRequest,
        onDismissRequest: () -> Unit,
        onSnapshotChanged: (HomeInputSnapshot) -> Unit,
        onSendRequest: HomeInputService.SendRequest
    ): Boolean {
        // For any other fragment type, nothing is set or submitted and the caller gets false.
        val homeFragment = fragment as? HomeInputFragment ?: return false
        homeFragment.setResultListener(onDismissRequest)
        homeFragment.setNavigationController(onSnapshotChanged)
        homeFragment.setResultRegistry(onSendRequest)
        // The handlers are replaced before submitRequest runs, and this request is passed directly
        // rather than through RequestRegistry.
        homeFragment.submitRequest(request)
        return true
    }

    override fun handleTouchAt(
        fragment: Fragment,
        screenX: Int,
        screenY: Int
    ): Boolean {
        return (fragment as? HomeInputFragment)?.handleTouchAt(screenX, screenY) ?: false
    }

    override fun dispatchTouchAt(
        fragment: Fragment,
        screenX: Int,
        screenY: Int
    ): Boolean {
        return (fragment as? HomeInputFragment)?.dispatchTouchAt(screenX, screenY) ?: false
    }

    override fun cancelPressToTalk(fragment: Fragment): Boolean {
        return (fragment as? HomeInputFragment)?.cancelPressToTalk() ?: false
    }

    override fun tryCompleteDismiss(fragment: Fragment): Boolean {
        return (fragment as? HomeInputFragment)?.tryCompleteDismiss() ?: false
    }

    override fun holdToTalk(fragment: Fragment): Boolean {
        // Forwards to handleHoldToTalk; the fragment's own return value is passed back.
        return (fragment as? HomeInputFragment)?.handleHoldToTalk() ?: false
    }
}
