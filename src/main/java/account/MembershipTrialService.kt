package account

import kotlinx.coroutines.flow.StateFlow

/** Router service: whether the user can still start a membership trial. */
interface MembershipTrialService {
    fun trialAvailable(): StateFlow<Boolean>
}
