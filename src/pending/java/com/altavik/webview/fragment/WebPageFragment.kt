/*
 * Shows a web page in a fragment with a title bar and back button, a looping Lottie loading
 * animation, and a file picker for the page's file inputs. onCreate reads the title and
 * full-screen arguments and registers the picker launcher. onViewCreated sets webView before
 * calling the base class, then binds the bar views and loads the animation asynchronously. The
 * overridden title, progress and file-chooser hooks update the bar, switch the animation through
 * the shared loading flag, and return picked files through swWebChromeClient.
 */
package com.altavik.webview.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.altavik.webview.R
import com.altavik.webview.utils.MimeMapping

class WebPageFragment : BaseWebFragment() {
    /**
     * Only true hides the navigation bar; null and false both show it.
     */
    private var isFullScreen: Boolean? = null
    private var title: String? = null

    // 文件选择
    private var fileSelectionLauncher: ActivityResultLauncher<Intent>? = null

    // view
    private lateinit var lvProgress: LottieAnimationView
    private lateinit var mNavigationContainer: FrameLayout
    private lateinit var mTvTitle: TextView
    private lateinit var mIvBack: ImageView

    /**
     * Holds whether a load is in progress, so an animation that finishes loading after progress
     * has started can still begin playing.
     */
    private var loading = false

    companion object {
        const val PARAM_TITLE = "title"
        const val PARAM_IS_FULLSCREEN = "isFullScreen"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the exact string "true" gives true; a missing argument compares null to "true" and
        // gives false.
        isFullScreen = arguments?.getString(PARAM_IS_FULLSCREEN) == "true"
        title = arguments?.getString(PARAM_TITLE)
        
        // Registration must happen in onCreate, because the Activity Result API rejects
        // registering once the fragment is started. A cancelled or empty result still calls back
        // with null, so the page's pending chooser request is always answered.
        fileSelectionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val uris = WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
                swWebChromeClient.handleChooseFileCallback(uris)
            } else {
                swWebChromeClient.handleChooseFileCallback(null)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_base_web, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Set before super.onViewCreated so the WebView is already in place when the base class's
        // view setup runs.
        webView = view.findViewById<WebView>(R.id.webview)
        super.onViewCreated(view, savedInstanceState)

        initObserver()

        mTvTitle = view.findViewById(R.id.tv_title)
        mIvBack = view.findViewById(R.id.iv_back)
        mNavigationContainer = view.findViewById(R.id.navigation_container)
        lvProgress = view.findViewById(R.id.lv_progress)

        refreshTitle()

        mIvBack.setOnClickListener {
            handleBackPressed()
        }

        syncLoadAnimation()
    }

    private fun initObserver() {
    }

    private fun refreshTitle() {
        mTvTitle.text = title
        if (isFullScreen == true) {
            mNavigationContainer.visibility = View.GONE
        } else {
            mNavigationContainer.visibility = View.VISIBLE
        }
    }

    override fun onClientPageStarted(url: String) {
        super.onClientPageStarted(url)
    }

    /**
     * Closes the whole hosting activity instead of going back in web history; callers here ignore
     * the false result.
     */
    private fun handleBackPressed(): Boolean {
        activity?.finish()
        return false
    }

    /**
     * The new title and full-screen values are only stored, not shown; the bar picks them up on
     * the next refreshTitle, such as when progress reaches 100.
     */
    fun loadUrl(url: String, title: String?, isFullScreen: Boolean?) {
        super.loadUrl(url)
        this.title = title
        this.isFullScreen = isFullScreen
    }

    private fun syncLoadAnimation() {
        // The composition loads asynchronously, so the listener may run after setClientProgress
        // has already set loading.
        val lottieCompositionLd = LottieCompositionFactory.fromAsset(context, "lottie/ic_loading.json")
        lottieCompositionLd.addListener {
            lvProgress.setComposition(it)
            lvProgress.repeatCount = LottieDrawable.INFINITE
            lvProgress.repeatMode = LottieDrawable.RESTART
            if (loading) {
                if (lvProgress.isAnimating.not()) {
                    lvProgress.progress = 0f
                    lvProgress.playAnimation()
                    lvProgress.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun setClientTitle(title: String) {
        // A page title fills in only when no title was passed, so an explicit argument title takes
        // priority.
        if (this.title.isNullOrEmpty()) {
            this.title = title
            mTvTitle.text = title
        }
    }

    override fun setClientProgress(progress: Int) {
        if (progress == 100) {
            refreshTitle()
        }
        // Both 0 and 100 count as idle. For example, 45 shows and plays the spinner, and 100 then
        // hides it and rewrites the title.
        if (progress == 0 || progress == 100) {
            loading = false
            if (lvProgress.isAnimating) {
                lvProgress.progress = 0f
                lvProgress.pauseAnimation()
            }
            lvProgress.visibility = View.GONE
        } else {
            loading = true
            if (lvProgress.isAnimating.not()) {
                lvProgress.progress = 0f
                lvProgress.playAnimation()
            }
            lvProgress.visibility = View.VISIBLE
        }
    }

    override fun showSelectPictureDialog(fileChooserParams: WebChromeClient.FileChooserParams?) {
        // Falls back to a plain openable-content request when the page supplies no chooser
        // parameters.
        var intent = fileChooserParams?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
        val acceptedMimeTypes = mutableListOf<String>()
        fileChooserParams?.acceptTypes?.forEach {
            val mimeType = MimeMapping.getMimeTypeForExtension(it)
            if (mimeType != null) {
                acceptedMimeTypes.add(mimeType)
            }
        }

        // The broad type lets EXTRA_MIME_TYPES do the narrowing. Accept entries with no mapping
        // are dropped, and if none map, any file can be picked.
        intent.setType("*/*")
        if (acceptedMimeTypes.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptedMimeTypes.toTypedArray())
        }

        // If no app handles the intent, null is passed back so the page is not left waiting.
        try {
            fileSelectionLauncher?.launch(intent)
        } catch (e: ActivityNotFoundException) {
            swWebChromeClient.handleChooseFileCallback(null)
        }
    }
}
