/*
 * Lists the three theme modes and lets the user switch between them. populateThemeOptions builds
 * one AppearanceItemView per entry in themeItems, marks the entry equal to ThemeSettings.mode as
 * selected and flags the final entry as last. Choosing a different mode logs it, finishes this
 * activity, stores the new mode and starts a fresh instance with a custom transition, so the list
 * is rebuilt under the new theme.
 */
package com.altavik.feature.setting

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.analytics2.AppearanceTracker
import types.SettingItemType
import assets.TransitionAnimations
import app.theme.ThemedActivity
import app.settings2.AppearanceItemView
import app.ui.binding3.ProfileItemBinding
import insets.enableEdgeToEdgeCompat
import app.common.ids.ResourceIds
import theme.ThemeSettings

class AppearanceActivity : ThemedActivity()
{
    data class Item(val mode: ThemeSettings.Mode, val iconRes: Int, val titleRes: Int)

    companion object
    {
        // List order is display order, and only the final entry gets isLast set to true.
        private val themeItems = listOf(
            Item(ThemeSettings.Mode.FOLLOW_SYSTEM, SettingItemType.FOLLOW_SYSTEM_ICON, ResourceIds.themeFollowSystem),
            Item(ThemeSettings.Mode.LIGHT, SettingItemType.LIGHT_ICON, ResourceIds.themeLight),
            Item(ThemeSettings.Mode.DARK, SettingItemType.DARK_ICON, ResourceIds.themeDark)
        )
    }

    lateinit var binding: ProfileItemBinding

    override fun statusBarColor(isNightMode: Boolean): Int?
    {
        return null
    }

    override fun createContentView(): View
    {
        binding = ProfileItemBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        enableEdgeToEdgeCompat(binding.root)

        binding.icon.setOnClickListener { finish() }
        populateThemeOptions()
    }

    fun populateThemeOptions()
    {
        val currentMode = ThemeSettings.mode
        // Cleared first so that repeated calls replace the rows instead of adding duplicates.
        binding.contentLayout.removeAllViews()
        themeItems.forEachIndexed { index, item ->
            val view = AppearanceItemView(this)
            val isLast = index == themeItems.size - 1
            view.bindAppearance(
                iconRes = item.iconRes,
                labelRes = item.titleRes,
                isSelected = currentMode == item.mode,
                isLast = isLast
            ) {
                onThemeSelected(item.mode)
            }
            binding.contentLayout.addView(view)
        }
    }

    fun onThemeSelected(mode: ThemeSettings.Mode)
    {
        // Choosing the mode that is already active does nothing: no tracking and no restart.
        if (mode == ThemeSettings.mode)
        {
            return
        }
        AppearanceTracker.trackSelect(mode)
        // The current instance finishes before the new mode is stored and the replacement instance
        // is started.
        finish()
        ThemeSettings.mode = mode
        // Reopen this screen so the new theme is applied.
        val options = ActivityOptions.makeCustomAnimation(
            this,
            TransitionAnimations.ENTER,
            TransitionAnimations.EXIT
        )
        startActivity(Intent(this, AppearanceActivity::class.java), options.toBundle())
    }
}
