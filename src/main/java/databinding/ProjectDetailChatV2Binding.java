package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/project_detail_chat_v2.xml.
 */
public final class ProjectDetailChatV2Binding implements ViewBinding {
    private final LinearLayout rootView;

    public final View projectDetailBack;
    public final TextView projectDetailTitle;
    public final FrameLayout inputContainer;

    private ProjectDetailChatV2Binding(LinearLayout rootView, View projectDetailBack, TextView projectDetailTitle, FrameLayout inputContainer) {
        this.rootView = rootView;
        this.projectDetailBack = projectDetailBack;
        this.projectDetailTitle = projectDetailTitle;
        this.inputContainer = inputContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProjectDetailChatV2Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProjectDetailChatV2Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.project_detail_chat_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProjectDetailChatV2Binding bind(View rootView) {
        int id = 0;
        missingId: {
            id = com.fenvetra.tiangong.R.id.project_detail_chat_v2_back;
            View projectDetailBack = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailBack == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_chat_v2_title;
            TextView projectDetailTitle = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailTitle == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_chat_v2_input_container;
            FrameLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
            if (inputContainer == null) {
                break missingId;
            }
            return new ProjectDetailChatV2Binding((LinearLayout) rootView, projectDetailBack, projectDetailTitle, inputContainer);
        }
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
