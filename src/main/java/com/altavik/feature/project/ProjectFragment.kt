/*
 * Hosts the project list screen, which has a search bar, a row of asset entry shortcuts, a filter
 * sidebar and one child ProjectListPageFragment per filter. The pages are stacked in one container
 * and switched with show and hide, not replaced. The fragment runs in two modes read from its
 * arguments, a normal list and a search page, and the visibility of each section, the back
 * behaviour and the listeners attached all depend on that mode. selectedFilter is the shared
 * state: a tab click updates it, restyles the tabs, creates the page if it is missing, then shows
 * only that page.
 */
package com.altavik.feature.project

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import analytics3.AnalyticsFacade
import analytics3.EventType
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.controller.VisibilityListener
import android.view.inputmethod.EditorInfo
import app.avatar.BoolIntMath
import app.project.artifact.ProjectIdResources
import app.project.artifact.ProjectResources
import app.project.list.ChromeStateFactory
import app.project.list.EntryTarget
import app.project.list.ProjectTrackEvents
import app.project.list.ProjectAssetEntry
import app.project.list.filterEntries
import app.project.list.label
import app.project.list.ProjectFilter
import app.project.list.ProjectFilterDefaults
import app.project.list.ProjectListChromeState
import app.ui.binding2.MainPageBinding
import theme.ColorRes
import app.chat.input.DimenRes
import app.ui.view.showToast
import com.altavik.feature.project.list.ProjectListPageFragment
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ProjectFragment : Hilt_ProjectFragment(), VisibilityListener, ProjectListPageFragment.CloseListener {
    companion object {
        /**
         * Normal list mode: only standalone is set, so isSearchMode reads false.
         */
        fun createInstance(): ProjectFragment {
            return ProjectFragment().apply {
                arguments = Bundle().apply { putBoolean("standalone", true) }
            }
        }

        /**
         * Search mode, also standalone; ProjectSearchActivity uses this instance.
         */
        fun createSearchInstance(): ProjectFragment {
            return ProjectFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("standalone", true)
                    putBoolean("search_mode", true)
                }
            }
        }
    }

    /**
     * Set only between onCreateView and onDestroyView; getBinding unwraps it with !!, so it throws
     * outside that window.
     */
    private var binding: MainPageBinding? = null
    /**
     * Starts at All and is never written to saved state here, so a recreated fragment starts again
     * at All.
     */
    private var selectedFilter: ProjectFilter = ProjectFilter.All

    /**
     * 搜索变化事件
     */
    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Attached only in search mode. Each change goes to the page for selectedFilter, with null
        // passed as empty, and the clear icon shows only while the text is not blank.
        override fun afterTextChanged(s: Editable?) {
            getCurrentPageFragment()?.onSearchQueryChanged(s?.toString().orEmpty())
            getBinding().navBinding.leftIcon.visibility = if (s.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = MainPageBinding.inflate(inflater, container, false)
        binding = view
        return view.root
    }

    /**
     * Views are set up before any page exists. getOrCreatePage(All) then adds the All page,
     * visible because selectedFilter is still All at this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        setupSearchBar()
        bindAssetSection()
        setupFilterTabs()
        applyChrome(ChromeStateFactory.chromeStateFor(isSearchMode()))
        // Runs before any selectFilter call, so the container always holds the All page first.
        getOrCreatePage(ProjectFilter.All)
        if (isSearchMode()) {
            ProjectTrackEvents.searchPageShowEvent("project_list").track()
        }
        // Search mode always shows All; normal mode only restyles the tabs here.
        if (isSearchMode()) {
            // 搜索页固定展示初始筛选
            selectFilter(ProjectFilter.All)
        } else {
            updateFilterTabs(selectedFilter)
        }
        // Only standalone instances track the overall show and select the page here; other
        // instances do both in onShown.
        if (isStandalone()) {
            ProjectTrackEvents.overallShowEvent(selectedFilter).track()
            if (!isSearchMode()) {
                selectFilter(selectedFilter)
            }
        }
    }

    /**
     * 内容区顶部安全区
     */
    private fun setupInsets() {
        // Both sizes are read once. The listener recomputes the top padding of bottomBar on every
        // insets dispatch from the system bar top, these two values and the standalone flag.
        val bottomInset = resources.getDimensionPixelSize(ProjectIdResources.bottomInset)
        val topInset = resources.getDimensionPixelSize(DimenRes.topInset)
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { _, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val bottomBar = getBinding().bottomBar
            bottomBar.updatePadding(
                top = BoolIntMath.offsetSum(
                    systemInsets.top,
                    topInset,
                    bottomInset,
                    isStandalone()
                )
            )
            // 不消费 insets，只更新自身 padding
            insets
        }
        // Forces a first dispatch so the padding is set even if insets were applied before the
        // listener was attached.
        ViewCompat.requestApplyInsets(getBinding().root)
    }

    /**
     * 页面显示
     */
    override fun onShown() {
        // Each show tracks again with the current filter and reselects it, which also calls
        // refreshIfNeeded on that page.
        ProjectTrackEvents.overallShowEvent(selectedFilter).track()
        selectFilter(selectedFilter)
    }

    /**
     * 页面隐藏
     */
    override fun onHidden() {
        // Only the page for selectedFilter reloads; the pages for other filters are left as they
        // are.
        getCurrentPageFragment()?.reloadData()
    }

    /**
     * 收起键盘
     */
    override fun onCloseRequested() {
        hideKeyboard()
    }

    /**
     * 按页面模式显示各区域
     */
    private fun applyChrome(chrome: ProjectListChromeState) {
        // The background is only overridden in search mode.
        if (isSearchMode()) {
            getBinding().root.setBackgroundColor(ContextCompat.getColor(requireContext(), ProjectResources.projectLayoutA))
        }
        val searchBar = getBinding().navBinding.root
        val searchTitle = getBinding().titleText
        val assetBar = getBinding().toolbarBinding.root
        val filterBar = getBinding().sideBinding.root
        // The search bar, asset row and filters follow the chrome state, but the title follows the
        // search flag directly.
        searchBar.visibility = if (chrome.showSearchBar) View.VISIBLE else View.GONE
        searchTitle.visibility = if (isSearchMode()) View.VISIBLE else View.GONE
        assetBar.visibility = if (chrome.showAssetEntries) View.VISIBLE else View.GONE
        filterBar.visibility = if (chrome.showFilters) View.VISIBLE else View.GONE
        if (isSearchMode()) {
            // Tied to viewLifecycleOwner, so it is removed with the view; in search mode back
            // closes the whole activity.
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        requireActivity().finish()
                    }
                }
            )
        }
    }

    /**
     * 搜索输入
     */
    private fun setupSearchBar() {
        val searchBar = getBinding().navBinding
        searchBar.titleText.visibility = if (isSearchMode()) View.VISIBLE else View.GONE
        if (isSearchMode()) {
            // Added only here, and onDestroyView removes it under the same isSearchMode check.
            searchBar.inputField.addTextChangedListener(searchWatcher)
            searchBar.inputField.requestFocus()
            // Posted so the request runs after focus is taken; SHOW_IMPLICIT lets the system
            // decline.
            searchBar.inputField.post {
                ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                    ?.showSoftInput(searchBar.inputField, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Returning true consumes the search action; any other action is left to default handling.
        searchBar.inputField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                true
            } else {
                false
            }
        }
        // One icon with two roles. In search mode it tracks the current text and clears it, which
        // fires the watcher with an empty query. Otherwise it opens the search page.
        searchBar.leftIcon.setOnClickListener {
            if (isSearchMode()) {
                ProjectTrackEvents.searchClearEvent("project_search", searchBar.inputField.text?.toString().orEmpty()).track()
                searchBar.inputField.text?.clear()
            } else {
                ProjectTrackEvents.searchEntryEvent("project_list").track()
                openSearch()
            }
        }
        // Cancel tracks the text typed so far, then closes the host activity.
        searchBar.titleText.setOnClickListener {
            ProjectTrackEvents.searchCancelEvent("project_search", searchBar.inputField.text?.toString().orEmpty()).track()
            hideKeyboard()
            requireActivity().finish()
        }
    }

    /**
     * 绑定功能入口
     */
    private fun bindAssetSection() {
        // Four fixed routes go into four fixed row slots, and the slot names do not follow the
        // route order: /knowledge_base uses layoutTwo with imageOne and textOne. A route absent
        // from filterEntries hides its row.
        val toolbar = getBinding().toolbarBinding
        val entries = filterEntries()
        bindAssetRow(entries, "/project/products", toolbar.layoutThree, toolbar.imageTwo, toolbar.textTwo)
        bindAssetRow(entries, "/scheduled_tasks", toolbar.layoutFour, toolbar.imageThree, toolbar.textThree)
        bindAssetRow(entries, "/knowledge_base", toolbar.layoutTwo, toolbar.imageOne, toolbar.textOne)
        bindAssetRow(entries, "/skills", toolbar.layoutFive, toolbar.imageFour, toolbar.textFour)
    }

    /**
     * 绑定单个入口
     */
    private fun bindAssetRow(
        entries: List<ProjectAssetEntry>,
        route: String,
        rowView: View,
        iconView: ImageView,
        labelView: TextView,
    ) {
        // Compared by equality with a new EntryTarget.Route, so only route targets can match, and
        // the first match wins.
        val entry = entries.find { it.target == EntryTarget.Route(route) }
        rowView.visibility = if (entry == null) View.GONE else View.VISIBLE
        if (entry == null) {
            // A hidden row drops its click handler, so a stale one cannot fire.
            rowView.setOnClickListener(null)
            return
        }
        // The index is the position in the full entry list, not among the four slots, and it goes
        // to both tracking events.
        bindEntry(entry, entries.indexOf(entry), rowView, iconView, labelView)
    }

    /**
     * 填充资源
     */
    private fun bindEntry(
        entry: ProjectAssetEntry,
        index: Int,
        rowView: View,
        iconView: ImageView,
        labelView: TextView,
    ) {
        // A non-zero titleRes takes priority over the plain title. The copy carries the resolved
        // text, so the show and click events report what is displayed.
        val title = (if (entry.titleRes != 0) getString(entry.titleRes) else entry.title)!!
        val localizedEntry = entry.copy(title = title)
        iconView.setImageResource(entry.iconRes)
        labelView.text = title
        rowView.contentDescription = title
        // Fires on every bind, which happens once per view creation.
        ProjectTrackEvents.assetEntryShowEvent(localizedEntry, index).track()
        rowView.setOnClickListener { openEntry(localizedEntry, index) }
    }

    /**
     * 入口跳转
     */
    private fun openEntry(entry: ProjectAssetEntry, index: Int) {
        ProjectTrackEvents.assetEntryClickEvent(entry, index).track()
        hideKeyboard()
        // CalendarCard only shows a toast. /knowledge_base also sends a drive analytics event and
        // two extras, /scheduled_tasks adds only from=assets, and other routes navigate with no
        // extras.
        when (val target = entry.target) {
            EntryTarget.CalendarCard -> requireContext().showToast(ProjectResources.calendarEntryToast)
            is EntryTarget.Route -> {
                val builder = TheRouter.build(target.route)
                if (target.route == "/knowledge_base") {
                    trackEntryClick("project_tab")
                    builder.withString("from", "assets")
                    builder.withString("entry_from", "project_tab")
                }
                if (target.route == "/scheduled_tasks") {
                    builder.withString("from", "assets")
                }
                builder.navigation(requireContext())
            }
        }
    }

    /**
     * 上报入口点击
     */
    private fun trackEntryClick(entryFrom: String) {
        AnalyticsFacade.track(
            eventName = "app_drive_entry_click",
            type = EventType.CLICK,
            infoOrigin = "app_drive",
            infoEntity = "entry",
            spec = mapOf("entry_from" to entryFrom)
        )
    }

    /**
     * 切换筛选
     */
    private fun setupFilterTabs() {
        val sidebar = getBinding().sideBinding
        val filters = ProjectFilterDefaults.defaultFilters()
        // Labels are taken by position from the first three defaults, while the clicks are bound
        // to fixed filters. The two only line up if defaultFilters returns All, Scheduled and
        // Favorite in that order, and fewer than three items throws here.
        sidebar.titleText.setText(filters[0].label())
        sidebar.labelText.setText(filters[1].label())
        sidebar.valueText.setText(filters[2].label())
        sidebar.headerRow.setOnClickListener { selectFilterTab(ProjectFilter.All) }
        sidebar.panelRow.setOnClickListener { selectFilterTab(ProjectFilter.Scheduled) }
        sidebar.contentRow.setOnClickListener { selectFilterTab(ProjectFilter.Favorite) }
        // The fourth row is not a filter; it opens the search page.
        sidebar.footerRow.setOnClickListener {
            ProjectTrackEvents.searchEntryEvent("project_list").track()
            openSearch()
        }
    }

    /**
     * 筛选切换
     */
    private fun selectFilterTab(filter: ProjectFilter) {
        // Tapping the active tab again does nothing. The old page reloads before selectedFilter
        // changes, because getCurrentPageFragment reads selectedFilter.
        if (selectedFilter == filter) return
        ProjectTrackEvents.filterTabClickEvent(filter, selectedFilter).track()
        getCurrentPageFragment()?.reloadData()
        selectedFilter = filter
        updateFilterTabs(filter)
        // Runs after selectedFilter is updated, so a newly created page is added visible;
        // selectFilter then hides the rest.
        getOrCreatePage(filter)
        selectFilter(filter)
    }

    /**
     * 筛选样式
     */
    private fun updateFilterTabs(selectedFilter: ProjectFilter) {
        val sidebar = getBinding().sideBinding
        // Each label is paired with its own indicator view in the same order as the click
        // bindings.
        styleFilterTab(sidebar.titleText, sidebar.divider, ProjectFilter.All, selectedFilter)
        styleFilterTab(sidebar.labelText, sidebar.spacer, ProjectFilter.Scheduled, selectedFilter)
        styleFilterTab(sidebar.valueText, sidebar.separator, ProjectFilter.Favorite, selectedFilter)
    }

    /**
     * 筛选样式
     */
    private fun styleFilterTab(
        rowView: TextView,
        indicatorView: View,
        filter: ProjectFilter,
        selectedFilter: ProjectFilter,
    ) {
        // Example: with Scheduled selected, labelText gets the selected colour and
        // sans-serif-medium and its spacer is visible. The other two get plain sans and INVISIBLE
        // indicators, so their space in the layout is kept.
        val isSelected = filter == selectedFilter
        rowView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (isSelected) ColorRes.selectedTab else ColorRes.unselectedTab
            )
        )
        rowView.typeface = Typeface.create(
            "sans${if (isSelected) "-serif-medium" else ""}",
            Typeface.NORMAL
        )
        indicatorView.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
    }

    private fun openSearch() {
        hideKeyboard()
        // Search always opens as a separate routed page rather than switching this fragment's
        // mode.
        TheRouter.build("/project/search").navigation(requireContext())
    }

    private fun isSearchMode(): Boolean {
        // A missing bundle or key gives false through the == true check.
        return arguments?.getBoolean("search_mode") == true
    }

    private fun isStandalone(): Boolean {
        return arguments?.getBoolean("standalone") == true
    }

    /**
     * Always targets the search field: its focus is cleared and its window token is used to hide
     * the keyboard.
     */
    private fun hideKeyboard() {
        val navBar = getBinding().navBinding
        val input = navBar.inputField
        input.clearFocus()
        ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(input.windowToken, 0)
    }

    /**
     * Pages are found by tag, so each filter has at most one page, including restored ones. A new
     * page is committed at once so that findPage sees it immediately, and it starts hidden unless
     * it belongs to selectedFilter.
     */
    private fun getOrCreatePage(filter: ProjectFilter): ProjectListPageFragment {
        return findPage(filter) ?: ProjectListPageFragment.newInstance(
            filter,
            isSearchMode(),
            isStandalone()
        ).also { fragment ->
            childFragmentManager.beginTransaction()
                .add(getBinding().fragmentContainer.id, fragment, pageTag(filter))
                .apply {
                    if (filter != selectedFilter) {
                        hide(fragment)
                    }
                }
                .commitNowAllowingStateLoss()
        }
    }

    private fun findPage(filter: ProjectFilter): ProjectListPageFragment? {
        return childFragmentManager.findFragmentByTag(pageTag(filter)) as? ProjectListPageFragment
    }

    private fun pageTag(filter: ProjectFilter): String {
        // The tag depends on filter.name, for example project_list_page_All for All.
        return "project_list_page_${filter.name}"
    }

    private fun selectFilter(filter: ProjectFilter) {
        // When state is already saved, no page is created, shown or refreshed.
        if (childFragmentManager.isStateSaved) return
        val target = getOrCreatePage(filter)
        childFragmentManager.beginTransaction().apply {
            // Only existing pages for the default filters are toggled; the target was created just
            // above, so the loop finds it.
            ProjectFilterDefaults.defaultFilters().forEach { item ->
                val fragment = findPage(item) ?: return@forEach
                if (item == filter) {
                    show(fragment)
                } else {
                    hide(fragment)
                }
            }
        }.commitAllowingStateLoss()
        // The commit above runs asynchronously, so this call happens before the show and hide are
        // applied.
        target.refreshIfNeeded()
    }

    private fun getCurrentPageFragment(): ProjectListPageFragment? {
        return findPage(selectedFilter)
    }

    override fun onDestroyView() {
        // The watcher is removed before super while the binding is still set; the binding is
        // cleared afterwards so later getBinding calls throw.
        if (isSearchMode()) {
            getBinding().navBinding.inputField.removeTextChangedListener(searchWatcher)
        }
        super.onDestroyView()
        binding = null
    }

    private fun getBinding(): MainPageBinding {
        return binding!!
    }
}
