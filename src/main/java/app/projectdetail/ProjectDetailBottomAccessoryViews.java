/*
 * Getter-only contract through which callers reach the bottom accessory's separate views and its
 * ProfileBinding; it defines no way to replace any of them.
 */
package app.projectdetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavik.shared.input.AltavikInputView;

import app.ui.binding8.ProfileBinding;

public interface ProjectDetailBottomAccessoryViews {

    View getRoot();

    View getContainerView();

    View getDividerView();

    LinearLayout getActionRow();

    TextView getTitleView();

    AltavikInputView getInputView();

    ProfileBinding getBindings();
}
