/*
 * Binds the official_detail_activity layout to typed fields: a LinearLayout root with a header
 * spacer, an app bar, text and rating views, a description toggle, a RecyclerView and a bottom bar
 * of button views. inflate creates the view tree and passes its root to bind, which resolves
 * twenty-two children by resource ID in a fixed order. bind either returns a binding whose fields
 * are all non-null or throws a NullPointerException naming the first ID it did not find, so
 * callers need no null checks on the fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altavik.feature.skill.ui.widget.SkillStarRating;

/**
 * View binding of layout/official_detail_activity.xml (OfficialDetailActivity)
 */
public final class OfficialDetailBinding implements ViewBinding {
    /**
     * Root of the layout; bind casts the view it receives to LinearLayout, so binding a root of
     * any other type fails with ClassCastException.
     */
    private final LinearLayout rootView;

    /**
     * Typed as plain View, so any view class under official_detail_header_spacer is accepted.
     */
    public final View officialDetailHeaderSpacer;
    public final LinearLayout officialDetailAppBar;
    /**
     * Holds the ImageView found under ID official_detail_back.
     */
    public final ImageView coverImage;
    /**
     * Holds the TextView found under ID official_detail_name.
     */
    public final TextView commentText;
    public final TextView officialDetailSkillKey;
    /**
     * Holds the TextView found under ID official_detail_author.
     */
    public final TextView ratingLabel;
    /**
     * Holds the TextView found under ID official_detail_updated.
     */
    public final TextView descriptionText;
    /**
     * The view under official_detail_stars must be a SkillStarRating or a subclass, or the typed
     * assignment in bind throws ClassCastException.
     */
    public final SkillStarRating ratingBar;
    public final TextView officialDetailDescription;
    public final LinearLayout officialDetailDescToggle;
    /**
     * Holds the TextView found under ID official_detail_desc_toggle_text.
     */
    public final TextView nameText;
    /**
     * Holds the ImageView found under ID official_detail_desc_toggle_icon.
     */
    public final ImageView iconImage;
    public final LinearLayout officialDetailPromptSection;
    /**
     * Holds the RecyclerView found under ID official_detail_prompts.
     */
    public final RecyclerView commentList;
    public final LinearLayout officialDetailBottomBar;
    public final TextView officialDetailBtnTry;
    /**
     * A Space view found under official_detail_btn_gap; bound like the others, so it must exist
     * even though it shows nothing.
     */
    public final Space officialDetailBtnGap;
    public final FrameLayout officialDetailBtnAdd;
    public final TextView officialDetailBtnAddText;
    public final ProgressBar officialDetailBtnAddProgress;
    public final TextView officialDetailBtnUseNow;
    public final View officialDetailBottomSpacer;

    /**
     * Private, so only bind in this class creates instances; it stores the views without checks,
     * relying on bind having already rejected every null.
     */
    private OfficialDetailBinding(LinearLayout rootView, View officialDetailHeaderSpacer, LinearLayout officialDetailAppBar, ImageView coverImage, TextView commentText, TextView officialDetailSkillKey, TextView ratingLabel, TextView descriptionText, SkillStarRating ratingBar, TextView officialDetailDescription, LinearLayout officialDetailDescToggle, TextView nameText, ImageView iconImage, LinearLayout officialDetailPromptSection, RecyclerView commentList, LinearLayout officialDetailBottomBar, TextView officialDetailBtnTry, Space officialDetailBtnGap, FrameLayout officialDetailBtnAdd, TextView officialDetailBtnAddText, ProgressBar officialDetailBtnAddProgress, TextView officialDetailBtnUseNow, View officialDetailBottomSpacer) {
        this.rootView = rootView;
        this.officialDetailHeaderSpacer = officialDetailHeaderSpacer;
        this.officialDetailAppBar = officialDetailAppBar;
        this.coverImage = coverImage;
        this.commentText = commentText;
        this.officialDetailSkillKey = officialDetailSkillKey;
        this.ratingLabel = ratingLabel;
        this.descriptionText = descriptionText;
        this.ratingBar = ratingBar;
        this.officialDetailDescription = officialDetailDescription;
        this.officialDetailDescToggle = officialDetailDescToggle;
        this.nameText = nameText;
        this.iconImage = iconImage;
        this.officialDetailPromptSection = officialDetailPromptSection;
        this.commentList = commentList;
        this.officialDetailBottomBar = officialDetailBottomBar;
        this.officialDetailBtnTry = officialDetailBtnTry;
        this.officialDetailBtnGap = officialDetailBtnGap;
        this.officialDetailBtnAdd = officialDetailBtnAdd;
        this.officialDetailBtnAddText = officialDetailBtnAddText;
        this.officialDetailBtnAddProgress = officialDetailBtnAddProgress;
        this.officialDetailBtnUseNow = officialDetailBtnUseNow;
        this.officialDetailBottomSpacer = officialDetailBottomSpacer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so layout params on the root come from no parent
     * and the caller must attach the root itself.
     */
    public static OfficialDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OfficialDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent false makes inflate return the layout root rather than parent; the
        // addView below then attaches it, which needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.official_detail_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OfficialDetailBinding bind(View rootView) {
        // id starts at 0, but the block's first statement assigns a real ID, so the throw below
        // never resolves 0.
        int id = 0;
        // Lookups run in the order of the fields; any null breaks here with id still on that view.
        // If official_detail_author is absent, the first five lookups succeed, the sixth sets id
        // to official_detail_author and breaks, and the exception message names that ID.
        missingId: {
            id = com.fenvetra.tiangong.R.id.official_detail_header_spacer;
            View officialDetailHeaderSpacer = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailHeaderSpacer == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_app_bar;
            LinearLayout officialDetailAppBar = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailAppBar == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_back;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_name;
            TextView commentText = ViewBindings.findChildViewById(rootView, id);
            if (commentText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_skill_key;
            TextView officialDetailSkillKey = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailSkillKey == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_author;
            TextView ratingLabel = ViewBindings.findChildViewById(rootView, id);
            if (ratingLabel == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_updated;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_stars;
            // findChildViewById is generic, so the view's real class is checked only at this
            // assignment to the declared type.
            SkillStarRating ratingBar = ViewBindings.findChildViewById(rootView, id);
            if (ratingBar == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_description;
            TextView officialDetailDescription = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailDescription == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_desc_toggle;
            LinearLayout officialDetailDescToggle = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailDescToggle == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_desc_toggle_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_desc_toggle_icon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_prompt_section;
            LinearLayout officialDetailPromptSection = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailPromptSection == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_prompts;
            RecyclerView commentList = ViewBindings.findChildViewById(rootView, id);
            if (commentList == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_bottom_bar;
            LinearLayout officialDetailBottomBar = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailBottomBar == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_btn_try;
            TextView officialDetailBtnTry = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailBtnTry == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_btn_gap;
            Space officialDetailBtnGap = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailBtnGap == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_btn_add;
            FrameLayout officialDetailBtnAdd = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailBtnAdd == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_btn_add_text;
            TextView officialDetailBtnAddText = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailBtnAddText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_btn_add_progress;
            ProgressBar officialDetailBtnAddProgress = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailBtnAddProgress == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_btn_use_now;
            TextView officialDetailBtnUseNow = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailBtnUseNow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.official_detail_bottom_spacer;
            View officialDetailBottomSpacer = ViewBindings.findChildViewById(rootView, id);
            if (officialDetailBottomSpacer == null) {
                break missingId;
            }
            // Reached only after all twenty-two lookups succeed; the argument order must match the
            // constructor's parameters, because many share the type TextView and a swapped pair
            // would still compile.
            return new OfficialDetailBinding((LinearLayout) rootView, officialDetailHeaderSpacer, officialDetailAppBar, coverImage, commentText, officialDetailSkillKey, ratingLabel, descriptionText, ratingBar, officialDetailDescription, officialDetailDescToggle, nameText, iconImage, officialDetailPromptSection, commentList, officialDetailBottomBar, officialDetailBtnTry, officialDetailBtnGap, officialDetailBtnAdd, officialDetailBtnAddText, officialDetailBtnAddProgress, officialDetailBtnUseNow, officialDetailBottomSpacer);
        }
        // getResources().getResourceName turns the int ID into its full package:type/entry name
        // for a readable message, and would itself throw Resources.NotFoundException for an
        // unknown ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
