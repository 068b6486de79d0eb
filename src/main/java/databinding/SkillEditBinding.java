/*
 * Binds the skill edit screen: a LinearLayout root whose seven required children include close and
 * cancel controls, a save container with its own text and ProgressBar, and name and description
 * EditTexts. Both inflate overloads end in bind, which resolves the children in order and throws
 * NullPointerException naming the first id it cannot find. Field names follow a different scheme
 * from the ids, so the lookups in bind are what tie each field to a view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/skill_edit_activity.xml (SkillEditActivity)
 */
public final class SkillEditBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Holds the view with id skill_edit_close.
     */
    public final ImageView iconImage;
    /**
     * Holds the view with id skill_edit_cancel, a TextView.
     */
    public final TextView inputLayout;
    /**
     * Holds the view with id skill_edit_btn_save. The save text and progress bar are looked up
     * separately right after it.
     */
    public final FrameLayout clearContainer;
    public final TextView skillEditBtnSaveText;
    public final ProgressBar skillEditBtnSaveProgress;
    /**
     * Holds the view with id skill_edit_name.
     */
    public final EditText filterInput;
    /**
     * Holds the view with id skill_edit_description.
     */
    public final EditText searchInput;

    private SkillEditBinding(LinearLayout rootView, ImageView iconImage, TextView inputLayout, FrameLayout clearContainer, TextView skillEditBtnSaveText, ProgressBar skillEditBtnSaveProgress, EditText filterInput, EditText searchInput) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.inputLayout = inputLayout;
        this.clearContainer = clearContainer;
        this.skillEditBtnSaveText = skillEditBtnSaveText;
        this.skillEditBtnSaveProgress = skillEditBtnSaveProgress;
        this.filterInput = filterInput;
        this.searchInput = searchInput;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root's layout_ attributes are not turned into LayoutParams and
     * nothing is attached.
     */
    public static SkillEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, or addView throws. The inflater itself
     * never attaches.
     */
    public static SkillEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.skill_edit_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SkillEditBinding bind(View rootView) {
        // Reassigned before each of the seven lookups, so the error path names the one that
        // failed. The initial 0 is never reported.
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.skill_edit_close;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_edit_cancel;
            TextView inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_edit_btn_save;
            FrameLayout clearContainer = ViewBindings.findChildViewById(rootView, id);
            if (clearContainer == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_edit_btn_save_text;
            TextView skillEditBtnSaveText = ViewBindings.findChildViewById(rootView, id);
            if (skillEditBtnSaveText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_edit_btn_save_progress;
            ProgressBar skillEditBtnSaveProgress = ViewBindings.findChildViewById(rootView, id);
            if (skillEditBtnSaveProgress == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_edit_name;
            EditText filterInput = ViewBindings.findChildViewById(rootView, id);
            if (filterInput == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_edit_description;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }
            // Reached only once all seven lookups returned views. The root cast can still throw
            // ClassCastException.
            return new SkillEditBinding((LinearLayout) rootView, iconImage, inputLayout, clearContainer, skillEditBtnSaveText, skillEditBtnSaveProgress, filterInput, searchInput);
        }
        // The resource name has the package:id/entry form, so the message names the exact child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
