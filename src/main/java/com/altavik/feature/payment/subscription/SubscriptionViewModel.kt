/*
 * Runs a subscription purchase screen. It collects member product snapshots from the repository,
 * merges store prices into them and turns them into one UiState with tiers and a selected product.
 * Each snapshot is stored in latestSnapshot, store prices for its ids are requested, and the state
 * is rebuilt in applySnapshot. When the price map changes, the stored snapshot is applied again,
 * so prices appear without a new snapshot. startPurchase holds the purchasing flag while the
 * orchestrator runs, refreshes membership on a resolved result, sends analytics and emits a
 * PurchaseEvent on refreshRequests.
 */
package com.altavik.feature.payment.subscription

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di7.PaymentAnalytics
import app.credits2.BillingProductCache
import app.credits2.MemberPlan
import app.credits2.MemberProductRepo
import app.credits2.ProductPriceMerger
import app.credits2.ProductsSnapshot
import app.credits2.VoiceNoteBannerPrefs
import app.membership.FeedState
import app.membership.MembershipView
import app.subscription.PurchaseRequest
import com.altavik.feature.payment.data.DisplayBenefit
import com.altavik.feature.payment.data.H5GuideRechargeSection
import com.altavik.feature.payment.data.NewPListRequest
import com.altavik.feature.payment.data.ProductData
import com.altavik.feature.payment.data.ProductExtra
import com.altavik.feature.payment.data.CreditBlock
import com.altavik.feature.payment.purchase.PurchaseStateMapper
import com.altavik.feature.payment.purchase.PurchaseEvent
import com.altavik.feature.payment.billing.StoreProductInfo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import media.control.PlaybackController

/**
 * Navigation arguments are read once from savedStateHandle when the object is built. Every screen
 * value is exposed as a read-only flow backed by a private mutable one.
 */
class SubscriptionViewModel(
    private val repository: MemberProductRepo,
    private val storePriceRepository: BillingProductCache,
    private val abTest: PlaybackController,
    private val orchestrator: PurchaseOrchestrator,
    private val benefit: FeedState,
    private val claimDismissStore: VoiceNoteBannerPrefs,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Pairs a product type with the displayTitle of the first product of that type in the filtered
     * list built in buildUiState.
     */
    data class Tier(val type: String, val name: String)

    /**
     * Selection is kept as a tier type and a product id, and products are looked up again through
     * the getters below. A selection that matches no current product therefore yields null rather
     * than an old object.
     */
    data class UiState(
        val loading: Boolean = true,
        val membership: MembershipView = MembershipView.free,
        val tiers: List<Tier> = emptyList(),
        val selectedTier: String? = null,
        val allProducts: List<ProductData> = emptyList(),
        val selectedProductId: String? = null,
        val benefits: List<DisplayBenefit> = emptyList(),
        val compareBenefits: List<DisplayBenefit> = emptyList(),
        val source: MemberPlan? = null,
        val yearDiscount: String = "",
        val extra: ProductExtra? = null,
        val viewMoreProduct: ProductData? = null,
    ) {
        /**
         * Recomputed from allProducts on every access; nothing is cached.
         */
        val tierProducts: List<ProductData>
            get() = allProducts.filter { it.type == selectedTier }

        val selectedProduct: ProductData?
            get() = tierProducts.find { it.id == selectedProductId }

        /**
         * Takes the first non-null creditBlock among the selected tier's products, in list order.
         */
        val creditBlock: CreditBlock?
            get() = tierProducts.firstNotNullOfOrNull { it.creditBlock }

        fun findSelectedBenefit(): DisplayBenefit? =
            benefits.find { it.type == selectedTier }

        fun hasCreditBlock(): Boolean = compareBenefits.isNotEmpty() && creditBlock != null

        fun hasPremiumProduct(): Boolean = tierProducts.any { it.isSubscriptionTrial }
    }

    /**
     * takeIf turns empty or whitespace-only arguments into null. A non-null memberType limits the
     * products to that one type in buildUiState.
     */
    private val memberType = savedStateHandle.get<String>("member_type")?.takeIf(String::isNotBlank)
    val title = savedStateHandle.get<String>("title")?.takeIf(String::isNotBlank)
    val subtitle = savedStateHandle.get<String>("subtitle")?.takeIf(String::isNotBlank)
    val fromType = savedStateHandle.get<String>("from_type")?.takeIf(String::isNotBlank)
    private val defaultMemberType = savedStateHandle.get<String>("default_member_type")?.takeIf(String::isNotBlank)
    /**
     * Example: member_type is absent and default_member_type is "plus_v2", so this is true; if
     * both are given, it is false.
     */
    val isDefaultMemberTypeOnly = memberType == null && defaultMemberType != null
    val from = savedStateHandle.get<String>("from").orEmpty()
    private val officeId = savedStateHandle.get<String>("office_id").orEmpty()
    /**
     * Defaults to false. It gates the hardware section load, the trial-only product filter, the
     * upsell product and the free-trial analytics.
     */
    private val isWall = savedStateHandle.get<Boolean>("is_wall") ?: false

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    private val _purchasing = MutableStateFlow(false)
    val purchasing: StateFlow<Boolean> = _purchasing.asStateFlow()

    private val _compareExpanded = MutableStateFlow(false)
    val compareExpanded: StateFlow<Boolean> = _compareExpanded.asStateFlow()

    private val _freeHardwareSection = MutableStateFlow<H5GuideRechargeSection?>(null)
    val freeHardwareSection: StateFlow<H5GuideRechargeSection?> = _freeHardwareSection.asStateFlow()

    private val _pendingClaim = MutableStateFlow<H5GuideRechargeSection?>(null)
    val pendingClaim: StateFlow<H5GuideRechargeSection?> = _pendingClaim.asStateFlow()

    /**
     * With one slot and DROP_OLDEST, tryEmit never fails. A pending event that has not been
     * collected is replaced by the newer one, and with no replay an event sent while nothing
     * collects is lost.
     */
    private val _refreshRequests = MutableSharedFlow<PurchaseEvent>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val refreshRequests: SharedFlow<PurchaseEvent> = _refreshRequests.asSharedFlow()

    /**
     * Store product info keyed by product id. Entries are only merged in, never removed, and a
     * later entry replaces an earlier one with the same key.
     */
    private val _googleProductPrices = MutableStateFlow<Map<String, StoreProductInfo>>(emptyMap())
    /**
     * Holds the last id set sent to the store lookup, so a snapshot with the same ids starts no
     * new request.
     */
    private var lastRequestedProductIds: Set<String>? = null
    private var latestSnapshot: ProductsSnapshot? = null

    /**
     * observeFreeTrialSetting runs first, so the product collection starts before the membership
     * and price collectors.
     */
    init {
        observeFreeTrialSetting()
        if (!isWall) loadFreeHardwareSection()
        viewModelScope.launch {
            benefit.emptyItems.collect { membership ->
                _state.update { it.copy(membership = membership) }
            }
        }
        viewModelScope.launch {
            // Re-apply the latest snapshot whenever store prices change.
            _googleProductPrices.collect {
                // Price changes that arrive before the first snapshot are skipped. applySnapshot
                // still reads the current price map when that snapshot comes.
                latestSnapshot?.let { applySnapshot(it) }
            }
        }
    }

    /**
     * Cached store info is published first and the remote result after it. Example: for ids {a,
     * b}, cache returns a and remote returns a and b, so the map ends with the remote a and b.
     */
    private fun updateProductsWithGoogleInfo(products: List<ProductData>) {
        val productIds = products.mapNotNull { product ->
            product.flagId.takeIf { it.isNotBlank() }
        }.toSet()
        // Products with a blank flagId are left out. If none remain, nothing is requested and
        // lastRequestedProductIds keeps its old value.
        if (productIds.isEmpty()) return
        // Set equality ignores order, so the same ids in a new order do not trigger another fetch.
        if (productIds == lastRequestedProductIds) return
        lastRequestedProductIds = productIds
        viewModelScope.launch {
            val localProducts = storePriceRepository.getProductsByIds(productIds)
            if (localProducts.isNotEmpty()) {
                _googleProductPrices.update { current -> current + localProducts }
            }
            val remoteProducts = storePriceRepository.fetchAndCacheProducts(productIds)
            if (remoteProducts.isNotEmpty()) {
                _googleProductPrices.update { current -> current + remoteProducts }
            }
        }
    }

    /**
     * Reads the A/B value for the trial key and uses "none" when the result is null.
     */
    fun getFreeTrialSetting(): String =
        abTest.execute("enable_seven_free_trial", "none") as String? ?: "none"

    /**
     * Prefers the product flagged isSelected, otherwise the first one; returns null for an empty
     * list.
     */
    private fun pickDefaultProductId(tierProducts: List<ProductData>): String? =
        (tierProducts.find { it.isSelected } ?: tierProducts.firstOrNull())?.id

    /**
     * collect suspends for as long as the repository flow runs, so the caller resumes only after
     * that flow ends.
     */
    private suspend fun requestProductList(trial: String) {
        repository.observeMemberProducts(
            NewPListRequest(enableSubscriptionTrial = trial),
        ).collect { snapshot ->
            latestSnapshot = snapshot
            // The store lookup is launched and does not wait. applySnapshot uses the prices known
            // now, and the price collector applies the snapshot again when more arrive.
            updateProductsWithGoogleInfo(snapshot.products)
            applySnapshot(snapshot)
        }
    }

    fun expandCompare() {
        _compareExpanded.value = true
    }

    /**
     * Short tier name for free-trial analytics. Any other type gives null, which stops those trial
     * events.
     */
    private fun miniMembershipType(memberType: String): String? = when (memberType) {
        "basic_v2" -> "basic"
        "plus_v2" -> "plus"
        "ultra" -> "ultra"
        else -> null
    }

    /**
     * Prices are merged into the snapshot's raw products on every call, so applying the same
     * snapshot again does not stack changes. Screen analytics runs after each rebuild, and its own
     * flags limit each event.
     */
    fun applySnapshot(snapshot: ProductsSnapshot) {
        _state.update { prev ->
            buildUiState(
                prev,
                ProductPriceMerger.applyPricesToProductDataList(snapshot.products, _googleProductPrices.value),
                snapshot,
            )
        }
        trackScreenView(_state.value)
    }

    fun startPurchase(activity: Activity) {
        // Returns without action when no product resolves in the selected tier or a purchase is
        // already running.
        val product = _state.value.selectedProduct ?: return
        if (_purchasing.value) return
        trackPurchaseStart(product)
        viewModelScope.launch {
            _purchasing.value = true
            try {
                // Membership is read when the purchase is submitted, not taken from UiState.
                var membership = benefit.status
                // A paying member sends isUpgrade; a free member buying a trial product sends
                // useFreeTrial.
                val isAddPeriod = !membership.isFree
                val isPaySubscribe = product.isSubscriptionTrial && membership.isFree
                // The refer code is sent only for free members and only when it is not empty;
                // otherwise null.
                val currentProductId = _state.value.extra?.referCode?.takeIf {
                    membership.isFree && it.isNotEmpty()
                }
                val result = orchestrator.submitPurchase(
                    activity = activity,
                    request = PurchaseRequest(
                        productId = product.id,
                        isUpgrade = isAddPeriod,
                        useFreeTrial = isPaySubscribe,
                        isContinuous = product.isSubscription == 1,
                        referCode = currentProductId,
                        panelSpec = buildParams(membership.rawType),
                    ),
                )
                // Only a resolved result refreshes membership, and that refresh feeds UiState
                // through the emptyItems collector.
                if (PurchaseStateMapper.isResolved(result)) {
                    benefit.refresh()
                }
                reportOutcome(product, result)
                // Emitted for every result, Pending included, after analytics.
                _refreshRequests.tryEmit(PurchaseStateMapper.toPurchaseEvent(result))
            } finally {
                _purchasing.value = false
            }
        }
    }

    fun buildUiState(prev: UiState, rawProducts: List<ProductData>, snapshot: ProductsSnapshot): UiState {
        // Products of type "free" are never shown.
        val allProductsData = rawProducts.filter { it.type != "free" }
        // A forced memberType wins. Without a default tier, a wall that has trial products shows
        // only those. Otherwise every non-free product is kept.
        val targetProductData = when {
            memberType != null -> allProductsData.filter { it.type == memberType }
            defaultMemberType == null && isWall && allProductsData.any { it.isSubscriptionTrial } ->
                allProductsData.filter { it.isSubscriptionTrial }
            else -> allProductsData
        }
        // Tiers follow TIER_ORDER, not product order. Types outside TIER_ORDER give no tier but
        // their products stay in allProducts.
        val availableTiers = TIER_ORDER.mapNotNull { type ->
            targetProductData.find { it.type == type }?.let { product ->
                Tier(type, product.displayTitle)
            }
        }
        val member = benefit.status
        // A trial tier is offered first only to free members and only if that tier is available.
        val premiumType = targetProductData.find { it.isSubscriptionTrial }?.type
            ?.takeIf { t -> member.isFree && availableTiers.any { it.type == t } }
        val memberTypeTarget = member.rawType.takeIf { t -> availableTiers.any { it.type == t } }
        val prevSelectedType = prev.selectedTier?.takeIf { t -> availableTiers.any { it.type == t } }
        val defaultTarget = defaultMemberType?.takeIf { t -> availableTiers.any { it.type == t } }
        // Keep the previous tier if still offered, otherwise fall back step by step.
        val selectedTier = prevSelectedType
            ?: defaultTarget
            ?: premiumType
            ?: memberTypeTarget
            ?: availableTiers.find { it.type == "plus_v2" }?.type
            ?: availableTiers.firstOrNull()?.type
        // Empty when no tier is selected, which leaves selectedProductId null.
        val filtered = targetProductData.filter { it.type == selectedTier }
        val selectedProductId = prev.selectedProductId.takeIf { id ->
            filtered.any { it.id == id }
        } ?: pickDefaultProductId(filtered)
        // Empty lists, blank text and null extra from the snapshot keep the previous values, but
        // source is always replaced, even with null.
        return prev.copy(
            loading = false,
            tiers = availableTiers,
            selectedTier = selectedTier,
            allProducts = targetProductData,
            selectedProductId = selectedProductId,
            benefits = snapshot.benefits.ifEmpty { prev.benefits },
            compareBenefits = snapshot.compareBenefits.ifEmpty { prev.compareBenefits },
            source = snapshot.source,
            yearDiscount = snapshot.yearDiscount.ifBlank { prev.yearDiscount },
            extra = snapshot.extra ?: prev.extra,
            viewMoreProduct = pickUpsellProduct(rawProducts),
        )
    }

    /**
     * Only on a wall with a forced memberType. It returns the first higher tier in TIER_ORDER that
     * has a product in rawProducts, which is not narrowed by memberType. Example: "basic_v2" tries
     * plus_v2 and then ultra. For "ultra" or an unknown type it returns null.
     */
    private fun pickUpsellProduct(rawProducts: List<ProductData>): ProductData? {
        if (!isWall) return null
        val currentMemberType = memberType ?: return null
        val currentIdx = TIER_ORDER.indexOf(currentMemberType)
        if (currentIdx < 0 || currentIdx >= TIER_ORDER.size - 1) return null
        return (currentIdx + 1 until TIER_ORDER.size).firstNotNullOfOrNull { idx ->
            rawProducts.find { it.type == TIER_ORDER[idx] }
        }
    }

    /**
     * The id is not checked against the tier; an id from another tier makes selectedProduct null.
     */
    fun selectProduct(product: ProductData) {
        _state.update { it.copy(selectedProductId = product.id) }
    }

    fun selectTier(type: String) {
        _state.update { current ->
            if (current.selectedTier == type) return@update current
            val tierProducts = current.allProducts.filter { it.type == type }
            current.copy(selectedTier = type, selectedProductId = pickDefaultProductId(tierProducts))
        }
    }

    fun toggleCompare() {
        _compareExpanded.value = !_compareExpanded.value
    }

    private fun reportOutcome(product: ProductData, outcome: PaymentResult) {
        // Pending returns early, so no outcome event is sent for it.
        val status = when (outcome) {
            PaymentResult.Success -> "success"
            PaymentResult.Cancelled -> "cancel"
            is PaymentResult.Failed -> "failed"
            PaymentResult.Pending -> return
        }
        val uiState = _state.value
        PaymentAnalytics.trackRechargeState(
            from = from,
            state = status,
            userType = uiState.membership.rawType,
            orderAmount = product.price,
            skuId = product.id,
            applicationUsername = uiState.extra?.referCode,
            officeId = officeId,
        )
    }

    /**
     * Each flag makes its event fire at most once per instance.
     */
    private var viewLogged = false
    private var upgradeLogged = false

    private fun trackScreenView(uiState: UiState) {
        val userType = uiState.membership.rawType
        val referCode = uiState.extra?.referCode

        if (!viewLogged) {
            viewLogged = true
            PaymentAnalytics.trackSubscriptionPageShow(
                from = from,
                userType = userType,
                applicationUsername = referCode,
                officeId = officeId,
            )
        }

        if (isWall && !upgradeLogged) {
            // Returns before setting upgradeLogged, so a later rebuild can still log once a trial
            // product is selected.
            val product = uiState.selectedProduct ?: return
            if (product.isSubscriptionTrial) {
                val membershipType = miniMembershipType(product.type) ?: return
                upgradeLogged = true
                PaymentAnalytics.trackFreeTrialShow(
                    from = from,
                    userType = userType,
                    applicationUsername = referCode,
                    popupType = membershipType,
                    officeId = officeId,
                )
            }
        }
    }

    private fun trackPurchaseStart(product: ProductData) {
        val uiState = _state.value
        val userType = uiState.membership.rawType
        val referCode = uiState.extra?.referCode
        PaymentAnalytics.trackSubscribeButtonClick(
            from = from,
            payType = product.payType,
            userType = userType,
            upgradeType = product.title,
            skuId = product.id,
            applicationUsername = referCode,
            officeId = officeId,
        )
        // The trial click event is sent only on a wall and only for tier types that
        // miniMembershipType knows.
        if (isWall && product.isSubscriptionTrial) {
            val membershipType = miniMembershipType(product.type) ?: return
            PaymentAnalytics.trackFreeTrialClick(
                from = from,
                payType = product.payType,
                userType = userType,
                upgradeType = product.title,
                skuId = product.id,
                applicationUsername = referCode,
                popupType = membershipType,
                officeId = officeId,
            )
        }
    }

    fun trackClaimDismiss() {
        PaymentAnalytics.trackViewMoreClick(from = from)
    }

    /**
     * It is public and also called from init, so every call starts another product collection.
     */
    fun observeFreeTrialSetting() {
        viewModelScope.launch {
            val currentTag = getFreeTrialSetting()
            requestProductList(currentTag)
            // If the A/B config was already ready, the first value is kept.
            if (abTest.isReady()) return@launch
            // Wait for the A/B config to become ready, then reload if the setting changed.
            abTest.state.first { it }
            val newTag = getFreeTrialSetting()
            if (newTag != currentTag) {
                requestProductList(newTag)
            }
        }
    }

    private fun loadFreeHardwareSection() {
        viewModelScope.launch {
            // A null config leaves both sections null.
            val config = repository.loadH5GuideRechargeConfig() ?: return@launch
            // Invalid sections are stored as null, and this one is set whether or not the banner
            // was dismissed.
            _freeHardwareSection.value = config.getFreeHardware?.takeIf { it.isValid() }
            if (!claimDismissStore.isBannerDismissed()) {
                PaymentAnalytics.trackFreeHardwareShow()
                _pendingClaim.value = config.freeAiNoteTaker?.takeIf { it.isValid() }
            }
        }
    }

    /**
     * The dismissal is stored, so loadFreeHardwareSection in later instances leaves pendingClaim
     * null.
     */
    fun clearPendingClaim() {
        _pendingClaim.value = null
        claimDismissStore.dismissBanner()
    }

    /**
     * Used as the purchase panelSpec. office_id is left out when empty, and page_type is always 1.
     */
    private fun buildParams(userType: String): Map<String, Any> = buildMap {
        put("from", from)
        put("user_type", userType)
        if (officeId.isNotEmpty()) put("office_id", officeId)
        put("page_type", 1)
    }

    /**
     * TIER_ORDER sets both the order in which tiers are shown and the order in which upsell
     * products are searched.
     */
    companion object {
        // Tier types in display order, from lowest to highest.
        private val TIER_ORDER = listOf(
            "basic_v2",
            "plus_v2",
            "ultra",
        )
    }
}
