/*
 * Binds the home input fragment layout, whose root is a FrameLayout rather than a LinearLayout. It
 * exposes two LinearLayout containers, an EditText and two ImageButtons. The three-argument
 * inflate inflates against the given parent, optionally attaches, and passes the root to bind.
 * bind checks the five children in a fixed order and throws with the first missing view's resource
 * name; otherwise it returns the binding. getRoot returns the FrameLayout, which a fragment would
 * return as its view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/fragment_home_input_fragment.xml (com.altavik.feature.home_input.HomeInputFragment)
 */
public final class FragmentHomeInputFragmentBinding implements ViewBinding {
    /**
     * bind casts the root to FrameLayout, so the layout's top element must stay a FrameLayout.
     */
    private final FrameLayout rootView;

    /**
     * The two containers and the three input views are all found by searching from the root. Each
     * is located independently, so the binding does not check that the edit and buttons sit inside
     * inputContainer.
     */
    public final LinearLayout inputContainer;
    public final LinearLayout quickSkillContainer;
    public final EditText inputEdit;
    public final ImageButton sendButton;
    public final ImageButton addButton;

    private FragmentHomeInputFragmentBinding(FrameLayout rootView, LinearLayout inputContainer, LinearLayout quickSkillContainer, EditText inputEdit, ImageButton sendButton, ImageButton addButton) {
        this.rootView = rootView;
        this.inputContainer = inputContainer;
        this.quickSkillContainer = quickSkillContainer;
        this.inputEdit = inputEdit;
        this.sendButton = sendButton;
        this.addButton = addButton;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * A fragment would typically pass its container with attachToParent false and let the fragment
     * machinery attach the root. A null parent is allowed only in that case.
     */
    public static FragmentHomeInputFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attachment is always deferred to the next step, so root is the inflated FrameLayout
        // whichever way the flag is set.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.fragment_home_input_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentHomeInputFragmentBinding bind(View rootView) {
        int id = 0;
        // The order of checks is container, quick skills, edit, send, add. Only the first missing
        // one is reported, and views after it are not searched.
        missingId: {
            id = com.fenvetra.tiangong.R.id.home_input_container;
            LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
            if (inputContainer == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.home_input_quick_skills;
            LinearLayout quickSkillContainer = ViewBindings.findChildViewById(rootView, id);
            if (quickSkillContainer == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.home_input_edit;
            // The declared type fixes the cast. If this id belonged to, say, a TextView that is
            // not an EditText, a ClassCastException is thrown here.
            EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
            if (inputEdit == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.home_input_send;
            ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.home_input_add;
            ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }
            // Every argument is non-null at this point because each lookup above was tested before
            // control could get here.
            return new FragmentHomeInputFragmentBinding((FrameLayout) rootView, inputContainer, quickSkillContainer, inputEdit, sendButton, addButton);
        }
        // id is the last assigned lookup, which is the one that failed. Its resource name makes
        // the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
