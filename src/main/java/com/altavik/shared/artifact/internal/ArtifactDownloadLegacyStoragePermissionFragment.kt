package com.altavik.shared.artifact.internal

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A fragment with no view that asks for the storage permission a gallery copy needs before
 * Android 10, then runs the pending download once the user grants it.
 */
class ArtifactDownloadLegacyStoragePermissionFragment : Fragment() {
    private var onGranted: (() -> Unit)? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val action = onGranted
        onGranted = null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        if (granted) action?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated without its callback: nothing is left to run.
        if (onGranted == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    companion object {
        private const val TAG = "artifact_download_legacy_storage_permission"

        /**
         * Returns false when the permission is already held (or the host can no longer ask), so
         * the caller goes on at once; returns true when it asked and will run onGranted itself.
         */
        fun prepare(host: FragmentActivity, onGranted: () -> Unit): Boolean {
            val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            if (ContextCompat.checkSelfPermission(host, permission) == PackageManager.PERMISSION_GRANTED) return false
            val fragmentManager = host.supportFragmentManager
            if (fragmentManager.isStateSaved || host.isFinishing) return false
            val fragment = ArtifactDownloadLegacyStoragePermissionFragment()
            fragment.onGranted = onGranted
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            return true
        }
    }
}
