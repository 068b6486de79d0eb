package com.altavik.feature.mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.analytics3.MinePageAnalytics
import app.avatar.ActivityLaunchHelper
import app.avatar.AvatarDisplayState
import app.avatar.AvatarLoader
import app.avatar.ResIdsDrawable
import app.avatar.ResIdsPlural
import app.common.ids.ResourceIds
import insets.EdgeToEdgeUtils
import app.permission.Permission
import app.permission.PermissionRequester
import app.permission.PermissionStatus
import app.result.Result
import app.result.SdkApi
import app.theme.ThemedActivity
import app.ui.binding5.ArticleDetailBinding
import app.ui.binding5.SettingsRowBinding
import app.ui.loading.LoadingDialogManager
import app.ui.view.showTextToast
import app.ui.view.showToast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.altavik.feature.mine.crop.ImageCropActivity
import com.therouter.TheRouter
import filename.FileNameResolver
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.permission.MediaPermissionSheet
import upload2.StorageBucket
import upload2.TaskId
import upload2.UploadRequest
import upload2.UploadService
import upload2.UploadState
import upload2.UploadStateMachine
import upload2.UploadStatus
import java.io.File
import java.util.UUID

class ProfileActivity : ThemedActivity() {

    private lateinit var binding: ArticleDetailBinding
    private val permissionHelper = PermissionRequester.create(this)

    private var pendingCameraUri: Uri? = null
    private var cameraFile: File? = null
    private var cropSourceFile: File? = null
    private var isUploading = false

    // 上一次的头像加载请求，重新加载时交给 AvatarLoader
    private var currentAvatarRequest: AvatarDisplayState? = null

    override fun createContentView(): View {
        binding = ArticleDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EdgeToEdgeUtils.applyWindowInsets(binding.root)

        binding.iconView.setOnClickListener { finish() }

        // 昵称行：整行点击
        binding.detailRow.setOnClickListener {
            TheRouter.build("/mine/profile/edit_nickname").navigation(this)
        }

        binding.infoRow.setOnClickListener {
            onEmptyAction()
        }
        binding.valueView.visibility = View.GONE

        binding.infoRow.visibility = View.GONE

        binding.frameContainer.setOnClickListener {
            showAvatarBottomSheet()
        }

        updateProfileView()
        
    }

    override fun onDestroy() {
        // The loading dialog is shown only during an upload. It is dismissed here if the activity
        // is destroyed before the upload coroutine finishes.
        if (isUploading) {
            LoadingDialogManager.dismiss()
        }
        super.onDestroy()
    }

    override fun resolveStatusBarColor(isNightMode: Boolean): Int? = null

    override fun onResume() {
        super.onResume()
        updateProfileView()
        // The view is drawn from cached settings first, then drawn again after fetchSettings
        // returns.
        lifecycleScope.launch {
            getProfileRepository()?.fetchSettings()
            updateProfileView()
        }
    }

    private fun updateProfileView() {
        val settings = getProfileRepository()?.sessionStore
        binding.labelView.text = settings?.model.orEmpty()
        binding.nameView.text = settings?.osVersion.orEmpty()

        // 使用 AvatarLoader 加载用户头像
        currentAvatarRequest =
                AvatarLoader.loadAvatar(
                        imageView = binding.profileAvatar,
                        avatarUrl = settings?.appVersion,
                        placeholderResId = ResIdsDrawable.AVATAR_PLACEHOLDER, // 加载中显示默认头像
                        previousRequest = currentAvatarRequest
                )
    }

    private fun onEmptyAction() {
        // Intentionally does nothing.
    }

    private fun showAvatarBottomSheet() {
        val dialog = BottomSheetDialog(this)
        val dialogBinding = SettingsRowBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.iconView.setOnClickListener { dialog.dismiss() }
        dialogBinding.bodyRow.setOnClickListener {
            dialog.dismiss()
            onAvatarSourceChosen(true)
        }
        dialogBinding.headerRow.setOnClickListener {
            dialog.dismiss()
            onAvatarSourceChosen(false)
        }
        dialog.show()
    }

    private fun onAvatarSourceChosen(takePhoto: Boolean) {
        MinePageAnalytics.trackAvatarEditEntryClick()
        if (takePhoto) {
            requestPermissionThen(
                permission = Permission.Camera,
                permissionNameRes = ResourceIds.CAMERA_PERMISSION_NAME,
                permissionDescRes = ResourceIds.CAMERA_PERMISSION_DESC,
                onGranted = ::launchCamera
            )
        } else {
            launchGalleryPicker()
        }
    }

    private fun requestPermissionAndRun(
        permission: Permission,
        permissionNameRes: Int,
        permissionDescRes: Int,
        onGranted: () -> Unit
    ) {
        permissionHelper.requestPermissions(permission) { result ->
            when (result.getStatus(permission)) {
                // Limited and NotRequired are treated as granted, so the action still runs.
                PermissionStatus.Granted,
                PermissionStatus.Limited,
                PermissionStatus.NotRequired -> onGranted()
                PermissionStatus.Denied -> showPermissionRationale(
                    permission,
                    permissionNameRes,
                    permissionDescRes,
                    settingsRequired = false,
                    onGranted = onGranted
                )
                PermissionStatus.PermanentlyDenied,
                PermissionStatus.SettingsRequired -> showPermissionRationale(
                    permission,
                    permissionNameRes,
                    permissionDescRes,
                    settingsRequired = true,
                    onGranted = onGranted
                )
            }
        }
    }

    private fun requestPermissionThen(
        permission: Permission,
        permissionNameRes: Int,
        permissionDescRes: Int,
        onGranted: () -> Unit
    ) {
        // Checks the current status first. When the permission is not granted, the rationale sheet
        // is shown, and the system request is made from the sheet's retry action.
        val currentStatus = permissionHelper.checkPermissions(permission).getStatus(permission)
        if (currentStatus.isGranted) {
            onGranted()
            return
        }

        // Permanently denied or settings-required states make the sheet send the user to system
        // settings instead of asking again.
        val shouldOpenSettings = currentStatus == PermissionStatus.PermanentlyDenied ||
            currentStatus == PermissionStatus.SettingsRequired
        showPermissionRationale(
            permission = permission,
            permissionNameRes = permissionNameRes,
            permissionDescRes = permissionDescRes,
            settingsRequired = shouldOpenSettings,
            onGranted = onGranted
        )
    }

    private fun showPermissionRationale(
        permission: Permission,
        permissionNameRes: Int,
        permissionDescRes: Int,
        settingsRequired: Boolean,
        onGranted: () -> Unit
    ) {
        MediaPermissionSheet.show(
            fragmentManager = supportFragmentManager,
            permission = permission,
            permissionNameRes = permissionNameRes,
            permissionDescRes = permissionDescRes,
            isPermanentlyDenied = settingsRequired,
            onRetryRequest = {
                requestPermissionAndRun(
                    permission = permission,
                    permissionNameRes = permissionNameRes,
                    permissionDescRes = permissionDescRes,
                    onGranted = onGranted
                )
            }
        )
    }

    private fun launchCamera() {
        val photoUri = createCameraUri() ?: run {
            showToast(ResourceIds.OPERATION_FAILED)
            return
        }
        pendingCameraUri = photoUri
        val safeToOpen = ActivityLaunchHelper.launchSafely {
            takePictureLauncher.launch(photoUri)
        }
        // If no camera activity can be started, the result callback never runs. The pending Uri
        // and the file are dropped here instead.
        if (!safeToOpen) {
            pendingCameraUri = null
            cameraFile?.delete()
            cameraFile = null
            showToast(ResIdsPlural.CAMERA_UNAVAILABLE)
        }
    }

    private fun createCameraUri(): Uri? {
        val dir = File(cacheDir, "profile_avatar_camera").apply { mkdirs() }
        val file = File(dir, "avatar_camera_${System.currentTimeMillis()}.jpg")
        // The file is remembered before the Uri is built, so the camera result and the failure
        // paths can delete it. It is cleared again if FileProvider rejects the path.
        cameraFile = file
        return runCatching {
            // The authority must match the FileProvider declared for this app, or getUriForFile
            // throws and null is returned.
            FileProvider.getUriForFile(this, "$packageName.mine.fileprovider", file)
        }.onFailure {
            cameraFile = null
        }.getOrNull()
    }

    private fun uploadAvatar(file: File) {
        // Ignores a second crop result while an upload is running, so only one task and one
        // loading dialog exist at a time.
        if (isUploading) {
            return
        }

        lifecycleScope.launch {
            isUploading = true
            LoadingDialogManager.show(this@ProfileActivity)
            // Any exception from the service, the repository or file access becomes a generic
            // Failure, so the loading dialog below is still dismissed and the flag reset.
            val result = runCatching {
                // A missing service or repository is reported as a generic failure.
                val api = getAvatarService() ?: return@runCatching Result.Failure()
                val repository = getProfileRepository() ?: return@runCatching Result.Failure()

                val request = UploadRequest(
                    filePath = file.absolutePath,
                    fileName = FileNameResolver.getAvatarName(file),
                    fileExt = FileNameResolver.getImageExtension(file),
                    fileSize = file.length(),
                    scene = "user_head_picture", // 使用固定的头像场景类型
                    storageBucket = StorageBucket.COMMON,
                    resumable = false,
                    interfaceProduct = "profile_avatar",
                    requestId = UUID.randomUUID().toString()
                )

                val taskId = api.createUploadTask(request)
                val terminal = awaitUploadTerminalState(api, taskId)
                // Success needs both UPLOADED status and a non-blank fileId. Any other outcome,
                // including running out of polling time, goes to the failure branch.
                if (terminal.status == UploadStatus.UPLOADED && !terminal.fileId.isNullOrBlank()) {
                    // Prefers the CDN URL, then the internal URL, then the file number. fileUrl is
                    // null when remoteFile is missing or all three are null.
                    val fileUrl = terminal.remoteFile?.fileCdnUrl
                        ?: terminal.remoteFile?.fileInterUrl
                        ?: terminal.remoteFile?.fileNo
                    repository.submitPair(
                        fileId = terminal.fileId,
                        fileUrl = fileUrl,
                    )
                } else {
                    Result.Failure(terminal.error?.message)
                }
            }.getOrElse {
                Result.Failure()
            }
            LoadingDialogManager.dismiss()
            isUploading = false

            when (result) {
                Result.Success -> {
                    showToast(ResourceIds.AVATAR_UPDATED)
                    updateProfileView()
                }
                is Result.Failure -> {
                    // Falls back to the generic message when the failure carries none.
                    showTextToast(result.message ?: getString(ResourceIds.OPERATION_FAILED))
                }
            }
        }
    }

    private suspend fun awaitUploadTerminalState(
        service: UploadService,
        taskId: TaskId
    ): UploadState {
        // Polls every 250 ms for at most 240 rounds, about 60 seconds in all, and stops early once
        // the state is terminal or already UPLOADED.
        repeat(240) {
            val state = service.getUploadState(taskId)
            if (state != null &&
                (UploadStateMachine.isTerminal(state.status) || state.status == UploadStatus.UPLOADED)
            ) {
                return state
            }
            delay(250)
        }
        // One last query after the polling window. If it still returns null, an UPLOAD_FAILED
        // state with no fileId is returned, so the caller reports a failure instead of waiting
        // with no end.
        return service.getUploadState(taskId) ?: UploadState(
            taskId = taskId,
            fileId = null,
            fileNo = "",
            filePath = "",
            fileName = "",
            fileSize = 0L,
            fileExt = null,
            storageBucket = StorageBucket.COMMON,
            status = UploadStatus.UPLOAD_FAILED,
            progress = 0,
            uploadedBytes = 0L,
            totalBytes = 0L
        )
    }

    private fun getProfileRepository(): SdkApi? {
        return TheRouter.get(SdkApi::class.java)
    }

    private fun getAvatarService(): UploadService? {
        return TheRouter.get(UploadService::class.java)
    }

    /**
     * Launchers are registered as property initializers because registerForActivityResult must be
     * called before the activity is started.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            uri?.let { startCrop(it) }
        }

    private val takePictureLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            val photoUri = pendingCameraUri
            val sourceFile = cameraFile
            pendingCameraUri = null
            cameraFile = null
            if (saved && photoUri != null) {
                // The camera file is handed to startCrop, which deletes it once the crop returns.
                // On cancel or failure it is deleted right away.
                startCrop(photoUri, sourceFile)
            } else {
                sourceFile?.delete()
            }
        }

    private val cropLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val sourceFile = cropSourceFile
            cropSourceFile = null
            sourceFile?.delete()
            if (result.resultCode != RESULT_OK) {
                return@registerForActivityResult
            }
            val croppedPath = result.data?.getStringExtra("result_path")
            // A missing or empty result path is treated like a cancel, and nothing is uploaded.
            if (!croppedPath.isNullOrEmpty()) {
                uploadAvatar(File(croppedPath))
            }
        }

    private fun launchGalleryPicker() {
        galleryLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    private fun startCrop(uri: Uri, sourceToDelete: File? = null) {
        // Deletes the source left by a crop that never returned, before replacing it.
        cropSourceFile?.delete()
        cropSourceFile = sourceToDelete
        cropLauncher.launch(
            Intent(this, ImageCropActivity::class.java)
                .putExtra("source_uri", uri)
        )
    }

    companion object
}
