/*
 * Shows the phone login screen by inflating a fragment stack layout and placing a
 * PhoneLoginFragment in its container.
 */
package com.altavik.feature.login.cn.phonelogin

import android.os.Bundle
import app.login.PhoneLoginActivityBase
import app.ui.binding4.FragmentStackBinding

class PhoneLoginActivity: PhoneLoginActivityBase() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FragmentStackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Skipped after recreation, because the fragment manager already restores the earlier
        // fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.container.id, PhoneLoginFragment())
                .commit()
        }
    }
}
