/*
 * Gives typed access to a source row layout: an analysis progress view, icons, a container, title,
 * subtitle, detail and footer texts, a frame, a progress bar and a footer layout. inflate builds
 * the layout and calls bind, which looks up twelve children in a fixed order and throws on the
 * first one missing. The root LinearLayout fills two fields, rootLayout and bottomLayout. The
 * getters below expose some fields under different names, so the mapping must be read from each
 * getter's body, not from its name.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.feature.project_detail.chatv2.source.ui.ProjectDetailSourceAnalysisProgressView;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class SourceAnalysisBinding implements ViewBinding {
    /**
     * Found under sourceAnalysisProgress, the first lookup bind performs.
     */
    public final ProjectDetailSourceAnalysisProgressView analysisProgressView;
    /**
     * When built by bind this is the same object as rootLayout, so a change made through either
     * field shows in both.
     */
    public final LinearLayout bottomLayout;
    public final LinearLayout container;
    public final TextView detailText;
    public final LinearLayout footerLayout;
    public final TextView footerText;
    public final FrameLayout frameLayout;
    public final ImageView iconImage;
    public final ProgressBar progressBar;
    public final ImageView progressIcon;
    public final LinearLayout rootLayout;
    public final ImageView statusIcon;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * The parameter order differs from the field declaration order; bind passes the root
     * LinearLayout in both the first and the tenth position.
     */
    public SourceAnalysisBinding(LinearLayout rootLayout, ProjectDetailSourceAnalysisProgressView analysisProgressView, ImageView iconImage, LinearLayout container, TextView titleText, ImageView statusIcon, TextView subtitleText, TextView detailText, FrameLayout frameLayout, LinearLayout bottomLayout, ImageView progressIcon, ProgressBar progressBar, LinearLayout footerLayout, TextView footerText) {
        this.rootLayout = rootLayout;
        this.analysisProgressView = analysisProgressView;
        this.iconImage = iconImage;
        this.container = container;
        this.titleText = titleText;
        this.statusIcon = statusIcon;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.frameLayout = frameLayout;
        this.bottomLayout = bottomLayout;
        this.progressIcon = progressIcon;
        this.progressBar = progressBar;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    /** The names the source rows adapter reads the row's views under. */
    public ImageView getProjectDetailSourceFileIcon() { return statusIcon; }
    /**
     * Returns progressIcon, the view found under sourceProgressIcon.
     */
    public ImageView getProjectDetailSourceMore() { return progressIcon; }
    /**
     * Returns subtitleText, found under sourceSubtitleText.
     */
    public TextView getProjectDetailSourceFileMeta() { return subtitleText; }
    /**
     * Returns container, found under sourceContainer.
     */
    public LinearLayout getProjectDetailSourceFailedRow() { return container; }
    /**
     * Returns footerLayout, found under sourceFooterLayout.
     */
    public LinearLayout getProjectDetailSourceProgressRow() { return footerLayout; }
    /**
     * Returns progressBar, found under sourceProgressBar.
     */
    public ProgressBar getProjectDetailSourceProgress() { return progressBar; }
    /**
     * Returns the same object as the analysisProgressView field.
     */
    public ProjectDetailSourceAnalysisProgressView getProjectDetailSourceAnalysisProgress() { return analysisProgressView; }

    /**
     * Inflates detached so the parent only supplies layout params. When attachToParent is true the view is
     * added here, and viewGroup must be non-null.
     */
    public static SourceAnalysisBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflation targets sourceAnalysisLayout; whether or not the root is attached, it goes
        // through bind's twelve lookups.
        View root = layoutInflater.inflate(ResourceTypes.sourceAnalysisLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static SourceAnalysisBinding bind(View view) {
        // i is reassigned before each lookup so that the throw at the end names the lookup that
        // just failed.
        int i = ResourceIds.sourceAnalysisProgress;
        ProjectDetailSourceAnalysisProgressView projectDetailSourceAnalysisProgressView = (ProjectDetailSourceAnalysisProgressView) ViewBindings.findChildViewById(view, i);
        if (projectDetailSourceAnalysisProgressView != null) {
            i = ResourceIds.sourceIconImage;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = ResourceIds.sourceContainer;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (linearLayout != null) {
                    i = ResourceIds.sourceTitleText;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        i = ResourceIds.sourceStatusIcon;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (imageView2 != null) {
                            i = ResourceIds.sourceSubtitleText;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView2 != null) {
                                i = ResourceIds.sourceDetailText;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView3 != null) {
                                    i = ResourceIds.sourceFrameLayout;
                                    FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, i);
                                    if (frameLayout2 != null) {
                                        // The root view itself also serves as the bottom layout.
                                        LinearLayout linearLayout2 = (LinearLayout) view;
                                        // The root cast above runs before this lookup, so a root
                                        // that is not a LinearLayout throws ClassCastException
                                        // after the first eight lookups have already succeeded.
                                        i = ResourceIds.sourceProgressIcon;
                                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                                        if (imageView3 != null) {
                                            i = ResourceIds.sourceProgressBar;
                                            ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, i);
                                            if (progressBar2 != null) {
                                                i = ResourceIds.sourceFooterLayout;
                                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                if (linearLayout3 != null) {
                                                    i = ResourceIds.sourceFooterText;
                                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (textView4 != null) {
                                                        // linearLayout2 appears twice because it fills both
                                                        // rootLayout and bottomLayout.
                                                        return new SourceAnalysisBinding(linearLayout2, projectDetailSourceAnalysisProgressView, imageView, linearLayout, textView, imageView2, textView2, textView3, frameLayout2, linearLayout2, imageView3, progressBar2, linearLayout3, textView4);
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
        // For example, if every view before the progress bar was found but sourceProgressBar was
        // not, the message names sourceProgressBar and no later lookups run.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
