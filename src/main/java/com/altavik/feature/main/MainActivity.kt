package com.altavik.feature.main

import android.content.Intent
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.bridge.SkillHostBridge
import app.controller.VisibilityListener
import app.controller.VoiceNoteTarget
import app.core2.InjectableActivity
import app.core2.MainTabLifecycleTarget
import app.core2.MainTabSelector
import app.home.input2.HomeInputOpenRequest
import app.lorlador.LorlaDorChecker
import app.main.ui.MainActivityBinding
import com.altavik.feature.agent.AgentFragment
import com.altavik.feature.main.limit.AppLimitActivity
import com.altavik.feature.main.widget.AltavikFloatingTabBar
import com.altavik.feature.mine.MineFragment
import com.altavik.feature.project.ProjectFragment
import com.altavik.feature.skill.SkillFragment
import com.therouter.TheRouter
import kotlinx.coroutines.launch

/**
 * 首页主框架（路由 "/main"）：ViewPager2 承载各 Tab，底部悬浮 TabBar 切换。
 *
 * Extras: "landing_tab" names the tab to open, "home_input_open_request" carries a
 * [HomeInputOpenRequest] for the agent tab (see HomeInputNavigator).
 */
class MainActivity : InjectableActivity() {

    /**
     * Set by the activity component (MainActivityBinder) when the context becomes available,
     * before onCreate.
     */
    lateinit var lorlaDorChecker: LorlaDorChecker

    private lateinit var binding: MainActivityBinding
    private val tabs = MainTab.availableTabs()
    private val tabSelector = MainTabSelector()

    /** A request that came before the agent tab's fragment existed; handed over on resume. */
    private var pendingHomeInputRequest: HomeInputOpenRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = MainActivityBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        setupTabs()
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.topNavBar.setTopInset(bars.top)
            binding.floatingTabBar.setBottomInset(bars.bottom)
            insets
        }
        handleIntent(intent)
        // The main screen up is the app ready: links that came before it (push, intent) open now.
        TheRouter.get(SkillHostBridge::class.java)?.onSessionStop(this)
        lifecycleScope.launch {
            // Access is refused until get_visit_info says it is allowed.
            if (!lorlaDorChecker.checkRegion()) AppLimitActivity.start(this@MainActivity)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        pendingHomeInputRequest?.let { request ->
            pendingHomeInputRequest = null
            dispatchHomeInputRequest(request)
        }
    }

    /**
     * Opens the agent tab and hands it [request]; false when the tab refused it. When the tab's
     * fragment is not there yet the request waits for the pager's layout or onResume and true is
     * returned.
     */
    fun dispatchHomeInputRequest(request: HomeInputOpenRequest): Boolean {
        val index = tabs.indexOf(MainTab.AGENT)
        if (index < 0) return false
        selectTab(index, animated = false)
        val target = fragmentAt(index) as? VoiceNoteTarget
        if (target == null) {
            pendingHomeInputRequest = request
            // The pager makes its pages on its first layout, which comes after onResume.
            binding.viewPager.post {
                val pending = pendingHomeInputRequest?.takeIf { fragmentAt(index) != null } ?: return@post
                pendingHomeInputRequest = null
                dispatchHomeInputRequest(pending)
            }
            return true
        }
        return target.handleRequest(request)
    }

    private fun setupTabs() {
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.offscreenPageLimit = tabs.size
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabs.size

            override fun createFragment(position: Int): Fragment = when (tabs[position]) {
                MainTab.AGENT -> AgentFragment()
                MainTab.PROJECTS -> ProjectFragment()
                MainTab.SKILLS -> SkillFragment()
                MainTab.PROFILE -> MineFragment()
            }
        }
        binding.floatingTabBar.setItems(
            tabs.map { AltavikFloatingTabBar.Item(it.iconNormal, it.iconSelected, getString(it.label)) },
        )
        binding.floatingTabBar.onTabClickListener = { selectTab(it, animated = true) }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.floatingTabBar.selectTab(position, animated = true)
                tabSelector.selectPosition(
                    position,
                    isValidPosition = { it in tabs.indices },
                    targetAt = { MainTabLifecycleTarget(fragmentAt(it) as? VisibilityListener) },
                )
            }
        })
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return
        intent.getStringExtra(EXTRA_LANDING_TAB)?.let { raw ->
            selectTab(tabs.indexOf(MainTabResolver.instance.parse(raw)), animated = false)
        }
        @Suppress("DEPRECATION")
        (intent.getSerializableExtra(EXTRA_HOME_INPUT_OPEN_REQUEST) as? HomeInputOpenRequest)?.let { request ->
            intent.removeExtra(EXTRA_HOME_INPUT_OPEN_REQUEST)
            dispatchHomeInputRequest(request)
        }
    }

    private fun selectTab(index: Int, animated: Boolean) {
        if (index !in tabs.indices) return
        binding.viewPager.setCurrentItem(index, false)
        binding.floatingTabBar.selectTab(index, animated)
    }

    /** FragmentStateAdapter tags each page's fragment "f" + its item id (the position here). */
    private fun fragmentAt(position: Int): Fragment? =
        supportFragmentManager.findFragmentByTag("f$position")

    private companion object {
        const val EXTRA_LANDING_TAB = "landing_tab"
        const val EXTRA_HOME_INPUT_OPEN_REQUEST = "home_input_open_request"
    }
}
