/*
 * Shows a row of text tabs, one per KnowledgeListTab entry, and keeps one child
 * KnowledgeListFragment per tab, looked up by a tag built from the tab name. Switching tabs pauses
 * the current page, updates the selection and tab styles, makes sure the target page exists, then
 * shows it and hides the others before resuming it. The selected tab is saved and restored across
 * recreation. Page-show tracking fires only on a fresh creation, while each switch sends click and
 * overall-show events. The binding exists only between onCreateView and onDestroyView.
 */
package com.altavik.feature.knowledge.ui

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.altavik.feature.knowledge.KnowledgeStandaloneActivity
import app.ui.binding7.TabContainerBinding
import tabs.KnowledgeListTab
import theme.R as ThemeR
import app.tracking3.KnowledgeTracker
import tracking.R

/**
 * 知识库根 Tab 容器。
 */
class KnowledgeRootTabsFragment : Fragment() {

    /**
     * Scoped to the host activity, so other fragments of that activity requesting this type get
     * the same instance.
     */
    private val viewModel: KnowledgeViewModel by activityViewModels()

    private var binding: TabContainerBinding? = null

    /**
     * Throws if read outside the view lifetime, since onDestroyView sets binding back to null.
     */
    val requireBinding get() = binding!!

    private var selectedTab: KnowledgeListTab = KnowledgeListTab.ALL

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = TabContainerBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SELECTED_TAB, selectedTab.name)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when restoring, so the page-show event is not sent again after recreation.
        if (savedInstanceState == null) {
            KnowledgeTracker.reportKnowledgeBasePageShow(viewModel.getStats().value.values)
        }
        // valueOf throws if the saved name matches no current entry.
        selectedTab = savedInstanceState?.getString(KEY_SELECTED_TAB)
            ?.let { KnowledgeListTab.valueOf(it) }
            ?: KnowledgeListTab.ALL
        if (savedInstanceState == null) {
            reportOverall(selectedTab)
        }
        // Tab views come first so their styles reflect the restored selection; showTab then hides
        // any pages the fragment manager restored for other tabs.
        buildTabViews()
        getOrCreateFragment(selectedTab)
        showTab(selectedTab)
    }

    private fun buildTabViews() {
        val tabs = KnowledgeListTab.entries
        val ctx = requireContext()
        val tabHeight = resources.getDimensionPixelSize(R.dimen.knowledge_tab_height)
        val tabPadH = resources.getDimensionPixelSize(R.dimen.knowledge_tab_padding_h)
        val tabMarginEnd = resources.getDimensionPixelSize(R.dimen.knowledge_tab_margin_end)
        // Cleared first so that calling this again does not duplicate the tabs.
        binding!!.tabLayout.removeAllViews()
        tabs.forEachIndexed { index, tab ->
            val tv = TextView(ctx).apply {
                tag = tab
                minHeight = tabHeight
                gravity = android.view.Gravity.CENTER
                includeFontPadding = false
                text = getString(tab.titleRes)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.knowledge_tab_text_size))
                setPadding(tabPadH, 0, tabPadH, 0)
                setOnClickListener { selectTab(tab) }
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                tabHeight,
            ).apply {
                // The gap is added only before each tab after the first, so three tabs get two
                // gaps.
                if (index > 0) marginStart = tabMarginEnd
            }
            binding!!.tabLayout.addView(tv, lp)
        }
        updateTabStyles(selectedTab)
    }

    fun selectTab(tab: KnowledgeListTab) {
        // Tapping the current tab sends no event and changes nothing.
        if (selectedTab == tab) {
            return
        }
        // Sends the new tab and the still-current previous tab, so this must run before
        // selectedTab is reassigned.
        KnowledgeTracker.tabClickEvent(tab.tabName, selectedTab.tabName).send()
        // Found through selectedTab, so it must also run before the reassignment.
        getSelectedFragment()?.onPagePause()
        selectedTab = tab
        viewModel.onTabSwitched()
        updateTabStyles(tab)
        getOrCreateFragment(tab)
        showTab(tab)
        reportOverall(tab)
    }

    fun showTab(tab: KnowledgeListTab) {
        val target = getOrCreateFragment(tab)
        // One transaction over all entries shows the target and hides every other existing page,
        // while findFragment returns null for pages not yet created; commitNow makes the target
        // visible before onPageResume.
        childFragmentManager.beginTransaction().apply {
            KnowledgeListTab.entries.forEach { entry ->
                findFragment(entry)?.let { frag ->
                    if (entry == tab) show(frag) else hide(frag)
                }
            }
        }.commitNow()
        target.onPageResume()
    }

    fun getSelectedFragment(): KnowledgeListFragment? = findFragment(selectedTab)

    fun getOrCreateFragment(tab: KnowledgeListTab): KnowledgeListFragment {
        val existing = findFragment(tab)
        if (existing != null) return existing
        val fragment = KnowledgeListFragment.newInstance(tab)
        childFragmentManager.beginTransaction()
            .add(requireBinding.fragmentContainer.id, fragment, fragmentTag(tab))
            .apply {
                // A page for an unselected tab is added hidden; selectTab updates selectedTab
                // first, so its new page stays visible.
                if (tab != selectedTab) hide(fragment)
            }
            // Now, so the next lookup (showTab's, right after) finds it rather than adding a second page.
            .commitNow()
        return fragment
    }

    /**
     * Returns null if the tag is free or holds a fragment of another type.
     */
    fun findFragment(tab: KnowledgeListTab): KnowledgeListFragment? =
        childFragmentManager.findFragmentByTag(fragmentTag(tab)) as? KnowledgeListFragment

    /**
     * For example, ALL gives "knowledge_root_tab_ALL"; it must stay stable so restored pages are
     * found again.
     */
    fun fragmentTag(tab: KnowledgeListTab) =
        "knowledge_root_tab_${tab.name}"

    fun updateTabStyles(selected: KnowledgeListTab) {
        for (i in 0 until requireBinding.tabLayout.childCount) {
            // Children that are not TextViews or lack a tab tag are skipped.
            val tv = requireBinding.tabLayout.getChildAt(i) as? TextView ?: continue
            val tab = tv.tag as? KnowledgeListTab ?: continue
            val isSelected = tab == selected
            tv.isSelected = isSelected
            tv.setBackgroundResource(
                if (isSelected) R.drawable.knowledge_tab_indicator_selected else R.drawable.knowledge_tab_indicator_unselected
            )
            tv.setTextColor(
                ContextCompat.getColor(
                    tv.context,
                    if (isSelected) ThemeR.color.L4 else ThemeR.color.G4,
                ),
            )
            tv.setTypeface(Typeface.create("sans-serif", if (isSelected) Typeface.BOLD else Typeface.NORMAL))
        }
    }

    fun reportOverall(tab: KnowledgeListTab) {
        // Uses "me" when the host is not KnowledgeStandaloneActivity or getFrom returns null.
        val from = (activity as? KnowledgeStandaloneActivity)?.getFrom() ?: "me"
        KnowledgeTracker.reportOverallShow(from, tab.tabName, viewModel.getStats().value.values)
    }

    companion object {
        /**
         * Saved-state key for the selected tab's enum name.
         */
        private const val KEY_SELECTED_TAB = "knowledge.root.tabs.selected"

        fun newInstance() = KnowledgeRootTabsFragment()
    }

}
