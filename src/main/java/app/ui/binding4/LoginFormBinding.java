/*
 * Binds a form layout rooted in a LinearLayout to typed fields: its two text inputs, four labels,
 * scroll view, inner container and button. inflate loads the layout, optionally adds it to the
 * parent, and hands the root to bind. bind looks up each required child by ID in a fixed order and
 * builds the binding only when every one is present. The first absent child aborts with an
 * exception naming that ID, so bind never returns a partly filled binding.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.login3.LoginLayoutIds;
import app.login3.LoginViewIds;

/**
 * Has no single-argument inflate. Field names differ from their IDs: sectionContainer comes from
 * container and submitButton from confirmButton. emailInput and codeInput come from mainInput and
 * extraInput. emailErrorText to tvProtocol come from primaryLabel, secondaryLabel, extraLabel and hint.
 */
public final class LoginFormBinding implements ViewBinding {
    /**
     * Fields are set only through the constructor. None is null when the object comes from bind,
     * because bind checks each lookup first.
     */
    public final EditText emailInput;
    public final EditText codeInput;
    public final TextView tvProtocol;
    public final TextView emailErrorText;
    public final TextView sendCodeButton;
    public final TextView codeErrorText;
    public final ScrollView scrollView;
    public final LinearLayout sectionContainer;
    public final MaterialButton submitButton;
    public final LinearLayout root;

    /**
     * Parameters follow bind's lookup order, not the order the fields are declared in. Neighbours
     * share types (two EditTexts, four TextViews), so swapping positions still compiles but wires
     * the wrong view.
     */
    public LoginFormBinding(LinearLayout root, LinearLayout sectionContainer, MaterialButton submitButton, EditText emailInput, EditText codeInput, ScrollView scrollView, TextView emailErrorText, TextView codeErrorText, TextView sendCodeButton, TextView tvProtocol) {
        this.root = root;
        this.sectionContainer = sectionContainer;
        this.submitButton = submitButton;
        this.emailInput = emailInput;
        this.codeInput = codeInput;
        this.scrollView = scrollView;
        this.emailErrorText = emailErrorText;
        this.codeErrorText = codeErrorText;
        this.sendCodeButton = sendCodeButton;
        this.tvProtocol = tvProtocol;
    }

    @Override
    public final LinearLayout getRoot() {
        return this.root;
    }

    public static LoginFormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is given to the inflater for layout params, but attaching stays off. The
        // explicit addView below does the attaching and needs a non-null viewGroup.
        View root = layoutInflater.inflate(LoginLayoutIds.loginForm, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static LoginFormBinding bind(View view) {
        // i holds the ID being tried at each step, so when a lookup returns null the throw after
        // the chain reports that ID. For example, if container is found but confirmButton is
        // missing, the message carries confirmButton's resource name.
        int i = LoginViewIds.container;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = LoginViewIds.confirmButton;
            MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
            if (materialButton != null) {
                i = LoginViewIds.mainInput;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, i);
                if (editText != null) {
                    i = LoginViewIds.extraInput;
                    EditText editText2 = (EditText) ViewBindings.findChildViewById(view, i);
                    if (editText2 != null) {
                        i = LoginViewIds.scrollView;
                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, i);
                        if (scrollView != null) {
                            i = LoginViewIds.primaryLabel;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView != null) {
                                i = LoginViewIds.secondaryLabel;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView2 != null) {
                                    i = LoginViewIds.extraLabel;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView3 != null) {
                                        i = LoginViewIds.hint;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textView4 != null) {
                                            // The root is cast to LinearLayout only after all nine
                                            // children are found. A wrong root type therefore
                                            // surfaces as ClassCastException, not as the
                                            // missing-view message.
                                            return new LoginFormBinding((LinearLayout) view, linearLayout, materialButton, editText, editText2, scrollView, textView, textView2, textView3, textView4);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric ID into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
