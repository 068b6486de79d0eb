/*
 * Hosts EmailLoginFragment inside a single container layout.
 */
package com.altavik.feature.login.email

import android.os.Bundle
import app.ui.binding4.FragmentHostBinding
import emaillogin.EmailLoginBaseActivity

class EmailLoginActivity : EmailLoginBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, so replacing again would discard its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.container.id, EmailLoginFragment())
                .commit()
        }
    }
}
