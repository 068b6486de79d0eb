/*
 * Binds the email draft layout: top bar, back control, icon, title, a save control, three
 * ProjectDetailMcpEmailChipInputView fields for the recipient lines, subject and body EditTexts, a
 * quote text and a send control. Both inflate overloads inflate the layout and end in bind. bind
 * resolves twelve ids beneath the root in order and either returns a binding holding all of them
 * or throws, naming the first id it could not find. Reading recipients and text and acting on save
 * or send are left to the caller.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailChipInputView;

/**
 * View binding of layout/project_detail_mcp_email_draft.xml.
 */
public final class ProjectDetailMcpEmailDraftBinding implements ViewBinding {
    /**
     * Root of the draft layout; bind casts the supplied root to LinearLayout, so that type is
     * required.
     */
    private final LinearLayout rootView;

    public final View projectDetailMcpEmailDraftTopBar;
    public final View projectDetailMcpEmailDraftBack;
    public final ImageView projectDetailMcpEmailDraftIcon;
    public final TextView projectDetailMcpEmailDraftTitle;
    /**
     * Save, and send further down, are bound as TextView, not Button, so click handling is set
     * through the View listener methods on them.
     */
    public final TextView projectDetailMcpEmailDraftSave;
    /**
     * To, Cc and Bcc share one view type from the mcp_legacy package, so code handling recipients
     * can treat the three fields alike. They differ only by the id bind fills them from.
     */
    public final ProjectDetailMcpEmailChipInputView projectDetailMcpEmailDraftTo;
    public final ProjectDetailMcpEmailChipInputView projectDetailMcpEmailDraftCc;
    public final ProjectDetailMcpEmailChipInputView projectDetailMcpEmailDraftBcc;
    /**
     * Subject and body are plain EditText. The binding keeps only references, so their current
     * text is read through getText whenever the caller needs it.
     */
    public final EditText projectDetailMcpEmailDraftSubject;
    public final EditText projectDetailMcpEmailDraftBody;
    public final TextView projectDetailMcpEmailDraftQuote;
    public final TextView projectDetailMcpEmailDraftSend;

    /**
     * Private; bind is the only caller and passes twelve non-null views in field order.
     */
    private ProjectDetailMcpEmailDraftBinding(LinearLayout rootView, View projectDetailMcpEmailDraftTopBar, View projectDetailMcpEmailDraftBack, ImageView projectDetailMcpEmailDraftIcon, TextView projectDetailMcpEmailDraftTitle, TextView projectDetailMcpEmailDraftSave, ProjectDetailMcpEmailChipInputView projectDetailMcpEmailDraftTo, ProjectDetailMcpEmailChipInputView projectDetailMcpEmailDraftCc, ProjectDetailMcpEmailChipInputView projectDetailMcpEmailDraftBcc, EditText projectDetailMcpEmailDraftSubject, EditText projectDetailMcpEmailDraftBody, TextView projectDetailMcpEmailDraftQuote, TextView projectDetailMcpEmailDraftSend) {
        this.rootView = rootView;
        this.projectDetailMcpEmailDraftTopBar = projectDetailMcpEmailDraftTopBar;
        this.projectDetailMcpEmailDraftBack = projectDetailMcpEmailDraftBack;
        this.projectDetailMcpEmailDraftIcon = projectDetailMcpEmailDraftIcon;
        this.projectDetailMcpEmailDraftTitle = projectDetailMcpEmailDraftTitle;
        this.projectDetailMcpEmailDraftSave = projectDetailMcpEmailDraftSave;
        this.projectDetailMcpEmailDraftTo = projectDetailMcpEmailDraftTo;
        this.projectDetailMcpEmailDraftCc = projectDetailMcpEmailDraftCc;
        this.projectDetailMcpEmailDraftBcc = projectDetailMcpEmailDraftBcc;
        this.projectDetailMcpEmailDraftSubject = projectDetailMcpEmailDraftSubject;
        this.projectDetailMcpEmailDraftBody = projectDetailMcpEmailDraftBody;
        this.projectDetailMcpEmailDraftQuote = projectDetailMcpEmailDraftQuote;
        this.projectDetailMcpEmailDraftSend = projectDetailMcpEmailDraftSend;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the draft root is inflated detached and without layout params from a
     * container.
     */
    public static ProjectDetailMcpEmailDraftBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProjectDetailMcpEmailDraftBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflater attach is false, so the call returns this layout's root. When attachToParent is
        // true, the root is then added to parent, which must be non-null.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.project_detail_mcp_email_draft, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout containing all twelve ids. A root that is not a ViewGroup
     * has no children to search, so the first lookup would already fail.
     */
    public static ProjectDetailMcpEmailDraftBinding bind(View rootView) {
        int id = 0;
        // Any null lookup breaks out here to the throw, with id naming the view that was looked up
        // last.
        missingId: {
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_top_bar;
            View projectDetailMcpEmailDraftTopBar = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftTopBar == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_back;
            View projectDetailMcpEmailDraftBack = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftBack == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_icon;
            ImageView projectDetailMcpEmailDraftIcon = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_title;
            TextView projectDetailMcpEmailDraftTitle = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftTitle == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_save;
            TextView projectDetailMcpEmailDraftSave = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftSave == null) {
                break missingId;
            }
            // The three recipient views are looked up one after another. If Cc is absent, the
            // exception names Cc even when Bcc is also absent.
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_to;
            ProjectDetailMcpEmailChipInputView projectDetailMcpEmailDraftTo = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftTo == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_cc;
            ProjectDetailMcpEmailChipInputView projectDetailMcpEmailDraftCc = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftCc == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_bcc;
            ProjectDetailMcpEmailChipInputView projectDetailMcpEmailDraftBcc = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftBcc == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_subject;
            EditText projectDetailMcpEmailDraftSubject = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftSubject == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_body;
            EditText projectDetailMcpEmailDraftBody = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftBody == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_quote;
            TextView projectDetailMcpEmailDraftQuote = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftQuote == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_draft_send;
            TextView projectDetailMcpEmailDraftSend = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDraftSend == null) {
                break missingId;
            }
            // Reached only after all twelve lookups returned a view; the cast to LinearLayout is
            // the last check.
            return new ProjectDetailMcpEmailDraftBinding((LinearLayout) rootView, projectDetailMcpEmailDraftTopBar, projectDetailMcpEmailDraftBack, projectDetailMcpEmailDraftIcon, projectDetailMcpEmailDraftTitle, projectDetailMcpEmailDraftSave, projectDetailMcpEmailDraftTo, projectDetailMcpEmailDraftCc, projectDetailMcpEmailDraftBcc, projectDetailMcpEmailDraftSubject, projectDetailMcpEmailDraftBody, projectDetailMcpEmailDraftQuote, projectDetailMcpEmailDraftSend);
        }
        // Converts the failing id to its resource name, so the error names the view rather than a
        // bare number.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
