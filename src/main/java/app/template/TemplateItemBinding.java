/*
 * Gives typed access to one template list item. inflate builds it from LayoutIds.templateItem, and
 * bind finds the container, image, action button and label by their item ids beneath the root.
 * bind then wraps them with the root cast to TemplateRatioFrameLayout. The first missing child
 * ends binding with a NullPointerException naming its id.
 */
package app.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altavik.shared.template_selector.internal.ui.TemplateRatioFrameLayout;
import com.altavik.shared.template_selector.internal.ui.TemplateTopCenterCropImageView;

import app.resids.LayoutIds;
import app.resids.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 模板列表项布局：image / label / action button 与自定义比例容器的静态 inflate/bind。
 */
public final class TemplateItemBinding implements ViewBinding {
    /**
     * The root is typed as TemplateRatioFrameLayout, so getRoot hands callers that class directly;
     * bind gets it by casting rootView.
     */
    @NonNull
    public final TemplateRatioFrameLayout root;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TemplateTopCenterCropImageView image;

    @NonNull
    public final ImageButton actionButton;

    @NonNull
    public final TextView label;

    public TemplateItemBinding(
            @NonNull TemplateRatioFrameLayout root,
            @NonNull FrameLayout container,
            @NonNull TemplateTopCenterCropImageView image,
            @NonNull ImageButton actionButton,
            @NonNull TextView label) {
        this.root = root;
        this.container = container;
        this.image = image;
        this.actionButton = actionButton;
        this.label = label;
    }

    @Override
    @NonNull
    public TemplateRatioFrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static TemplateItemBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the view; attachToParent instead triggers addView on parent,
        // so parent must be non-null in that case.
        View root = inflater.inflate(LayoutIds.templateItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TemplateItemBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup so the throw below can name whichever view was
        // missing first. For example, it names itemImage when the container exists but the image
        // does not.
        int id;
        missingId:
        {
            id = ViewIds.itemContainer;
            FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = ViewIds.itemImage;
            TemplateTopCenterCropImageView image = (TemplateTopCenterCropImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = ViewIds.itemActionButton;
            ImageButton actionButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = ViewIds.itemLabel;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The root cast comes last, so a root of another type throws ClassCastException only
            // after all four children were found.
            return new TemplateItemBinding((TemplateRatioFrameLayout) rootView, container, image,
                    actionButton, label);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
