/*
 * Binds the skill file list screen, whose LinearLayout root holds ten required children: back,
 * title and download controls, a RecyclerView, a loading ProgressBar, a state text, an actions
 * LinearLayout, try and add TextViews, and a Space. inflate creates the root and passes it to
 * bind. bind fetches each child by id in a fixed order and throws on the first absent one, so a
 * binding never carries a null field. The fields are final and set once in the private
 * constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/skill_file_list_activity.xml (SkillFileListActivity)
 */
public final class SkillFileListBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Holds the view with id skill_file_list_back.
     */
    public final ImageView topImage;
    /**
     * Holds the view with id skill_file_list_title.
     */
    public final TextView messageText;
    public final ImageView skillFileListDownload;
    public final RecyclerView skillFileListRecycler;
    public final ProgressBar skillFileListLoading;
    public final TextView skillFileListStateText;
    public final LinearLayout skillFileListActions;
    public final TextView skillFileListTry;
    /**
     * An android.widget.Space, which draws nothing and only takes up layout room.
     */
    public final Space skillFileListActionGap;
    /**
     * Holds the view with id skill_file_list_add, a TextView.
     */
    public final TextView bodyLayout;

    private SkillFileListBinding(LinearLayout rootView, ImageView topImage, TextView messageText, ImageView skillFileListDownload, RecyclerView skillFileListRecycler, ProgressBar skillFileListLoading, TextView skillFileListStateText, LinearLayout skillFileListActions, TextView skillFileListTry, Space skillFileListActionGap, TextView bodyLayout) {
        this.rootView = rootView;
        this.topImage = topImage;
        this.messageText = messageText;
        this.skillFileListDownload = skillFileListDownload;
        this.skillFileListRecycler = skillFileListRecycler;
        this.skillFileListLoading = skillFileListLoading;
        this.skillFileListStateText = skillFileListStateText;
        this.skillFileListActions = skillFileListActions;
        this.skillFileListTry = skillFileListTry;
        this.skillFileListActionGap = skillFileListActionGap;
        this.bodyLayout = bodyLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so nothing is attached and the root's layout_ attributes yield no
     * LayoutParams.
     */
    public static SkillFileListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null. addView then adds the root as the
     * parent's last child.
     */
    public static SkillFileListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.skill_file_list_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SkillFileListBinding bind(View rootView) {
        // Reassigned before every lookup, so the failure branch reports the id that was just
        // checked.
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.skill_file_list_back;
            ImageView topImage = ViewBindings.findChildViewById(rootView, id);
            if (topImage == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_file_list_title;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_file_list_download;
            ImageView skillFileListDownload = ViewBindings.findChildViewById(rootView, id);
            if (skillFileListDownload == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_file_list_recycler;
            RecyclerView skillFileListRecycler = ViewBindings.findChildViewById(rootView, id);
            if (skillFileListRecycler == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_file_list_loading;
            ProgressBar skillFileListLoading = ViewBindings.findChildViewById(rootView, id);
            if (skillFileListLoading == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_file_list_state_text;
            TextView skillFileListStateText = ViewBindings.findChildViewById(rootView, id);
            if (skillFileListStateText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_file_list_actions;
            LinearLayout skillFileListActions = ViewBindings.findChildViewById(rootView, id);
            if (skillFileListActions == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_file_list_try;
            TextView skillFileListTry = ViewBindings.findChildViewById(rootView, id);
            if (skillFileListTry == null) {
                break missingId;
            }
            // Order matters for the message: if both the gap and the add view are absent, the
            // error names skill_file_list_action_gap, because it is checked first.
            id = com.fenvetra.tiangong.R.id.skill_file_list_action_gap;
            Space skillFileListActionGap = ViewBindings.findChildViewById(rootView, id);
            if (skillFileListActionGap == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.skill_file_list_add;
            TextView bodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout == null) {
                break missingId;
            }
            // The eleven arguments follow constructor order. Swapping two TextViews such as
            // messageText and skillFileListStateText would still compile, so the order here is the
            // only guard.
            return new SkillFileListBinding((LinearLayout) rootView, topImage, messageText, skillFileListDownload, skillFileListRecycler, skillFileListLoading, skillFileListStateText, skillFileListActions, skillFileListTry, skillFileListActionGap, bodyLayout);
        }
        // getResourceName returns package:id/entry, so the exception text identifies the missing
        // child exactly.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
