package com.altavik.feature.project_detail.common.source.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.SkyBottomSheetLayout
import app.chat.source.ProfileStore
import app.chat.source.ProjectDetailSourceFileItem
import app.common.ids.ResourceIds
import app.popup.SkyPopupMenu
import app.popup.SkyPopupMenuItem
import com.fenvetra.tiangong.R
import kotlinx.coroutines.launch

/**
 * The project's sources sheet, opened from the project detail pages: the page's ([ProfileStore])
 * source files as its source controller holds them. A tap previews a file; a row's more menu quotes
 * it into the input or removes it from the project. The component injects nothing into it.
 */
class ProjectDetailSourceBottomSheetFragment : Hilt_ProjectDetailSourceBottomSheetFragment() {
    private val store: ProfileStore? get() = activity as? ProfileStore

    private val adapter = ProjectDetailSourceAdapter(
        ProjectDetailSourceAdapter.Callbacks(
            onPreview = { store?.getSourceController()?.emitItemSelected(it) },
            onMore = ::showItemMenu,
        )
    )
    private var recycler: RecyclerView? = null

    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.title = getString(R.string.project_detail_source_title)
        container.showClose = true
        container.showBack = false
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.project_detail_source_sheet, container, false).also { view ->
        recycler = view.requireViewById<RecyclerView>(R.id.project_detail_source_recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ProjectDetailSourceBottomSheetFragment.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val controller = store?.getSourceController() ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.state.collect { adapter.submitList(it.visibleFiles) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        store?.getSourceController()?.setSessionActive(true)
    }

    override fun onStop() {
        store?.getSourceController()?.setSessionActive(false)
        super.onStop()
    }

    private fun showItemMenu(item: ProjectDetailSourceFileItem) {
        val controller = store?.getSourceController() ?: return
        // The row's menu shows at the list: the adapter hands over the item, not its view.
        val anchor = recycler ?: return
        SkyPopupMenu.show(
            anchor = anchor,
            items = listOf(
                SkyPopupMenuItem(R.drawable.pvh_poster_quote, getString(ResourceIds.quote_to_input), onClick = {
                    controller.emitResourceEvent(item)
                    dismiss()
                }),
                SkyPopupMenuItem(R.drawable.project_ic_delete, getString(ResourceIds.C6), onClick = { controller.launchRemoveItem(item) }),
            ),
            gravity = Gravity.END,
        )
    }

    companion object {
        private const val TAG = "ProjectDetailSourceBottomSheet"

        /** A sheet already shown under the tag is kept; no second one is added. */
        fun show(fm: FragmentManager) {
            if (fm.findFragmentByTag(TAG) != null) return
            ProjectDetailSourceBottomSheetFragment().show(fm, TAG)
        }
    }
}
