package com.altavik.shared.artifact

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.altavik.shared.artifact.internal.ArtifactDetailViewModel
import com.altavik.shared.artifact.internal.ArtifactWebsiteDomainEditBottomSheet
import kotlinx.coroutines.CoroutineScope

// Loads the domain state for the artifact, then opens the domain edit sheet.
class WebsiteDomainEditLauncher(
    private val fragment: ArtifactFragment,
    private val artifactId: String,
    private val domain: String,
) {
    /**
     * The sheet opens only after the state fetch returns; if the fetch throws, the exception
     * propagates and no sheet is shown.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val state = fragment.viewModel.fetchWebsiteDomainState(artifactId)
        ArtifactWebsiteDomainEditBottomSheet.show(fragment.parentFragmentManager, domain, state)
    }
}

/**
 * Binds one view-model handler as a no-argument callback; each invoke calls the receiver again,
 * with no caching.
 */
class MoreFavoriteClickRef(
    private val receiver: ArtifactDetailViewModel,
) : Function0<Unit> {
    fun callOnMoreFavoriteClick() = receiver.onMoreFavoriteClick()
    override operator fun invoke(): Unit = callOnMoreFavoriteClick()
}

class MoreSaveToKnowledgeClickRef(
    private val receiver: ArtifactDetailViewModel,
) : Function0<Unit> {
    fun callOnMoreSaveToKnowledgeClick() = receiver.onMoreSaveToKnowledgeClick()
    override operator fun invoke(): Unit = callOnMoreSaveToKnowledgeClick()
}

class MoreDownloadClickRef(
    private val receiver: ArtifactDetailViewModel,
) : Function0<Unit> {
    fun callOnMoreDownloadClick() = receiver.onMoreDownloadClick()
    override operator fun invoke(): Unit = callOnMoreDownloadClick()
}

class MoreDownloadHistoryClickRef(
    private val receiver: ArtifactDetailViewModel,
) : Function0<Unit> {
    fun callOnMoreDownloadHistoryClick() = receiver.onMoreDownloadHistoryClick()
    override operator fun invoke(): Unit = callOnMoreDownloadHistoryClick()
}

class MoreReportClickRef(
    private val receiver: ArtifactDetailViewModel,
) : Function0<Unit> {
    fun callOnMoreReportClick() = receiver.onMoreReportClick()
    override operator fun invoke(): Unit = callOnMoreReportClick()
}

class FragmentProducer(
    private val fragment: Fragment,
) : Function0<Fragment> {
    /**
     * Returns the same fragment instance on every call.
     */
    override operator fun invoke(): Fragment = fragment
}

class ViewModelStoreOwnerProducer(
    private val ownerProducer: Function0<Any?>,
) : Function0<ViewModelStoreOwner> {
    /**
     * Throws ClassCastException if the producer returns null or anything that is not a
     * ViewModelStoreOwner.
     */
    override operator fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
