/*
 * Maps a form rooted in a LinearLayout onto typed fields: header, section and footer containers,
 * two inputs with clear icons, a logo, a title and three labels. Each inflate path ends in bind,
 * which walks thirteen child IDs in a fixed order. bind constructs the binding only when every
 * lookup succeeds. If any child is absent, the chain stops at it and bind throws with that ID's
 * resource name, so callers never get a binding with null fields.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login3.LoginLayoutIds;
import app.login3.LoginViewIds;

/**
 * Has no single-argument inflate. Field names differ from their IDs: header comes from container,
 * etPhone from mainInput, and etCode from linkInput. ivPhoneClear and ivCodeClear come from
 * leadingIcon and trailingIcon. tvPhoneError, tvCodeError and tvSendCode come from primaryLabel,
 * detailLabel and hint.
 */
public final class SettingsFormBinding implements ViewBinding {
    /**
     * Fields are declared in a different order from the constructor and from bind, so match them
     * by name, not position.
     */
    public final ImageView ivPhoneClear;
    public final ImageView ivCodeClear;
    public final EditText etCode;
    public final LinearLayout footer;
    public final LinearLayout header;
    public final LinearLayout section;
    public final TextView tvPhoneError;
    public final TextView tvSendCode;
    public final TextView tvCodeError;
    public final EditText etPhone;
    public final ImageView logo;
    public final ScrollView scrollView;
    public final TextView title;
    public final LinearLayout root;

    /**
     * Arguments come in bind's lookup order: header, logo, title, section, the two inputs, the two
     * icons, footer, scroll view, then the three labels. Same-typed neighbours such as etPhone and
     * etCode, or the three trailing TextViews, accept swapped arguments without a compile error.
     */
    public SettingsFormBinding(LinearLayout root, LinearLayout header, ImageView logo, TextView title, LinearLayout section, EditText etPhone, EditText etCode, ImageView ivPhoneClear, ImageView ivCodeClear, LinearLayout footer, ScrollView scrollView, TextView tvPhoneError, TextView tvCodeError, TextView tvSendCode) {
        this.root = root;
        this.header = header;
        this.logo = logo;
        this.title = title;
        this.section = section;
        this.etPhone = etPhone;
        this.etCode = etCode;
        this.ivPhoneClear = ivPhoneClear;
        this.ivCodeClear = ivCodeClear;
        this.footer = footer;
        this.scrollView = scrollView;
        this.tvPhoneError = tvPhoneError;
        this.tvCodeError = tvCodeError;
        this.tvSendCode = tvSendCode;
    }

    @Override
    public final LinearLayout getRoot() {
        return this.root;
    }

    /**
     * viewGroup is read for layout params and, when attachToParent is true, for addView. Passing
     * null together with true throws.
     */
    public static SettingsFormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(LoginLayoutIds.settingsForm, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static SettingsFormBinding bind(View view) {
        // i records the ID under lookup at each step. If, say, container, logo and title resolve
        // but section does not, control falls through to the throw with i equal to section.
        int i = LoginViewIds.container;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = LoginViewIds.logo;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = LoginViewIds.title;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    i = LoginViewIds.section;
                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (linearLayout2 != null) {
                        // mainInput is also read by LoginFormBinding and MediaEditorBinding, which
                        // feed it into emailInput and titleInput.
                        i = LoginViewIds.mainInput;
                        EditText editText = (EditText) ViewBindings.findChildViewById(view, i);
                        if (editText != null) {
                            i = LoginViewIds.linkInput;
                            EditText editText2 = (EditText) ViewBindings.findChildViewById(view, i);
                            if (editText2 != null) {
                                i = LoginViewIds.leadingIcon;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                                if (imageView2 != null) {
                                    i = LoginViewIds.trailingIcon;
                                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                                    if (imageView3 != null) {
                                        // footer and scrollView are looked up after the icons.
                                        // This order only decides which missing ID gets reported
                                        // first.
                                        i = LoginViewIds.footer;
                                        LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                        if (linearLayout3 != null) {
                                            i = LoginViewIds.scrollView;
                                            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, i);
                                            if (scrollView != null) {
                                                i = LoginViewIds.primaryLabel;
                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                                if (textView2 != null) {
                                                    i = LoginViewIds.detailLabel;
                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (textView3 != null) {
                                                        i = LoginViewIds.hint;
                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                                        if (textView4 != null) {
                                                            // The root is cast to LinearLayout last, after all
                                                            // thirteen children exist. A root of another type
                                                            // throws ClassCastException here instead of the
                                                            // missing-view message.
                                                            return new SettingsFormBinding((LinearLayout) view, linearLayout, imageView, textView, linearLayout2, editText, editText2, imageView2, imageView3, linearLayout3, scrollView, textView2, textView3, textView4);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the first missing ID is reported. getResourceName converts the numeric ID to its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
