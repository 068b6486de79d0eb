package picker

import android.content.Context
import android.content.ContextWrapper
import android.app.Activity
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.utils.ToastUtils
import cc.e_2
import com.cybetor.core.models.add_resource.ResourceAlbumMediaType
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import g.h_2
import ic.o_2
import java.io.File

/**
 * The public constructors guarantee exactly one of fragment and activity is non-null.
 */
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

    /**
     * Both launchers register during construction. AndroidX requires this to happen before the
     * host reaches STARTED.
     */
    private val resultCaller: f.b_2 = requireNotNull(fragment ?: activity)

    /**
     * A null result (nothing picked) becomes an empty list.
     */
    private val pickMediaLauncher: f.c_2<f.g_2> =
        resultCaller.registerForActivityResult(h_2()) { uri ->
            deliverResults(listOfNotNull(uri))
        }

    /**
     * Used only when maxCount > 1, so the argument is at least 2 either way.
     */
    private val pickFilesLauncher: f.c_2<f.g_2> =
        resultCaller.registerForActivityResult(
            g.f_2(maxCount.coerceAtLeast(2))
        ) { uris ->
            deliverResults(
                uris
            )
        }

    /**
     * When hasStoragePermission is false, including for audio or a null context, the flow falls
     * back to openPicker.
     */
    fun launchPicker() {
        if (hasStoragePermission()) {
            val request = f.h_2.a(mediaType.toPermissionRequest())
            if (maxCount <= 1) {
                pickMediaLauncher.a(request)
            } else {
                pickFilesLauncher.a(request)
            }
        } else {
            openPicker()
        }
    }

    private fun hasStoragePermission(): Boolean {
        val canUsePhotoPicker =
            mediaType != ResourceAlbumMediaType.AUDIO &&
                    context?.let { h_2.a.c(it) } == true
        return canUsePhotoPicker
    }

    private fun openPicker() {
        (activity?.let { bc.f_2.b(it) } ?: bc.f_2.a(requireNotNull(fragment)))
            .d(mediaType.toPickerMode())
            .d(GlideImageLoader)
            .g(PermissionRequester)
            .h { media -> isInvalidMp4(media) }
            .c(mediaType == ResourceAlbumMediaType.ALL)
            .b(true)
            .e(maxCount.coerceAtLeast(1))
            .f(maxCount.coerceAtLeast(1))
            .i { context, selectedItem, call, statusCode ->
                onMaxReached(context, selectedItem, call, statusCode)
            }
            .a(
                object : o_2 {
                    // This filters a second time for MP4 and drops entries whose path cannot be
                    // turned into a Uri.
                    override fun a(result: ArrayList<LocalMedia>) {
                        deliverResults(
                            result
                                .filterNot { media -> isInvalidMp4(media) }
                                .mapNotNull { media -> media.toUri() }
                        )
                    }

                    // Cancelling still calls onResult, with an empty list.
                    override fun onCancel() {
                        deliverResults(emptyList())
                    }
                }
            )
    }

    private fun onMaxReached(
        context: Context,
        selectedItem: LocalMedia,
        call: cc.f_2,
        statusCode: Int
    ): Boolean {
        // Only codes 4 and 6 with a non-blank tip show a toast. Only that case returns true.
        if (isDeniedCode(statusCode) && maxLimitTips.isNotBlank()) {
            ToastUtils.showToast(
                context,
                maxLimitTips
            )
            return true
        }
        return false
    }

    private fun isDeniedCode(code: Int): Boolean {
        val denied = code == 4 || code == 6
        return denied
    }

    private fun isInvalidMp4(media: LocalMedia): Boolean {
        val excluded = mediaType == ResourceAlbumMediaType.VIDEO_MP4 && !media.hasMp4Extension()
        return excluded
    }

    private fun LocalMedia.hasMp4Extension(): Boolean {
        // The first of these paths that has an extension decides. The mime value r() is consulted
        // only if none has one; "x/a.MP4?t=1" gives "MP4", which matches.
        val s = listOf(o(), y(), v(), d())
            .firstNotNullOfOrNull { path -> path?.let { sourcePath -> sourcePath.extractExtension() } }
        val r = s?.endsWith(
            "mp4",
            ignoreCase = true
        )
            ?: this.r().endsWith("video/mp4", ignoreCase = true)
        return r
    }

    private fun String.extractExtension(): String? {
        // Query and fragment are stripped before taking the last segment. "/a/clip.v1.mp4?t=2#f"
        // gives "mp4". "/dir.v/file" gives "", which becomes null.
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
     * Duplicates are compared by string form, then the list is cut to max(1, maxCount). With
     * maxCount 3 and 5 distinct URIs, 3 are kept and the tip is shown. With maxCount 0, one is
     * kept.
     */
    private fun deliverResults(uris: List<Uri>) {
        val distinctUris = uris
            .distinctBy { uri -> uri.toString() }
        val limitedUris = distinctUris
            .take(maxCount.coerceAtLeast(1))
        if (limitedUris.size < distinctUris.size && maxLimitTips.isNotBlank()) {
            context?.let { ToastUtils.showToast(it, maxLimitTips) }
        }
        onResult(limitedUris)
    }

    private fun ResourceAlbumMediaType.toPermissionRequest(): h_2.g_2 {
        val r = when (this) {
            ResourceAlbumMediaType.IMAGE -> h_2.d_2

            ResourceAlbumMediaType.VIDEO -> h_2.f_2

            // AUDIO also maps here, but launchPicker never uses this request for audio.
            ResourceAlbumMediaType.VIDEO_MP4 -> h_2.e_2("video/mp4")

            ResourceAlbumMediaType.AUDIO,
            ResourceAlbumMediaType.ALL -> h_2.c_2
        }
        return r
    }

    private fun ResourceAlbumMediaType.toPickerMode(): Int {
        val r = when (this) {
            ResourceAlbumMediaType.IMAGE -> e_2.c()

            ResourceAlbumMediaType.VIDEO -> e_2.d()

            // Same mode as VIDEO; the MP4 restriction comes from isInvalidMp4.
            ResourceAlbumMediaType.VIDEO_MP4 -> e_2.d()

            ResourceAlbumMediaType.AUDIO -> e_2.b()

            ResourceAlbumMediaType.ALL -> e_2.a()
        }
        return r
    }

    private fun LocalMedia.toUri(): Uri? {
        val path = d()
            ?: y()
            ?: v()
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

    private object GlideImageLoader : fc.a_2 {
        /**
         * Walks ContextWrapper layers to the Activity. Glide.with throws for a destroyed Activity,
         * so such loads are skipped. Contexts with no Activity count as active.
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

        override fun d(context: Context, url: String, imageView: ImageView) {
            if (!isActive(context)) {
                return
            }
            Glide
                .with(context)
                .load(url)
                .centerCrop()
                .into(imageView)
        }

        override fun a(context: Context) {
            if (!isActive(context)) {
                return
            }
            Glide.with(context).pauseRequests()
        }

        override fun c(context: Context) {
            if (!isActive(context)) {
                return
            }
            Glide.with(context).resumeRequests()
        }

        override fun b(context: Context, url: String, imageView: ImageView) {
            if (!isActive(context)) {
                return
            }
            Glide
                .with(context)
                .load(url)
                .into(imageView)
        }

        override fun e(context: Context, url: String, imageView: ImageView) {
            if (!isActive(context)) {
                return
            }
            Glide
                .with(context)
                .load(url)
                .centerCrop()
                .into(imageView)
        }

        override fun f(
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
