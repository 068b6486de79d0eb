/*
 * Wraps the launcher screen's inflated layout root as a ViewBinding; it keeps no child views, so
 * getRoot is all it offers.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.fenvetra.tiangong.R;

/**
 * Binding of the launcher's layout (activity_splash); SplashActivity only shows its root.
 */
public final class SplashBinding implements ViewBinding {
    private final View rootView;

    private SplashBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SplashBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the caller must add the root, for example
        // through setContentView.
        return new SplashBinding(inflater.inflate(R.layout.activity_splash, null, false));
    }
}
