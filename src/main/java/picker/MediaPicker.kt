/*
 * Lets a fragment or activity pick images, video or audio and receive them as a list of Uris.
 * launchPicker takes one of two routes. One is the system photo picker, through launchers
 * registered when the object is built. The other is the PictureSelector gallery, which uses Glide
 * thumbnails and PermissionRequester for permissions. Both routes, including cancellation, end in
 * deliverResults, which drops duplicates, trims to maxCount and calls onResult. Registration
 * happens in the constructor, so an instance must be created before its host is started, and
 * launchPicker is called later.
 */
package picker

import android.content.Context
import android.content.ContextWrapper
import android.app.Activity
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ui.view.showTextToast
import com.cybetor.core.models.add_resource.ResourceAlbumMediaType
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectLimitType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectorConfig
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

class MediaPicker private constructor(
    private val fragment: Fragment?,
    private val activity: FragmentActivity?,
    private val maxCount: Int,
    private val mediaType: ResourceAlbumMediaType,
    private val maxLimitTips: String,
    private val onResult: (List<Uri>) -> Unit
) {
    constructor(
        fragment: Fragment,
        maxCount: Int,
        mediaType: ResourceAlbumMediaType,
        maxLimitTips: String,
        onResult: (List<Uri>) -> Unit
    ) : this(fragment, null, maxCount, mediaType, maxLimitTips, onResult)

    constructor(
        activity: FragmentActivity,
        maxCount: Int,
        mediaType: ResourceAlbumMediaType,
        maxLimitTips: String,
        onResult: (List<Uri>) -> Unit
    ) : this(null, activity, maxCount, mediaType, maxLimitTips, onResult)

    private val context: Context?
        get() = fragment?.context ?: activity

    private val resultCaller: ActivityResultCaller = requireNotNull(fragment ?: activity)

    /**
     * A dismissed single picker gives a null Uri, which listOfNotNull turns into an empty
     * delivery.
     */
    private val pickMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        resultCaller.registerForActivityResult(PickVisualMedia()) { uri ->
            deliverResults(listOfNotNull(uri))
        }

    /**
     * The multiple-item contract refuses a limit below 2, so the limit is raised to 2 for
     * registration. launchPicker uses this launcher only when maxCount is above 1, and
     * deliverResults still trims to maxCount.
     */
    private val pickFilesLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        resultCaller.registerForActivityResult(
            PickMultipleVisualMedia(maxCount.coerceAtLeast(2))
        ) { uris ->
            deliverResults(
                uris
            )
        }

    /**
     * Example: IMAGE with maxCount 1 on a device that has the photo picker launches the single
     * picker. AUDIO always falls back to the gallery.
     */
    fun launchPicker() {
        if (hasStoragePermission()) {
            val request = PickVisualMediaRequest(mediaType.toPermissionRequest())
            if (maxCount <= 1) {
                pickMediaLauncher.launch(request)
            } else {
                pickFilesLauncher.launch(request)
            }
        } else {
            openPicker()
        }
    }

    /**
     * True only when the type is not AUDIO and the system photo picker is available for the
     * current context. A null context counts as unavailable, and no runtime permission state is
     * read.
     */
    fun hasStoragePermission(): Boolean {
        val canUsePhotoPicker =
            mediaType != ResourceAlbumMediaType.AUDIO &&
                    context?.let { PickVisualMedia.isPhotoPickerAvailable(it) } == true
        return canUsePhotoPicker
    }

    /**
     * The gallery is built from the activity when there is one, else from the fragment. The MP4
     * filter runs both while the user selects and again on the returned list. The counts are
     * clamped to at least 1, so maxCount 0 still allows one item.
     */
    private fun openPicker() {
        (activity?.let { PictureSelector.create(it) } ?: PictureSelector.create(requireNotNull(fragment)))
            .openGallery(mediaType.toPickerMode())
            .setImageEngine(GlideImageLoader)
            .setPermissionsInterceptListener(PermissionRequester)
            .setSelectFilterListener { media -> isInvalidMp4(media) }
            .isWithSelectVideoImage(mediaType == ResourceAlbumMediaType.ALL)
            .isMaxSelectEnabledMask(true)
            .setMaxSelectNum(maxCount.coerceAtLeast(1))
            .setMaxVideoSelectNum(maxCount.coerceAtLeast(1))
            .setSelectLimitTipsListener { context, selectedItem, call, statusCode ->
                onMaxReached(context, selectedItem, call, statusCode)
            }
            .forResult(
                object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        deliverResults(
                            result
                                .filterNot { media -> isInvalidMp4(media) }
                                .mapNotNull { media -> media.toUri() }
                        )
                    }

                    override fun onCancel() {
                        deliverResults(emptyList())
                    }
                }
            )
    }

    private fun onMaxReached(
        context: Context,
        selectedItem: LocalMedia?,
        call: SelectorConfig,
        statusCode: Int
    ): Boolean {
        // Only the image and video count limits with a non-blank tip show a toast. Only that case
        // returns true.
        if (isDeniedCode(statusCode) && maxLimitTips.isNotBlank()) {
            context.showTextToast(maxLimitTips)
            return true
        }
        return false
    }

    private fun isDeniedCode(code: Int): Boolean {
        return code == SelectLimitType.SELECT_MAX_SELECT_LIMIT || code == SelectLimitType.SELECT_MAX_VIDEO_SELECT_LIMIT
    }

    private fun isInvalidMp4(media: LocalMedia): Boolean {
        return mediaType == ResourceAlbumMediaType.VIDEO_MP4 && !media.hasMp4Extension()
    }

    /**
     * The extension comes from the first of fileName, realPath, path and availablePath that has
     * one; the MIME type is used only when none has one. Example: fileName "clip" has no extension
     * and realPath "/a/clip.MP4" gives "MP4", so the result is true. A fileName "clip.mov" decides
     * false even if a later path ends in mp4.
     */
    private fun LocalMedia.hasMp4Extension(): Boolean {
        val s = listOf(fileName, realPath, path, availablePath)
            .firstNotNullOfOrNull { path -> path?.let { sourcePath -> sourcePath.extractExtension() } }
        val r = s?.endsWith(
            "mp4",
            ignoreCase = true
        )
            ?: this.mimeType.orEmpty().endsWith("video/mp4", ignoreCase = true)
        return r
    }

    private fun String.extractExtension(): String? {
        val r = substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('/')
            .substringAfterLast(
                '.',
                missingDelimiterValue = ""
            )
        return r.takeIf { r.isNotBlank() }
    }

    /**
     * Distinctness is by string form, and the first occurrence is kept. Example: maxCount 3 with
     * a, b, a, c, d leaves a, b, c, d and takes a, b, c. The tip is shown because 3 is below 4.
     */
    private fun deliverResults(uris: List<Uri>) {
        val distinctUris = uris
            .distinctBy { uri -> uri.toString() }
        val limitedUris = distinctUris
            .take(maxCount.coerceAtLeast(1))
        if (limitedUris.size < distinctUris.size && maxLimitTips.isNotBlank()) {
            context?.showTextToast(maxLimitTips)
        }
        onResult(limitedUris)
    }

    private fun ResourceAlbumMediaType.toPermissionRequest(): PickVisualMedia.VisualMediaType {
        val r = when (this) {
            ResourceAlbumMediaType.IMAGE -> PickVisualMedia.ImageOnly

            ResourceAlbumMediaType.VIDEO -> PickVisualMedia.VideoOnly

            ResourceAlbumMediaType.VIDEO_MP4 -> PickVisualMedia.SingleMimeType("video/mp4")

            // AUDIO never reaches the photo picker because hasStoragePermission rejects it, so
            // launchPicker does not use this mapping.
            ResourceAlbumMediaType.AUDIO,
            ResourceAlbumMediaType.ALL -> PickVisualMedia.ImageAndVideo
        }
        return r
    }

    private fun ResourceAlbumMediaType.toPickerMode(): Int {
        val r = when (this) {
            ResourceAlbumMediaType.IMAGE -> SelectMimeType.ofImage()

            ResourceAlbumMediaType.VIDEO -> SelectMimeType.ofVideo()

            // The gallery has no MP4-only mode, so it lists all videos and isInvalidMp4 narrows
            // the selection.
            ResourceAlbumMediaType.VIDEO_MP4 -> SelectMimeType.ofVideo()

            ResourceAlbumMediaType.AUDIO -> SelectMimeType.ofAudio()

            ResourceAlbumMediaType.ALL -> SelectMimeType.ofAll()
        }
        return r
    }

    /**
     * With no path at all the media is skipped. A string that already carries a content or file
     * scheme is parsed as is; anything else is a filesystem path, so "/storage/x/a.jpg" becomes a
     * file Uri.
     */
    private fun LocalMedia.toUri(): Uri? {
        val path = availablePath
            ?: realPath
            ?: this.path
            ?: return null
        val r = if (
            path.startsWith("content://") ||
            path.startsWith("file://")
        ) {
            Uri.parse(path)
        } else {
            Uri.fromFile(File(path))
        }
        return r
    }

    /**
     * Every load and pause call returns early for a context whose activity is finishing or
     * destroyed, since Glide refuses loads for a destroyed activity.
     */
    private object GlideImageLoader : ImageEngine {
        /**
         * The Activity branch must come first because an Activity is itself a ContextWrapper. A
         * chain that ends without one, such as the application context, counts as active.
         */
        private fun isActive(context: Context): Boolean {
            var current: Context = context
            while (true) {
                when (current) {
                    is Activity -> return !current.isFinishing && !current.isDestroyed
                    is ContextWrapper -> current = current.baseContext
                    else -> return true
                }
            }
        }

        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
            if (!isActive(context)) {
                return
            }
            Glide
                .with(context)
                .load(url)
                .centerCrop()
                .into(imageView)
        }

        override fun pauseRequests(context: Context) {
            if (!isActive(context)) {
                return
            }
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            if (!isActive(context)) {
                return
            }
            Glide.with(context).resumeRequests()
        }

        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            if (!isActive(context)) {
                return
            }
            Glide
                .with(context)
                .load(url)
                .into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            if (!isActive(context)) {
                return
            }
            Glide
                .with(context)
                .load(url)
                .centerCrop()
                .into(imageView)
        }

        override fun loadImage(
            context: Context,
            imageView: ImageView,
            url: String,
            width: Int,
            height: Int
        ) {
            if (!isActive(context)) {
                return
            }
            Glide
                .with(context)
                .load(url)
                .override(
                    width,
                    height
                )
                .into(imageView)
        }
    }
}
