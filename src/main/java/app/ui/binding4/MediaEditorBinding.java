/*
 * Binds an editor layout rooted in a LinearLayout to typed fields: a frame, an image, a button,
 * four text inputs, two more images and a hint label. inflate loads the layout and passes its root
 * to bind. bind searches the root's children by ID one at a time and builds the binding only if
 * all ten are present. Otherwise it throws, naming the first ID not found.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.login3.LoginLayoutIds;
import app.login3.LoginViewIds;

public final class MediaEditorBinding implements ViewBinding {
    /**
     * Several field names differ from their IDs: frame comes from container, avatar from logo,
     * titleInput from mainInput, etPassword from contentInput and etConfirmPassword from tagInput.
     * The rest match their IDs.
     */
    public final ImageView avatar;
    public final ImageView closeIcon;
    public final ImageView cover;
    public final EditText etPassword;
    public final FrameLayout frame;
    public final TextView hint;
    public final EditText linkInput;
    public final MaterialButton submitButton;
    public final EditText etConfirmPassword;
    public final EditText titleInput;
    public final LinearLayout root;

    /**
     * Positional order matches bind's lookup order. The four EditText parameters share a type, as
     * do the three ImageViews, so reordering them compiles yet mismatches fields.
     */
    public MediaEditorBinding(LinearLayout root, FrameLayout frame, ImageView avatar, MaterialButton submitButton, EditText titleInput, EditText etPassword, EditText etConfirmPassword, EditText linkInput, ImageView cover, ImageView closeIcon, TextView hint) {
        this.root = root;
        this.frame = frame;
        this.avatar = avatar;
        this.submitButton = submitButton;
        this.titleInput = titleInput;
        this.etPassword = etPassword;
        this.etConfirmPassword = etConfirmPassword;
        this.linkInput = linkInput;
        this.cover = cover;
        this.closeIcon = closeIcon;
        this.hint = hint;
    }

    @Override
    public final LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Inflates with no parent and no attach, so the resulting root carries no layout params from a
     * parent.
     */
    public static MediaEditorBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static MediaEditorBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(LoginLayoutIds.mediaEditor, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static MediaEditorBinding bind(View view) {
        // i is updated before every lookup, so the exception after the chain names the ID that
        // failed. For example, if the container resolves but logo is absent, the message names
        // logo's resource.
        int i = LoginViewIds.container;
        // Here container must be a FrameLayout, while LoginFormBinding casts the same ID to
        // LinearLayout. A type mismatch throws ClassCastException rather than the missing-view
        // message.
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
        if (frameLayout != null) {
            i = LoginViewIds.logo;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = LoginViewIds.submitButton;
                MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
                if (materialButton != null) {
                    i = LoginViewIds.mainInput;
                    EditText editText = (EditText) ViewBindings.findChildViewById(view, i);
                    if (editText != null) {
                        i = LoginViewIds.contentInput;
                        EditText editText2 = (EditText) ViewBindings.findChildViewById(view, i);
                        if (editText2 != null) {
                            i = LoginViewIds.tagInput;
                            EditText editText3 = (EditText) ViewBindings.findChildViewById(view, i);
                            if (editText3 != null) {
                                i = LoginViewIds.linkInput;
                                EditText editText4 = (EditText) ViewBindings.findChildViewById(view, i);
                                if (editText4 != null) {
                                    i = LoginViewIds.cover;
                                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                                    if (imageView2 != null) {
                                        i = LoginViewIds.closeIcon;
                                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                                        if (imageView3 != null) {
                                            i = LoginViewIds.hint;
                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView != null) {
                                                // view is cast to LinearLayout only at this point,
                                                // after all ten children are confirmed.
                                                return new MediaEditorBinding((LinearLayout) view, frameLayout, imageView, materialButton, editText, editText2, editText3, editText4, imageView2, imageView3, textView);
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
        // Thrown for the first null lookup only; IDs after it in the chain are not checked.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
