/*
 * Holds one user's benefit data (point balance, membership view, voice-minute balance and a loaded
 * flag) in state flows, filled from a local repository and from remote API calls. A login signal
 * from the account source starts a fetch, and a logout signal clears the state and the cached
 * info. A RefreshEvent also starts a fetch. Each fetch loads the config first, then the cached
 * benefit info, then the network benefits. applyInfo then pushes the values to all four flows.
 */
package benefit

import app.landemex.LogRegistry
import app.events.RefreshEvent
import app.membership.FeedState
import app.membership.MembershipView
import app.membership.VoiceNoteBalance
import app.result.SdkApi
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.core.benefit.BenefitConfigInfo
import com.altavik.core.benefit.BenefitInfoRepository
import com.altavik.core.benefit.UserBenefitInfo
import eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UserBenefitService(
    private val api: BenefitApi,
    private val benefitCache: BenefitInfoRepository,
    private val account: SdkApi,
) : FeedState{

    /**
     * SupervisorJob keeps a failure in one launched coroutine from cancelling the login collector
     * or the event observer.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    private val pointsState = MutableStateFlow(0L)
    private val benefitsState = MutableStateFlow(MembershipView.free)
    private val loadedState = MutableStateFlow(false)
    private val statusState = MutableStateFlow(VoiceNoteBalance.empty)

    /**
     * The getter names do not match their content: items carry the voice-minute balance, header
     * the loaded flag, footer the points and empty the membership view.
     */
    override fun getItems(): StateFlow<VoiceNoteBalance> = statusState.asStateFlow()
    override fun getHeaderItems(): StateFlow<Boolean> = loadedState.asStateFlow()
    override fun getFooterItems(): StateFlow<Long> = pointsState.asStateFlow()
    override fun getEmptyItems(): StateFlow<MembershipView> = benefitsState.asStateFlow()

    /**
     * Returns the current point balance, not a time.
     */
    override fun getLastUpdated(): Long = pointsState.value

    override fun getStatus(): MembershipView = benefitsState.value

    @Volatile
    private var userId: String? = null
    @Volatile
    private var cacheLoaded = false
    @Volatile
    private var benefitInfo: UserBenefitInfo? = null
    @Volatile
    private var configLoaded = false
    @Volatile
    private var configItems: List<String> = emptyList()
    /**
     * Returned by getRefreshInterval until a config supplies queryCreditMedian.
     */
    @Volatile
    private var configExpiry: Long = 735L

    override fun getRefreshInterval(): Long = configExpiry

    init {
        scope.launch {
            account.dataSource.collect { isLogin ->
                if (isLogin) {
                    fetchBenefits()
                } else {
                    clearState()
                }
            }
        }
        scope.launch {
            EventBus.observe(RefreshEvent::class.java) {
                refresh()
            }
        }
    }

    /**
     * The membership view is built from configItems, so it is rebuilt when the config arrives
     * later.
     */
    private fun applyInfo(info: UserBenefitInfo) {
        benefitInfo = info
        pointsState.value = info.markBalance
        benefitsState.value = info.toMembershipInfo(configItems)
        statusState.value = info.voiceMinutes
        loadedState.value = true
    }

    private suspend fun fetchConfig() {
        // Cached config is read only while no items are held; a network success then overwrites
        // it.
        if (configItems.isEmpty()) {
            benefitCache.getBenefitConfig()?.let { info ->
                configItems = info.memberShipLevelList
                configExpiry = info.queryCreditMedian
            }
        }
        // configLoaded is set only on a success with non-null data, so a failed call is retried on
        // the next fetch.
        if (configLoaded) {
            return
        }
        when (val result = api.getUserBenefitConfig()) {
            is ApiResult.Success -> {
                val info = result.data.data ?: return
                configLoaded = true
                benefitCache.saveBenefitConfig(info)
                configItems = info.memberShipLevelList
                configExpiry = info.queryCreditMedian
                // Re-applies the held info so its membership view picks up the new level list.
                benefitInfo?.let { applyInfo(it) }
            }
            else -> {
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach {
                        it.w("UserBenefitService", "get_user_benefit_config failed: $result", null)
                    }
                }
            }
        }
    }

    private suspend fun fetchBenefits() {
        // An account that is not ready is treated like a logout.
        if (!account.isReady) {
            clearState()
            return
        }
        val currentUserId = account.token
        // A null token leaves the previous userId in place, so clearState can still clear that
        // user's cache.
        if (currentUserId != null) {
            userId = currentUserId
        }
        fetchConfig()
        // clearState never resets this flag, so the cache is read only on the first fetch that
        // gets this far.
        if (!cacheLoaded) {
            cacheLoaded = true
            if (currentUserId != null) {
                benefitCache.getBenefitInfo(currentUserId)?.let { applyInfo(it) }
            }
        }
        when (val result = api.getUserBenefits()) {
            is ApiResult.Success -> {
                // Null data returns and keeps whatever state is already shown.
                val info = result.data.data ?: return
                // Skips the write when the result equals the held info.
                if (currentUserId != null && info != benefitInfo) {
                    benefitCache.saveBenefitInfo(currentUserId, info)
                }
                applyInfo(info)
            }
            else -> {
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach {
                        it.w("UserBenefitService", "get_user_benefits failed: $result", null)
                    }
                }
            }
        }
    }

    private fun clearState() {
        // Removes the cached info of the last known user before the fields are reset.
        userId?.let {
            benefitCache.clearBenefitInfo(it)
        }
        userId = null
        benefitInfo = null
        loadedState.value = false
        pointsState.value = 0L
        benefitsState.value = MembershipView.free
        statusState.value = VoiceNoteBalance.empty
    }

    /**
     * Returns at once, and the fetch runs on the IO scope.
     */
    override fun refresh() {
        scope.launch {
            fetchBenefits()
        }
    }

    companion object {
    }
}
