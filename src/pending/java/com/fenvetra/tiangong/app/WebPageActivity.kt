/*
 * Hosts a web page fragment for a routed intent. onCreate reads the router bundle and closes at
 * once when it lacks a url. On first creation it adds a WebPageFragment with that whole bundle as
 * arguments. It then pads the content view by the status bar height, found by resource name, with
 * reflection and a density-based fallback.
 */
package com.fenvetra.tiangong.app

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.fenvetra.tiangong.router.PageRouter
import com.altavik.webview.R
import com.altavik.webview.fragment.WebPageFragment

class WebPageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        PageRouter.getInstance().inject(this)

        val args = intent.getBundleExtra("routerBundle")
        val url = args?.getString("url")
        if (url == null) {
            this.finish()
            return
        }

        // After recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(args)
        }

        findViewById<ViewGroup>(R.id.page_content).setPadding(0, getStatusBarHeight(), 0, 0)
    }

    private fun getStatusBarHeight(): Int {
        var result = 0
        try {
            val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
            // A missing identifier gives 0, which leaves the height at 0; only an exception
            // switches to getStatusBarHeight1.
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
        } catch (e: Exception) {
            return getStatusBarHeight1()
        }
        return result
    }

    private fun getStatusBarHeight1(): Int {
        var statusHeight = 0
        try {
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val `object` = clazz.newInstance()
            // The reflected field holds a resource id, which the next line turns into pixels.
            val height = clazz.getField("status_bar_height")[`object`].toString().toInt()
            statusHeight = resources.getDimensionPixelSize(height)
        } catch (e: Exception) {
            e.printStackTrace()
            // As a last resort it assumes 25dp, so at density 3.0 this gives 75 pixels.
            statusHeight =
                (resources.getDisplayMetrics().density * 25).toInt()
        }
        return statusHeight
    }

    private fun addFragment(bundle: Bundle?) {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()

        val fragment = WebPageFragment()
        fragment.arguments = bundle
        fragmentTransaction.add(R.id.fl_fragment_container, fragment)
        // Does not throw if state was already saved, though the transaction may then be lost.
        fragmentTransaction.commitAllowingStateLoss()

    }
}
