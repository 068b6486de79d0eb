/*
 * Hosts the login flow by showing a panel layout and placing the phone-login start fragment in its
 * container on first creation. It also passes every activity result to an ActivityResultListener
 * looked up through TheRouter.
 */
package com.altavik.feature.login

import android.content.Intent
import android.os.Bundle
import app.login3.LoginBaseActivity
import app.login3.LoginFragmentFactory
import app.ui.binding4.FragmentPanelBinding
import com.therouter.TheRouter
import app.result.ActivityResultListener

class LoginActivity : LoginBaseActivity() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Delegate activity result handling to the registered ActivityResultListener, if any
        TheRouter.get(ActivityResultListener::class.java)?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FragmentPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment, and replacing it would throw away that fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.container.id, LoginFragmentFactory.INSTANCE.createPhoneLoginStartFragment())
                .commit()
        }
    }
}
