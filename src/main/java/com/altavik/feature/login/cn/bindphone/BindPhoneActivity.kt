/*
 * Hosts the phone-binding screen by inflating a single container and putting BindPhoneFragment in
 * it.
 */
package com.altavik.feature.login.cn.bindphone

import android.os.Bundle
import login.bindphone.BindPhoneBaseActivity
import app.ui.binding4.DualFragmentContainerBinding

class BindPhoneActivity : BindPhoneBaseActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DualFragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.container.id, BindPhoneFragment())
                .commit()
        }
    }
}
