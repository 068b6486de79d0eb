package com.altavik.feature.setting

import android.os.Bundle
import android.view.View
import com.therouter.TheRouter
import app.settings2.PreferenceSettingsBaseActivity
import app.ui.binding3.ProfileHeaderBinding
import insets.EdgeToEdgeUtils
import route.login.LoginGate
import app.takeover.DashboardTakeoverTracker

class PreferenceSettingsActivity : PreferenceSettingsBaseActivity() {

    /**
     * Assigned in createContentView. onCreate reads it right after super.onCreate, so it must be
     * set by then or the lateinit access throws.
     */
    private lateinit var binding: ProfileHeaderBinding

    override fun createContentView(): View {
        binding = ProfileHeaderBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.applyEdgeToEdge(binding.root)
        binding.avatarImage.setOnClickListener {
            finish()
        }
        binding.footerLayout.setOnClickListener {
            onTermsSelected()
        }
        binding.countLayout.setOnClickListener {
            openTakeoverAfterLogin()
        }
        binding.infoLayout.setOnClickListener {
            TheRouter.build("/setting/appearance").navigation(this)
        }
        binding.bioLayout.visibility = View.GONE
        binding.bioLayout.setOnClickListener {
            TheRouter.build("/setting/language").navigation(this)
        }
        binding.statusText.visibility = View.GONE
        binding.footerLayout.visibility = View.GONE
        // Runs once per onCreate, not on each resume, so a show counts once per activity instance.
        DashboardTakeoverTracker.trackTakeoverShow()
    }

    /**
     * refreshState runs on every return to this screen, not only at creation.
     */
    override fun onResume() {
        super.onResume()
        refreshState()
    }

    fun refreshState() {
    }

    fun onTermsSelected() {
    }

    fun getAccountService(): LoginGate? {
        return TheRouter.get(LoginGate::class.java)
    }

    fun openTakeoverAfterLogin() {
        // The click is tracked before any login check, so it counts even if login is abandoned.
        DashboardTakeoverTracker.trackTakeoverClick()
        val accountService = getAccountService()
        // Without a login service the page opens with no login gate.
        if (accountService == null) {
            TheRouter.build("/mine/takeover").navigation(this)
            return
        }
        accountService.requireLoginForRoute(this, "/mine/takeover", {
            TheRouter.build("/mine/takeover").navigation(this)
        })
    }

}
