/*
 * Binds the main screen's layout to typed fields. inflate creates the view tree and hands it to
 * bind. bind finds each required child by id in a fixed order and builds the binding, or throws an
 * exception naming the first id it could not find. bind passes the root FrameLayout both as the
 * root and as overlayContainer, so the two refer to one view.
 */
package app.main.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.core2.ResourceIdsC;
import app.core2.ResourceIdsD;
import com.altavik.feature.main.widget.MainBottomGradientView;
import com.altavik.feature.main.widget.MainTopNavBar;
import com.altavik.feature.main.widget.AltavikFloatingTabBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainActivityBinding implements ViewBinding {
    public final MainBottomGradientView bottomGradientView;

    public final AltavikFloatingTabBar floatingTabBar;

    public final FrameLayout contentContainer;

    /**
     * bind fills this with the root FrameLayout itself rather than a separate child, so views
     * added here sit directly in the root.
     */
    public final FrameLayout overlayContainer;

    public final MainTopNavBar topNavBar;

    public final ViewPager2 viewPager;

    /**
     * Holds the view passed to bind, cast to FrameLayout; bind throws a ClassCastException if the
     * layout's root is some other type.
     */
    public final FrameLayout rootLayout;

    public MainActivityBinding(
            FrameLayout rootLayout,
            MainBottomGradientView bottomGradientView,
            AltavikFloatingTabBar floatingTabBar,
            FrameLayout contentContainer,
            FrameLayout overlayContainer,
            MainTopNavBar topNavBar,
            ViewPager2 viewPager
    ) {
        this.rootLayout = rootLayout;
        this.bottomGradientView = bottomGradientView;
        this.floatingTabBar = floatingTabBar;
        this.contentContainer = contentContainer;
        this.overlayContainer = overlayContainer;
        this.topNavBar = topNavBar;
        this.viewPager = viewPager;
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static MainActivityBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attach set to false still lets the parent supply layout params. The
        // separate addView below attaches the view only when asked.
        View view = inflater.inflate(ResourceIdsD.resId3, parent, false);
        // With attachToParent true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MainActivityBinding bind(View view) {
        // viewId is updated before each lookup, so when a lookup fails the exception reports
        // exactly that id.
        int viewId = ResourceIdsC.resId7;
        // findChildViewById searches the children of view for the id; a null result means the
        // layout lacks that view.
        MainBottomGradientView bottomGradientView =
                (MainBottomGradientView) ViewBindings.findChildViewById(view, viewId);
        if (bottomGradientView != null) {
            viewId = ResourceIdsC.resId8;
            AltavikFloatingTabBar floatingTabBar =
                    (AltavikFloatingTabBar) ViewBindings.findChildViewById(view, viewId);
            if (floatingTabBar != null) {
                viewId = ResourceIdsC.resId10;
                FrameLayout contentContainer =
                        (FrameLayout) ViewBindings.findChildViewById(view, viewId);
                if (contentContainer != null) {
                    // The root is cast only after the first three lookups succeed, so a missing
                    // child is reported before a wrong root type would be.
                    FrameLayout rootLayout = (FrameLayout) view;
                    viewId = ResourceIdsC.resId11;
                    MainTopNavBar topNavBar =
                            (MainTopNavBar) ViewBindings.findChildViewById(view, viewId);
                    if (topNavBar != null) {
                        viewId = ResourceIdsC.resId12;
                        ViewPager2 viewPager =
                                (ViewPager2) ViewBindings.findChildViewById(view, viewId);
                        if (viewPager != null) {
                            // The root layout also serves as the overlay container.
                            return new MainActivityBinding(
                                    rootLayout,
                                    bottomGradientView,
                                    floatingTabBar,
                                    contentContainer,
                                    rootLayout,
                                    topNavBar,
                                    viewPager
                            );
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. getResourceName turns the current viewId into its
        // resource name for the message; for example, if the top nav bar is missing, the message
        // names resId11.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(viewId)));
    }
}
