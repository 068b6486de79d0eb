/*
 * Binds one avatar choice layout, a FrameLayout root holding an inner FrameLayout box, an image, a
 * plain View, a ProgressBar and two further ImageViews. inflate, with or without a parent,
 * produces the tree and delegates to bind. bind resolves the six children in declaration order and
 * either builds the binding or throws, naming the first view not found. All six fields are final
 * and non-null in a returned binding, so callers can toggle their visibility or content without
 * checks.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/item_evvaren_avatar.xml (one avatar choice of EvvaRenConfigActivity)
 */
public final class ItemEvvaRenAvatarBinding implements ViewBinding {
    /**
     * The outer FrameLayout. bind casts the root to this type, so the layout must keep a
     * FrameLayout on top.
     */
    private final FrameLayout rootView;

    /**
     * A second FrameLayout found by id below the root, distinct from rootView itself, since the
     * search covers only the root's descendants.
     */
    public final FrameLayout evvarenAvatarBox;
    public final ImageView evvarenAvatarImage;
    /**
     * Typed only as View, so its concrete class in the layout is not constrained by the binding.
     */
    public final View evvarenAvatarDashed;
    public final ProgressBar evvarenAvatarProgress;
    public final ImageView evvarenAvatarClear;
    public final ImageView evvarenAvatarRadio;

    private ItemEvvaRenAvatarBinding(FrameLayout rootView, FrameLayout evvarenAvatarBox, ImageView evvarenAvatarImage, View evvarenAvatarDashed, ProgressBar evvarenAvatarProgress, ImageView evvarenAvatarClear, ImageView evvarenAvatarRadio) {
        this.rootView = rootView;
        this.evvarenAvatarBox = evvarenAvatarBox;
        this.evvarenAvatarImage = evvarenAvatarImage;
        this.evvarenAvatarDashed = evvarenAvatarDashed;
        this.evvarenAvatarProgress = evvarenAvatarProgress;
        this.evvarenAvatarClear = evvarenAvatarClear;
        this.evvarenAvatarRadio = evvarenAvatarRadio;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No parent and no attachment. This suits building a choice before it is added to some
     * container by other code.
     */
    public static ItemEvvaRenAvatarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemEvvaRenAvatarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated detached so root is the FrameLayout top view; the flag is applied on the
        // next line.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.item_evvaren_avatar, parent, false);
        // With attachToParent true the choice is appended to parent, and parent must be non-null
        // for addView to work.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemEvvaRenAvatarBinding bind(View rootView) {
        int id = 0;
        // Six lookups share one exit through this label. The order box, image, dashed, progress,
        // clear, radio decides which view is reported when several are absent.
        missingId: {
            id = com.fenvetra.tiangong.R.id.evvaren_avatar_box;
            FrameLayout evvarenAvatarBox = ViewBindings.findChildViewById(rootView, id);
            if (evvarenAvatarBox == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_avatar_image;
            // A mismatched type for this id, for instance a non-ImageView, throws
            // ClassCastException at this assignment instead of reaching the missing-view path.
            ImageView evvarenAvatarImage = ViewBindings.findChildViewById(rootView, id);
            if (evvarenAvatarImage == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_avatar_dashed;
            View evvarenAvatarDashed = ViewBindings.findChildViewById(rootView, id);
            if (evvarenAvatarDashed == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_avatar_progress;
            ProgressBar evvarenAvatarProgress = ViewBindings.findChildViewById(rootView, id);
            if (evvarenAvatarProgress == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_avatar_clear;
            ImageView evvarenAvatarClear = ViewBindings.findChildViewById(rootView, id);
            if (evvarenAvatarClear == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_avatar_radio;
            // The last lookup. If it fails, all five earlier results are discarded and the
            // exception names this id.
            ImageView evvarenAvatarRadio = ViewBindings.findChildViewById(rootView, id);
            if (evvarenAvatarRadio == null) {
                break missingId;
            }
            // Only reached when every lookup succeeded. rootView and the box are separate
            // FrameLayouts passed in separate positions.
            return new ItemEvvaRenAvatarBinding((FrameLayout) rootView, evvarenAvatarBox, evvarenAvatarImage, evvarenAvatarDashed, evvarenAvatarProgress, evvarenAvatarClear, evvarenAvatarRadio);
        }
        // id holds the failing lookup. For example, a layout without the progress bar stops at the
        // fourth check, and the message names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
