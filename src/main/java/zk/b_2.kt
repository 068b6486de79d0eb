package zk

import app.credits2.MemberProductRepo
import app.membership.ContentSources
import com.altavik.feature.payment.data.NewPListRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import media.control.PlaybackController

/**
 * The free-trial states that the mine page and the project page follow: the A/B setting's trial
 * target type (primary) and whether the member products offer a trial under it (secondary).
 */
class b_2(
    private val repository: MemberProductRepo,
    private val abTest: PlaybackController,
) : ContentSources {

    private val target = MutableStateFlow("none")
    private val available = MutableStateFlow(false)

    init {
        // Reloaded each time the A/B config's readiness changes, as the subscription page does.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            abTest.state.collectLatest {
                val tag = abTest.execute("enable_seven_free_trial", "none") as String? ?: "none"
                target.value = tag
                repository.observeMemberProducts(NewPListRequest(enableSubscriptionTrial = tag)).collect { snapshot ->
                    available.value = tag != "none" && snapshot.products.any { it.isSubscriptionTrial }
                }
            }
        }
    }

    override fun getPrimaryContent(): StateFlow<String> = target

    override fun getSecondaryContent(): StateFlow<Boolean> = available
}
