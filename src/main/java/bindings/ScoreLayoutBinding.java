/*
 * Binds a scrollable score layout whose NestedScrollView root contains three Space views and four
 * LinearLayout sections. inflate creates the tree unattached, optionally adds it to a parent, and
 * hands it to bind. bind resolves the seven children in a fixed order and stops at the first
 * missing one, turning its ID into a resource name for the exception. The root view is stored in
 * two fields, so scrollRoot and outerScrollRoot always refer to the same object.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources5.LayoutIds;
import app.resources5.ViewIds;

public final class ScoreLayoutBinding implements ViewBinding {
    /**
     * Returned by getRoot; outerScrollRoot is set from the same rootView in bind.
     */
    @NonNull
    public final NestedScrollView scrollRoot;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final Space topSpace;

    @NonNull
    public final Space bottomSpace;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final Space middleSpace;

    @NonNull
    public final LinearLayout summaryLayout;

    @NonNull
    public final NestedScrollView outerScrollRoot;

    public ScoreLayoutBinding(@NonNull NestedScrollView scrollRoot,
            @NonNull LinearLayout contentLayout, @NonNull Space topSpace,
            @NonNull Space bottomSpace, @NonNull LinearLayout headerLayout,
            @NonNull LinearLayout footerLayout, @NonNull Space middleSpace,
            @NonNull LinearLayout summaryLayout, @NonNull NestedScrollView outerScrollRoot) {
        this.scrollRoot = scrollRoot;
        this.contentLayout = contentLayout;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.middleSpace = middleSpace;
        this.summaryLayout = summaryLayout;
        this.outerScrollRoot = outerScrollRoot;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return scrollRoot;
    }

    @NonNull
    public static ScoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation does not attach, so the returned View is the scroll root; the optional addView
        // then needs a non-null parent.
        View root = inflater.inflate(LayoutIds.layout01, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScoreLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order viewId05 through viewId08, then viewId17 through viewId19, and
        // id is updated before each one. For example, if the first four are found but the footer
        // is missing, id is viewId17 when the break is taken.
        missingId: {
            id = ViewIds.viewId05;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ViewIds.viewId06;
                Space topSpace = (Space) ViewBindings.findChildViewById(rootView, id);
                if (topSpace != null) {
                    id = ViewIds.viewId07;
                    Space bottomSpace = (Space) ViewBindings.findChildViewById(rootView, id);
                    if (bottomSpace != null) {
                        id = ViewIds.viewId08;
                        LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (headerLayout != null) {
                            id = ViewIds.viewId17;
                            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (footerLayout != null) {
                                id = ViewIds.viewId18;
                                Space middleSpace = (Space) ViewBindings.findChildViewById(rootView, id);
                                if (middleSpace != null) {
                                    id = ViewIds.viewId19;
                                    LinearLayout summaryLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (summaryLayout != null) {
                                        // The root is cast twice to NestedScrollView and supplied
                                        // as both the first and last constructor arguments; a root
                                        // of any other type throws ClassCastException.
                                        NestedScrollView outerScrollRoot = (NestedScrollView) rootView;
                                        return new ScoreLayoutBinding((NestedScrollView) rootView,
                                                contentLayout, topSpace, bottomSpace,
                                                headerLayout, footerLayout, middleSpace,
                                                summaryLayout, outerScrollRoot);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName turns the failed numeric ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
