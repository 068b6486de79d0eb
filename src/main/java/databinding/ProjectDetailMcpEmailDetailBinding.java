/*
 * Binds the email detail layout, exposing its top bar, back and reply controls, provider icon,
 * card title, subject, sender, date, section title and a SkyWebContainer content area. The two
 * inflate overloads inflate the layout and delegate to bind. bind resolves eleven ids under the
 * root in a fixed order and either builds the binding from all of them or throws, naming the first
 * missing id. The binding stores references only; filling the texts and content and wiring the
 * reply controls are left to the caller.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altavik.core.web.SkyWebContainer;

/**
 * View binding of layout/project_detail_mcp_email_detail.xml.
 */
public final class ProjectDetailMcpEmailDetailBinding implements ViewBinding {
    /**
     * Root of the detail layout. bind casts the supplied root to LinearLayout, so that type is a
     * precondition of binding.
     */
    private final LinearLayout rootView;
    public final View projectDetailMcpEmailDetailTopBar;
    public final View projectDetailMcpEmailDetailBack;
    public final ImageView projectDetailMcpEmailDetailProviderIcon;
    public final TextView projectDetailMcpEmailDetailCardTitle;
    /**
     * Two reply controls are bound, this one and projectDetailMcpEmailDetailBottomReply. Both are
     * plain View and both must exist in the layout, so a caller wiring reply attaches a listener
     * to each for both to respond.
     */
    public final View projectDetailMcpEmailDetailReply;
    public final TextView projectDetailMcpEmailDetailSubject;
    public final TextView projectDetailMcpEmailDetailSender;
    public final TextView projectDetailMcpEmailDetailDate;
    public final TextView projectDetailMcpEmailDetailSectionTitle;
    /**
     * Typed as SkyWebContainer from com.altavik.core.web, so callers get that type's methods
     * without casting.
     */
    public final SkyWebContainer projectDetailMcpEmailDetailContent;
    public final View projectDetailMcpEmailDetailBottomReply;

    /**
     * Only bind calls this, passing eleven non-null views in field order.
     */
    private ProjectDetailMcpEmailDetailBinding(LinearLayout rootView, View projectDetailMcpEmailDetailTopBar, View projectDetailMcpEmailDetailBack, ImageView projectDetailMcpEmailDetailProviderIcon, TextView projectDetailMcpEmailDetailCardTitle, View projectDetailMcpEmailDetailReply, TextView projectDetailMcpEmailDetailSubject, TextView projectDetailMcpEmailDetailSender, TextView projectDetailMcpEmailDetailDate, TextView projectDetailMcpEmailDetailSectionTitle, SkyWebContainer projectDetailMcpEmailDetailContent, View projectDetailMcpEmailDetailBottomReply) {
        this.rootView = rootView;
        this.projectDetailMcpEmailDetailTopBar = projectDetailMcpEmailDetailTopBar;
        this.projectDetailMcpEmailDetailBack = projectDetailMcpEmailDetailBack;
        this.projectDetailMcpEmailDetailProviderIcon = projectDetailMcpEmailDetailProviderIcon;
        this.projectDetailMcpEmailDetailCardTitle = projectDetailMcpEmailDetailCardTitle;
        this.projectDetailMcpEmailDetailReply = projectDetailMcpEmailDetailReply;
        this.projectDetailMcpEmailDetailSubject = projectDetailMcpEmailDetailSubject;
        this.projectDetailMcpEmailDetailSender = projectDetailMcpEmailDetailSender;
        this.projectDetailMcpEmailDetailDate = projectDetailMcpEmailDetailDate;
        this.projectDetailMcpEmailDetailSectionTitle = projectDetailMcpEmailDetailSectionTitle;
        this.projectDetailMcpEmailDetailContent = projectDetailMcpEmailDetailContent;
        this.projectDetailMcpEmailDetailBottomReply = projectDetailMcpEmailDetailBottomReply;
    }

    /**
     * Returns the root passed to bind.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, this delegates with null and false, so the result is detached and its root
     * layout params are not built against a container.
     */
    public static ProjectDetailMcpEmailDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProjectDetailMcpEmailDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach false here plus addView below keeps the returned view the layout root.
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.project_detail_mcp_email_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order below, and the first one that returns null stops the rest from
     * running.
     */
    public static ProjectDetailMcpEmailDetailBinding bind(View rootView) {
        int id = 0;
        // Breaking out of this block skips the constructor and falls to the throw, carrying the
        // last assigned id.
        missingId: {
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_detail_top_bar;
            View projectDetailMcpEmailDetailTopBar = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDetailTopBar == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_detail_back;
            View projectDetailMcpEmailDetailBack = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDetailBack == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_detail_provider_icon;
            ImageView projectDetailMcpEmailDetailProviderIcon = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDetailProviderIcon == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_detail_card_title;
            TextView projectDetailMcpEmailDetailCardTitle = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDetailCardTitle == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_detail_reply;
            View projectDetailMcpEmailDetailReply = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDetailReply == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_detail_subject;
            TextView projectDetailMcpEmailDetailSubject = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDetailSubject == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_detail_sender;
            TextView projectDetailMcpEmailDetailSender = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDetailSender == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_detail_date;
            TextView projectDetailMcpEmailDetailDate = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDetailDate == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_detail_section_title;
            TextView projectDetailMcpEmailDetailSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDetailSectionTitle == null) {
                break missingId;
            }
            // If a view with this id exists but is not a SkyWebContainer, the assignment fails
            // with a ClassCastException rather than the missing-view exception below.
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_detail_content;
            SkyWebContainer projectDetailMcpEmailDetailContent = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDetailContent == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.project_detail_mcp_email_detail_bottom_reply;
            View projectDetailMcpEmailDetailBottomReply = ViewBindings.findChildViewById(rootView, id);
            if (projectDetailMcpEmailDetailBottomReply == null) {
                break missingId;
            }
            // All eleven lookups returned a view; the cast to LinearLayout is the last check
            // before construction.
            return new ProjectDetailMcpEmailDetailBinding((LinearLayout) rootView, projectDetailMcpEmailDetailTopBar, projectDetailMcpEmailDetailBack, projectDetailMcpEmailDetailProviderIcon, projectDetailMcpEmailDetailCardTitle, projectDetailMcpEmailDetailReply, projectDetailMcpEmailDetailSubject, projectDetailMcpEmailDetailSender, projectDetailMcpEmailDetailDate, projectDetailMcpEmailDetailSectionTitle, projectDetailMcpEmailDetailContent, projectDetailMcpEmailDetailBottomReply);
        }
        // For example, if every view up to the date is found but the section title is missing, id
        // holds the section title's id and the message names it.
        String missingIdName = rootView.getResources().getResourceName(id);
        // Thrown instead of returning, so a binding never exists with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
