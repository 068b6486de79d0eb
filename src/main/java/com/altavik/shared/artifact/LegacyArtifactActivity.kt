/*
 * Hosts ArtifactFragment in a plain frame layout. On a fresh start only, onCreate reads the route
 * arguments from the intent and places a new fragment that carries the open request into the
 * container.
 */
package com.altavik.shared.artifact

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.artifact.binding.PlainFrameBinding
import app.artifact.LegacyArtifactBaseActivity
import app.artifact.ViewIds
import app.artifact6.ArtifactRouteArgs

class LegacyArtifactActivity : LegacyArtifactBaseActivity() {
    lateinit var binding: PlainFrameBinding
    override fun createContentView(): View {
        binding = PlainFrameBinding.inflate(layoutInflater)
        return binding.getRoot()
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return
        }
        val intent = getIntent()
        val request = ArtifactRouteArgs.fromIntent(intent)
        val fragment = ArtifactFragment()
        // The key must match the one that ArtifactFragment.openRequest reads.
        fragment.setArguments(
            bundleOf(
                "artifact_open_request" to request.request
            )
        )
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commit()
    }
}
