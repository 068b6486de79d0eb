/*
 * Shows a marketplace screen with a horizontal row of category tabs, each backed by its own list
 * fragment that is added once and then shown or hidden. The screen starts with a single "all" tab,
 * and when a list fragment reports loaded tag statistics, the tab row is rebuilt from them. The
 * field selectedTag survives recreation through the saved-state bundle and drives both tab styling
 * and which fragment is visible. Fragments are found by a tag string built from the category key,
 * and a null key maps to the "all" fragment.
 */
package com.altavik.feature.skill.ui.marketplace

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.marketplace.injection.MarketplaceActivityBase
import com.therouter.TheRouter
import app.ui.binding11.HorizontalTabsBinding
import insets.EdgeToEdgeUtils
import marketplaceres.RDimen
import marketplaceres.RDrawable
import skill.list.SkillCategoryTab
import skill.list.buildCategoryTabs
import com.cybetor.core.models.skill.SkillTagStat
import stringres.RString
import theme.ColorRes
import app.theme.StyleRes

class SkillMarketplaceActivity :
    MarketplaceActivityBase(),
    SkillMarketplaceListFragment.OnSkillsLoadedListener {

    /**
     * onCreate reads binding right after super.onCreate, so this must have run by then or the
     * lateinit access throws.
     */
    override fun createContentView(): View {
        binding = HorizontalTabsBinding.inflate(layoutInflater)
        return binding.root
    }

    companion object {
        private const val KEY_SELECTED_TAG = "skill.marketplace.selected_tag"
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    private lateinit var binding: HorizontalTabsBinding
    private var tabs: List<SkillCategoryTab> = emptyList()
    private var selectedTag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EdgeToEdgeUtils.applyWindowInsets(binding.root)

        // A fresh start gives null here, which selects the "all" tab.
        selectedTag = savedInstanceState?.getString(KEY_SELECTED_TAG)

        binding.iconImage.setOnClickListener { onBackClicked(it) }
        binding.tabImage.setOnClickListener { onSearchClicked(it) }

        // validateSelected is false so that a restored selectedTag is kept even though the
        // placeholder tab list does not contain it yet.
        if (tabs.isEmpty()) {
            setTabs(listOf(SkillCategoryTab(getString(RString.MARKETPLACE_SKILL_ALL), null)), validateSelected = false)
        }
        // The "all" fragment is always created first.
        getOrAddFragment(null)
        // When selectedTag is null this returns the fragment just added above instead of adding a
        // second one.
        getOrAddFragment(selectedTag)
        switchFragment(selectedTag)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedTag?.let { outState.putString(KEY_SELECTED_TAG, it) }
    }

    override fun onSkillsLoaded(stats: List<SkillTagStat>) {
        val tabs = stats.buildCategoryTabs(
            allTitle = getString(RString.MARKETPLACE_SKILL_ALL),
        )
        setTabs(tabs)
    }

    fun onTabClicked(tab: SkillCategoryTab, tabView: View) {
        // Tapping the tab that is already selected does nothing.
        if (selectedTag == tab.key) return
        selectedTag = tab.key
        updateTabStyles()
        getOrAddFragment(tab.key)
        switchFragment(tab.key)
    }

    private fun switchFragment(tag: String?) {
        val target = getOrAddFragment(tag)
        val tx = supportFragmentManager.beginTransaction()

        // Only fragments whose key is in the current tabs are shown or hidden here, so a fragment
        // whose tab has disappeared must be hidden separately, as setTabs does.
        tabs.forEach { t ->
            val f = findFragment(t.key)
            if (f != null) {
                if (f === target) tx.show(f) else tx.hide(f)
            }
        }
        tx.commit()
    }

    private fun findFragment(tag: String?): SkillMarketplaceListFragment? {
        return supportFragmentManager.findFragmentByTag(fragmentTag(tag)) as? SkillMarketplaceListFragment
    }

    private fun getOrAddFragment(tag: String?): SkillMarketplaceListFragment {
        val existing = findFragment(tag)
        if (existing != null) return existing

        val created = SkillMarketplaceListFragment.newInstance(tag)
        val tx = supportFragmentManager.beginTransaction()
        tx.add(binding.tabContainer.id, created, fragmentTag(tag))

        // Fragments of tabs other than the selected one start hidden.
        if (tag != selectedTag) {
            tx.hide(created)
        }
        // commitNow makes the fragment findable right away, so a following findFragment or
        // getOrAddFragment call with the same key reuses it instead of adding a duplicate.
        tx.commitNow()
        return created
    }

    /**
     * For example, key "design" gives "skill_marketplace_tab_design", and null gives
     * "skill_marketplace_tab_all".
     */
    private fun fragmentTag(tag: String?): String = "skill_marketplace_tab_${tag ?: "all"}"

    private fun setTabs(tabs: List<SkillCategoryTab>, validateSelected: Boolean = true) {
        // If the list is equal and the views are already built, only the highlight is refreshed.
        if (tabs == this@SkillMarketplaceActivity.tabs && binding.tabContent.childCount == tabs.size) {
            updateTabStyles()
            return
        }
        this@SkillMarketplaceActivity.tabs = tabs

        // A previously selected tag that is missing from the new tabs falls back to "all": its
        // fragment is hidden and the "all" fragment is shown.
        if (validateSelected && selectedTag != null && tabs.none { it.key == selectedTag }) {
            findFragment(selectedTag)?.let { supportFragmentManager.beginTransaction().hide(it).commit() }
            selectedTag = null
            getOrAddFragment(null)
            switchFragment(selectedTag)
        }

        binding.tabContent.removeAllViews()
        for ((index, tab) in tabs.withIndex()) {
            val view = createTabView(tab, isLast = index == tabs.lastIndex)
            binding.tabContent.addView(view)
        }

        updateTabStyles()
    }

    private fun createTabView(tab: SkillCategoryTab, isLast: Boolean): TextView {
        return TextView(this).apply {
            // The view tag holds the category key so updateTabStyles can compare it with
            // selectedTag, and a null key matches a null selection.
            tag = tab.key
            text = tab.title
            gravity = Gravity.CENTER
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            setTextAppearance(StyleRes.TAB_TEXT_APPEARANCE)
            setPadding(resources.getDimensionPixelSize(RDimen.TAB_HORIZONTAL_PADDING), 0, resources.getDimensionPixelSize(RDimen.TAB_HORIZONTAL_PADDING), 0)

            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelSize(RDimen.TAB_HEIGHT),
            )
            // The last tab gets no end margin, so spacing appears only between tabs.
            lp.marginEnd = if (isLast) 0 else resources.getDimensionPixelSize(RDimen.TAB_SPACING)
            layoutParams = lp

            setOnClickListener { onTabClicked(tab, it) }
        }
    }

    private fun updateTabStyles() {
        for (i in 0 until binding.tabContent.childCount) {
            val v = binding.tabContent.getChildAt(i) as? TextView ?: continue
            val key = v.tag as? String
            // For example, with selectedTag null only the "all" tab, whose tag is null, is styled
            // as selected.
            val isSelected = key == selectedTag

            v.setTextColor(ContextCompat.getColor(this, if (isSelected) ColorRes.TEXT_SELECTED else ColorRes.TEXT_UNSELECTED))
            v.background = if (isSelected) ContextCompat.getDrawable(this, RDrawable.TAB_SELECTED_BACKGROUND) else null
        }
    }

    fun onBackClicked(view: View) {
        finish()
    }

    fun onSearchClicked(view: View) {
        TheRouter.build("/skill_marketplace_search").navigation(this)
    }
}
