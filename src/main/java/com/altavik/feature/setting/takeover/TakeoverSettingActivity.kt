/*
 * Android screen that inflates its layout and puts a TakeoverSettingFragment into the container
 * view; all other behavior comes from BaseTakeoverSettingActivity.
 */
package com.altavik.feature.setting.takeover

import android.os.Bundle
import app.takeover.BaseTakeoverSettingActivity
import app.settings2.LayoutIds
import app.settings2.ViewIds

class TakeoverSettingActivity : BaseTakeoverSettingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView runs before the fragment transaction so that the fragment container view
        // exists.
        setContentView(LayoutIds.activityTakeoverSetting)
        // On recreation the fragment manager restores the fragment itself
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(ViewIds.fragmentContainer, TakeoverSettingFragment())
                .commit()
        }
    }
}
