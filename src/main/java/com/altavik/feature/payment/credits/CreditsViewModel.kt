/*
 * Drives a credits top-up screen. It collects product snapshots from the repository, merges store
 * prices into the packages, and publishes the list, selection and banner as one UiState. Store
 * prices load asynchronously into _storeProductMap, and a second collector re-applies the last
 * snapshot whenever that map changes, so prices appear without waiting for a new snapshot. A
 * purchase goes through the orchestrator behind a busy flag. After it returns, the benefit state
 * may be refreshed, analytics are logged and a one-shot event is emitted. The snapshot, the last
 * requested SKU set and the collecting job are plain fields written from viewModelScope
 * coroutines.
 */
package com.altavik.feature.payment.credits

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di7.PaymentAnalytics
import app.credits2.BillingProductCache
import app.credits2.CreditsNoticeBanner
import app.credits2.CreditsProductRepo
import app.credits2.CreditsSnapshot
import app.credits2.MemberPlan
import app.credits2.ProductPriceMerger
import com.altavik.feature.payment.billing.StoreProductInfo
import app.membership.FeedState
import com.altavik.feature.payment.data.MarkProduct
import com.altavik.feature.payment.purchase.PurchaseStateMapper
import com.altavik.feature.payment.purchase.PurchaseEvent
import com.altavik.feature.payment.subscription.PaymentResult
import com.altavik.feature.payment.subscription.PurchaseOrchestrator
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CreditsViewModel(
    private val repository: CreditsProductRepo,
    private val storePriceRepository: BillingProductCache,
    private val orchestrator: PurchaseOrchestrator,
    private val benefit: FeedState,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * loading starts true and is cleared by the first applySnapshot. restartCollecting(true)
     * restores these defaults, so loading shows again.
     */
    data class UiState(
        val loading: Boolean = true,
        val packages: List<MarkProduct> = emptyList(),
        val source: MemberPlan? = null,
        val selected: MarkProduct? = null,
        val appendContent: String = "",
        val noticeBanner: CreditsNoticeBanner? = null
    )

    /**
     * Missing keys fall back to empty strings. Analytics always receive officeId, but the purchase
     * extras include it only when it is non-empty.
     */
    private val from: String = savedStateHandle["from"] ?: ""
    private val officeId: String = savedStateHandle["office_id"] ?: ""
    // 页面类型：0 为积分充值页（默认）
    private val pageType: Int = savedStateHandle.get<Int>("page_type") ?: 0

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private val _purchasing = MutableStateFlow(false)
    val purchasing: StateFlow<Boolean> = _purchasing.asStateFlow()

    /**
     * With one extra slot and DROP_OLDEST, tryEmit never fails. With no subscriber an event is
     * simply dropped, and a slow subscriber loses the older of two pending events.
     */
    private val _events = MutableSharedFlow<PurchaseEvent>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<PurchaseEvent> = _events.asSharedFlow()
    /** 一次性埋点：首次拿到快照时上报 page show，随后上报 purchase show */
    private var pageShown = false

    /** 商店价格（skuId → 商店商品信息） */
    private val _storeProductMap = MutableStateFlow<Map<String, StoreProductInfo>>(emptyMap())
    /**
     * Holds the SKU set last sent to the store, so a snapshot with the same googleSkuIds in any
     * order does not trigger another price load.
     */
    private var lastSkuIds: Set<String>? = null
    private var snapshot: CreditsSnapshot? = null
    private var job: Job? = null

    init {
        restartCollecting()

        // 商店价就位后重新映射展示（每次 cache/fresh 合并完成都会发射一次新 map）
        viewModelScope.launch {
            // Re-applies with resetSelection false, so a price update keeps the user's current
            // choice.
            _storeProductMap.collect {
                snapshot?.let { applySnapshot(it) }
            }
        }
    }

    /**
     * 订阅积分商品快照
     * @param resetSelection true=重置状态并重新选中首个套餐；false=仅更新档位并保留当前选中
     */
    fun restartCollecting(resetSelection: Boolean = false) {
        // Cancelling the previous job first keeps only one snapshot collector alive, so two
        // streams cannot overwrite each other's uiState.
        job?.cancel()
        if (resetSelection) {
            _uiState.value = UiState()
        }
        job = viewModelScope.launch {
            // Only the first snapshot after a reset clears the selection. Later emissions keep
            // what the user picked.
            var reset = resetSelection
            repository.observeProducts().collect { s ->
                snapshot = s
                // 拉商店价（缓存或网络刷新），就位后 _storeProductMap 变化触发重映射
                loadStorePrices(s.packages)
                applySnapshot(s, reset)
                reset = false
                // pageShown is never reset, so the show events fire once per ViewModel even across
                // restartCollecting calls.
                if (!pageShown) {
                    pageShown = true
                    if (pageType == 0) {
                        PaymentAnalytics.trackCreditRechargePageShow(from, benefit.status.rawType, officeId)
                    }
                    PaymentAnalytics.trackPurchaseShow(pageType, from, benefit.status.rawType, officeId)
                }
            }
        }
    }

    private fun applySnapshot(s: CreditsSnapshot, resetSelection: Boolean = false) {
        val packages = ProductPriceMerger.applyPricesToMarkProducts(s.packages, _storeProductMap.value)
        // A blank appendContent in the snapshot keeps the previous text. The banner, by contrast,
        // is replaced even when the new one is null.
        _uiState.update { prev ->
            prev.copy(
                loading = false,
                packages = packages,
                source = s.source,
                selected = pickSelected(if (resetSelection) null else prev.selected, packages),
                appendContent = s.appendContent.ifBlank { prev.appendContent },
                noticeBanner = s.noticeBanner
            )
        }
    }

    /** 保留当前选中的同 SKU 套餐，否则选中首个 */
    private fun pickSelected(current: MarkProduct?, packages: List<MarkProduct>): MarkProduct? {
        if (packages.isEmpty()) return null
        // Example: current has skuId b and packages are [a, b2] where b2.skuId is b. This returns
        // b2, the fresh object with merged price, rather than the stale current. If no package has
        // skuId b, it falls through to a.
        if (current != null) packages.firstOrNull { it.skuId == current.skuId }?.let { return it }
        return packages.first()
    }

    /** 用户触发：以选中的积分 SKU 发起购买 */
    fun startPurchase(activity: Activity) {
        // Nothing happens without a selection or while a purchase is in flight.
        val product = _uiState.value.selected ?: return
        if (_purchasing.value) return
        PaymentAnalytics.trackPurchaseClick(product.skuId, pageType, from, benefit.status.rawType, officeId)
        viewModelScope.launch {
            _purchasing.value = true
            try {
                val result = orchestrator.startPurchase(
                    activity = activity,
                    productId = product.skuId,
                    extras = buildPurchaseParams(product)
                )
                // Only results the mapper treats as resolved refresh the benefit state. Analytics
                // and the UI event follow for every result.
                if (PurchaseStateMapper.isResolved(result)) {
                    // 刷新权益状态
                    benefit.refresh()
                }
                reportPurchaseResult(result)
                _events.tryEmit(PurchaseStateMapper.toPurchaseEvent(result))
            } finally {
                // Clears the busy flag even if the orchestrator throws or the scope is cancelled.
                _purchasing.value = false
            }
        }
    }

    /** 用户手动选中套餐 */
    fun selectProduct(product: MarkProduct) {
        // Re-selecting the same SKU is ignored, so no duplicate click analytics are logged.
        if (_uiState.value.selected?.skuId == product.skuId) return
        PaymentAnalytics.trackProductSelectClick(product.skuId, from, benefit.status.rawType, officeId)
        _uiState.update { it.copy(selected = product) }
    }

    /** 根据套餐 googleSkuId 拉取商店价格（缓存优先，并后台刷新） */
    private fun loadStorePrices(markProducts: List<MarkProduct>) {
        // Blank googleSkuIds are dropped, and LinkedHashSet removes duplicates while keeping
        // first-seen order.
        val ids = markProducts
            .map { it.googleSkuId }
            .filter { it.isNotBlank() }
            .toCollection(LinkedHashSet())
        if (ids.isEmpty() || ids == lastSkuIds) return
        lastSkuIds = ids
        viewModelScope.launch {
            // Cached prices are merged first so they can show at once. The fetched result is
            // merged on top and overrides cached entries with the same key. Empty results are
            // skipped.
            storePriceRepository.getProductsByIds(ids).takeIf { it.isNotEmpty() }
                ?.let { map -> _storeProductMap.update { it + map } }
            storePriceRepository.fetchAndCacheProducts(ids, forceRequest = false)
                .takeIf { it.isNotEmpty() }
                ?.let { map -> _storeProductMap.update { it + map } }
        }
    }

    private fun reportPurchaseResult(result: PaymentResult) {
        val status = when (result) {
            PaymentResult.Success -> "success"
            PaymentResult.Cancelled -> "cancel"
            is PaymentResult.Failed -> "failed"
            // Pending returns early, so no state event is logged for it.
            PaymentResult.Pending -> return
        }
        PaymentAnalytics.trackPurchaseState(status, pageType, from, benefit.status.rawType, officeId)
    }

    /**
     * Extras sent with the purchase. office_id is left out when empty, while sku_id, from and
     * user_type are always present.
     */
    private fun buildPurchaseParams(product: MarkProduct): Map<String, String> = buildMap {
        put("sku_id", product.skuId)
        put("from", from)
        if (officeId.isNotEmpty()) put("office_id", officeId)
        put("user_type", benefit.status.rawType)
    }
}
