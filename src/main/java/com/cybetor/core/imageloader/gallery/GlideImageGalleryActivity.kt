/*
 * A full-screen gallery that pages through image URLs passed in intent extras. It can play a
 * shared-element enter transition on the starting page and can save the current image to the media
 * store. When a shared name is given, onCreate postpones the enter transition; the adapter then
 * loads that page through Glide with a listener that resumes the transition once the image loads
 * or fails. Saving requests write-storage permission, downloads the current URL as a file through
 * Glide, writes it on the IO dispatcher, and then shows a toast with the outcome.
 */
package com.cybetor.core.imageloader.gallery

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.landemex.LogRegistry
import app.landemex.isContextAlive
import app.imageload.CallbackGuard
import app.imageload.R
import app.media.MediaStoreSaver
import app.permission.Permission
import app.permission.PermissionRequester
import app.permission.PermissionResult
import app.photo.applyDefaultScales
import app.photo.loadImage
import app.target.SizedTarget
import app.ui.view.showToast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import io.getstream.photoview.PhotoView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GlideImageGalleryActivity : AppCompatActivity() {

    /**
     * Intent extra keys read by the lazy readers below.
     */
    companion object Holder {
        private const val EXTRA_URLS = "com.cybetor.core.imageloader.gallery.EXTRA_URLS"
        private const val EXTRA_INITIAL_INDEX = "com.cybetor.core.imageloader.gallery.EXTRA_INITIAL_INDEX"
        private const val EXTRA_SHOW_SAVE = "com.cybetor.core.imageloader.gallery.EXTRA_SHOW_SAVE"
        private const val EXTRA_SHARED_NAME = "com.cybetor.core.imageloader.gallery.EXTRA_SHARED_NAME"
    }

    /**
     * The bare permissions expression in onCreate forces this lazy value, so the requester is
     * created while the activity is being created rather than at the first save click.
     */
    private val permissions by lazy { PermissionRequester.forActivity(this) }
    private val urls: List<String> by lazy { readUrls() }
    /**
     * Clamped to a valid page; for example, an extra of 7 with 3 URLs gives 2, and -1 gives 0.
     * With no URLs the range is 0..0, so the result is 0.
     */
    private val initialIndex: Int by lazy { computeInitialIndex() }
    private val showSave: Boolean by lazy { readShowSave() }
    private val sharedName: String? by lazy { readSharedName() }
    private lateinit var viewPager: ViewPager2
    private lateinit var indicator: TextView
    private lateinit var closeButton: ImageButton
    private lateinit var saveButton: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter transition stays held until closeGallery calls startPostponedEnterTransition,
        // which happens when the hero page's load succeeds or fails.
        if (sharedName != null) {
            ActivityCompat.postponeEnterTransition(this)
        }
        super.onCreate(savedInstanceState)
        permissions
        // Lets content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_gallery)
        // A missing or empty URL extra warns each registered logger, but only when logging is
        // enabled. The activity then finishes before findViews, so the lateinit views are never
        // touched.
        if (urls.isEmpty()) {
            if ((LogRegistry.getDebugEnabled() || LogRegistry.isEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { it.w("GlideImageGallery", "no urls extra, finishing", null) }
            }
            finish(); return
        }
        findViews()
        setupPager()
        bindButtons()
    }

    /**
     * A missing extra becomes an empty list, which makes onCreate finish.
     */
    private fun readUrls(): List<String> =
        intent.getStringArrayListExtra(EXTRA_URLS)?.toList() ?: emptyList()

    private fun computeInitialIndex(): Int =
        intent.getIntExtra(EXTRA_INITIAL_INDEX, 0).coerceIn(0, (urls.size - 1).coerceAtLeast(0))

    private fun readShowSave(): Boolean = intent.getBooleanExtra(EXTRA_SHOW_SAVE, false)

    private fun readSharedName(): String? = intent.getStringExtra(EXTRA_SHARED_NAME)

    private fun findViews() {
        viewPager = requireViewById<ViewPager2>(R.id.viewPager)
        indicator = requireViewById<TextView>(R.id.indicator)
        closeButton = requireViewById<ImageButton>(R.id.closeButton)
        saveButton = requireViewById<ImageButton>(R.id.saveButton)
    }

    private fun setupPager() {
        // Both hero outcomes lead to closeGallery, which resumes the postponed enter transition,
        // so a failed load still lets the screen appear.
        val pagerAdapter = PhotoAdapter(urls, initialIndex, sharedName, object : HeroListener {
            override fun onReady() { closeGallery() }
            override fun onFailed() { closeGallery() }
        })
        viewPager.adapter = pagerAdapter
        // Passing false jumps straight to the start page without scrolling through the pages
        // before it.
        viewPager.setCurrentItem(initialIndex, false)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) { updateIndicator(position) }
        })
        // Called directly so the indicator shows the starting position even before any page-change
        // callback arrives.
        updateIndicator(initialIndex)
    }

    /* True once [closeGallery] has run; it acts only the first time. */
    private var saveStarted = false
    /**
     * The pager can bind the hero position again, which starts another load and fires another
     * callback; the flag makes the transition resume only once.
     */
    private fun closeGallery() {
        if (saveStarted) return
        saveStarted = true
        ActivityCompat.startPostponedEnterTransition(this)
    }

    private fun updateIndicator(position: Int) {
        // INVISIBLE hides a single-image indicator but keeps its layout space. For position 0 of 5
        // URLs, the text is formatted with 1 and 5.
        if (urls.size <= 1) { indicator.visibility = View.INVISIBLE; return }
        indicator.visibility = View.VISIBLE
        indicator.text = getString(R.string.gallery_indicator, position + 1, urls.size)
    }

    private fun bindButtons() {
        // Routes through the back dispatcher, so the close button gets the same handling as a
        // system back press.
        closeButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        saveButton.visibility = if (showSave) View.VISIBLE else View.GONE
        if (showSave) saveButton.setOnClickListener { saveCurrentImage() }
    }

    private fun saveCurrentImage() {
        // The URL is captured before the permission prompt, so the saved image is the one on
        // screen when the button was tapped, even if the user swipes during the dialog.
        val currentUrl = urls.getOrNull(viewPager.currentItem) ?: return
        permissions.requestPermissions(arrayOf(Permission.WriteExternalStorage)) { handleDownloadResult(currentUrl, it) }
    }

    private fun handleDownloadResult(url: String, result: PermissionResult) {
        // Every requested permission must be granted; otherwise only a toast is shown.
        if (result.allGranted) downloadAndSave(url)
        else showToast(R.string.gallery_permission_denied)
    }

    private fun downloadAndSave(url: String) {
        // Receives the downloaded file. Each callback runs inside CallbackGuard.logCallbackFailure
        // under its own label.
        val target = object : SizedTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                CallbackGuard.logCallbackFailure("GlideImageGalleryActivity.downloadAndSave.onResourceReady") { saveFile(resource) }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                CallbackGuard.logCallbackFailure("GlideImageGalleryActivity.downloadAndSave.onLoadFailed") { showDownloadError() }
            }
        }

        // When isContextAlive returns false, no request starts, so nothing is saved and no toast
        // appears.
        if (isContextAlive(this)) {
            Glide.with(this)
                .asFile()
                .load(url)
                .into(target)
        }
    }

    private fun saveFile(file: File) {
        // Runs in lifecycleScope, so the coroutine is cancelled if the activity is destroyed
        // mid-save. The media store write runs on IO, and the toast is shown back on the main
        // thread.
        lifecycleScope.launch {
            val uri = withContext(Dispatchers.IO) {
                MediaStoreSaver.saveImageToMediaStore(applicationContext, file)
            }
            // A null URI from the saver counts as a failed save.
            this@GlideImageGalleryActivity.showToast(if (uri != null) R.string.gallery_save_success else R.string.gallery_save_failed)
        }
    }

    private fun showDownloadError() { showToast(R.string.gallery_save_failed) }

    /**
     * Binds one PhotoView page per URL. When a shared name is set, the page at initialIndex is the
     * hero page.
     */
    private class PhotoAdapter(
        private val urls: List<String>,
        private val initialIndex: Int,
        private val sharedName: String?,
        private val heroListener: HeroListener,
    ) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

        class PhotoViewHolder(val photoView: PhotoView) : RecyclerView.ViewHolder(photoView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val photoView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_photo, parent, false) as PhotoView
            photoView.applyDefaultScales()
            return PhotoViewHolder(photoView)
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            val url = urls[position]
            val photoView = holder.photoView
            // ViewHolders are recycled, so a view that once held the hero page can be rebound to
            // another position. The else branch clears its transition name, which keeps the shared
            // name on one view only.
            if (position == initialIndex && sharedName != null) {
                // Hero page: carries the shared-element transition name.
                ViewCompat.setTransitionName(photoView, sharedName)
                if (isContextAlive(photoView.context)) {
                    Glide.with(photoView)
                        .load(url)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean,
                            ): Boolean {
                                CallbackGuard.logCallbackFailure("GlideImageGalleryActivity.hero.onFailed") { heroListener.onFailed() }
                                // Returning false lets Glide still pass the failure on to the
                                // target.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean,
                            ): Boolean {
                                CallbackGuard.logCallbackFailure("GlideImageGalleryActivity.hero.onReady") { heroListener.onReady() }
                                return false   // let Glide set the drawable on the view
                            }
                        })
                        .into(photoView)
                }
            } else {
                // Non-hero pages carry no transition name.
                ViewCompat.setTransitionName(photoView, null)
                photoView.loadImage(url)
            }
        }

        override fun getItemCount(): Int = urls.size
    }

    /**
     * Lets the adapter report the hero image's load outcome back to the activity.
     */
    interface HeroListener {
        /* Hero image is ready. */
        fun onReady()

        /* Hero image failed to load. */
        fun onFailed()
    }
}
