/*
 * Holds direct references to the views of one inflated screen layout: a FrameLayout root plus 23
 * descendant views found by id. inflate builds the view tree from SingleResIds.singleResId and
 * hands it to bind, which looks up each view in a fixed order and creates the binding only when
 * every one of them is present. The first id that finds nothing stops the lookup and is reported
 * by resource name in a NullPointerException. Once built, every field is final, so callers read
 * views straight from the binding instead of searching the tree again.
 */
package app.agent.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altavik.feature.agent.home.AgentArcSceneCarouselView;

import app.resources3.LayoutResIds;
import app.resources3.SingleResIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding so code that works with any binding can reach the layout root through
 * getRoot.
 */
public final class AgentArcSceneBinding implements ViewBinding {
    /**
     * Outermost view of the layout and the value getRoot returns; bind passes this same object for
     * rootFrame too.
     */
    public final FrameLayout rootView;

    /**
     * Same FrameLayout instance as rootView, exposed under a second name, so changes through
     * either field affect the one root view.
     */
    public final FrameLayout rootFrame;

    public final ImageView evvaRenConfigButton;

    public final ImageView agentGreetingAvatar;

    public final FrameLayout agentHomeContent;

    public final LinearLayout agentGreetingSection;

    public final LinearLayout agentInputDock;

    public final TextView agentInputHint;

    public final TextView subtitle;

    public final LinearLayout container;

    public final FrameLayout agentHomeInputOverlay;

    public final ImageView agentInputVoice;

    public final LinearLayout chipRoot;

    public final TextView title;

    public final LinearLayout chipRow;

    public final LinearLayout sixthSection;

    public final HorizontalScrollView agentInputSkillScroll;

    public final ImageView iconLeft;

    public final LinearLayout seventhSection;

    public final ScrollView agentMiddleScroll;

    /**
     * Typed as the app's own carousel view class, so the layout must declare exactly that class
     * (or a subclass) at this id, or the cast in bind fails.
     */
    public final AgentArcSceneCarouselView carousel;

    public final TextView carouselSubtitle;

    public final TextView carouselTitle;

    public final ImageView fifthImage;

    public final LinearLayout eighthSection;

    /**
     * Stores each argument as given with no checks of its own; the guarantee that no field is null
     * comes from bind, which calls this only after every lookup succeeded.
     */
    public AgentArcSceneBinding(
            FrameLayout rootView,
            FrameLayout rootFrame,
            ImageView evvaRenConfigButton,
            ImageView agentGreetingAvatar,
            FrameLayout agentHomeContent,
            LinearLayout agentGreetingSection,
            LinearLayout agentInputDock,
            TextView agentInputHint,
            TextView subtitle,
            LinearLayout container,
            FrameLayout agentHomeInputOverlay,
            ImageView agentInputVoice,
            LinearLayout chipRoot,
            TextView title,
            LinearLayout chipRow,
            LinearLayout sixthSection,
            HorizontalScrollView agentInputSkillScroll,
            ImageView iconLeft,
            LinearLayout seventhSection,
            ScrollView agentMiddleScroll,
            AgentArcSceneCarouselView carousel,
            TextView carouselSubtitle,
            TextView carouselTitle,
            ImageView fifthImage,
            LinearLayout eighthSection) {
        // Assignment order has no effect, since each field is independent and set exactly once.
        this.rootView = rootView;
        this.rootFrame = rootFrame;
        this.evvaRenConfigButton = evvaRenConfigButton;
        this.agentGreetingAvatar = agentGreetingAvatar;
        this.agentHomeContent = agentHomeContent;
        this.agentGreetingSection = agentGreetingSection;
        this.agentInputDock = agentInputDock;
        this.agentInputHint = agentInputHint;
        this.subtitle = subtitle;
        this.container = container;
        this.agentHomeInputOverlay = agentHomeInputOverlay;
        this.agentInputVoice = agentInputVoice;
        this.chipRoot = chipRoot;
        this.title = title;
        this.chipRow = chipRow;
        this.sixthSection = sixthSection;
        this.agentInputSkillScroll = agentInputSkillScroll;
        this.iconLeft = iconLeft;
        this.seventhSection = seventhSection;
        this.agentMiddleScroll = agentMiddleScroll;
        this.carousel = carousel;
        this.carouselSubtitle = carouselSubtitle;
        this.carouselTitle = carouselTitle;
        this.fifthImage = fifthImage;
        this.eighthSection = eighthSection;
    }

    /**
     * Narrows the ViewBinding return type to FrameLayout, so callers get the root without a cast.
     */
    @Override
    public FrameLayout getRoot() {
        // Returns the outermost view, the one to place into a window or parent container.
        return rootView;
    }

    /**
     * Inflates the layout and binds it in one step; when parent is non-null, it also supplies
     * layout parameters for the inflated root even if the root is not attached.
     */
    public static AgentArcSceneBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Always passes false for attaching, so the returned view is the layout root itself and
        // not the parent, which is what bind needs to cast to FrameLayout.
        View root = inflater.inflate(SingleResIds.singleResId, parent, false);
        // Attaches by hand only when asked; parent must then be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Attaching happens before binding, so if a required view is missing, bind throws after
        // the root has already been added to parent.
        return bind(root);
    }

    /**
     * Builds a binding over an existing view tree, whether it came from inflate or was inflated
     * elsewhere; it throws rather than returning null.
     */
    public static AgentArcSceneBinding bind(View rootView) {
        // The given root must itself be a FrameLayout; any other type throws ClassCastException
        // here, before any child is looked up.
        FrameLayout root = (FrameLayout) rootView;
        // id always holds the id of the lookup tried most recently, so when a lookup returns null,
        // the failure path below can name exactly that view.
        int id = LayoutResIds.layoutResIdA;
        // Each lookup searches under rootView for one id; the cast assumes the layout declares
        // that view type there, and a view of another type throws ClassCastException instead of
        // the missing-view error.
        ImageView evvaRenConfigButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        // Each null check guards the next lookup, so lookups run strictly in order from
        // layoutResIdA to layoutResIdW and stop at the first absent view; views after it are never
        // looked up.
        if (evvaRenConfigButton != null) {
            id = LayoutResIds.layoutResIdB;
            ImageView agentGreetingAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (agentGreetingAvatar != null) {
                id = LayoutResIds.layoutResIdC;
                FrameLayout agentHomeContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (agentHomeContent != null) {
                    id = LayoutResIds.layoutResIdD;
                    LinearLayout agentGreetingSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (agentGreetingSection != null) {
                        id = LayoutResIds.layoutResIdE;
                        // Example: if no view has layoutResIdE, agentInputDock is null, this block
                        // is skipped, every enclosing block then ends, and id still equals
                        // layoutResIdE when the error message is built.
                        LinearLayout agentInputDock = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (agentInputDock != null) {
                            id = LayoutResIds.layoutResIdF;
                            TextView agentInputHint = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (agentInputHint != null) {
                                id = LayoutResIds.layoutResIdG;
                                TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (subtitle != null) {
                                    id = LayoutResIds.layoutResIdH;
                                    LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (container != null) {
                                        id = LayoutResIds.layoutResIdI;
                                        FrameLayout agentHomeInputOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (agentHomeInputOverlay != null) {
                                            id = LayoutResIds.layoutResIdJ;
                                            ImageView agentInputVoice = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (agentInputVoice != null) {
                                                id = LayoutResIds.layoutResIdK;
                                                LinearLayout chipRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (chipRoot != null) {
                                                    id = LayoutResIds.layoutResIdL;
                                                    TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (title != null) {
                                                        id = LayoutResIds.layoutResIdM;
                                                        LinearLayout chipRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (chipRow != null) {
                                                            id = LayoutResIds.layoutResIdN;
                                                            LinearLayout sixthSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (sixthSection != null) {
                                                                id = LayoutResIds.layoutResIdO;
                                                                // The cast is to HorizontalScrollView, unlike the
                                                                // ScrollView lookup further down, so the two ids
                                                                // must point at views of those two different scroll
                                                                // types.
                                                                HorizontalScrollView agentInputSkillScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                if (agentInputSkillScroll != null) {
                                                                    id = LayoutResIds.layoutResIdP;
                                                                    ImageView iconLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (iconLeft != null) {
                                                                        id = LayoutResIds.layoutResIdQ;
                                                                        LinearLayout seventhSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (seventhSection != null) {
                                                                            id = LayoutResIds.layoutResIdR;
                                                                            ScrollView agentMiddleScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (agentMiddleScroll != null) {
                                                                                id = LayoutResIds.layoutResIdS;
                                                                                // The custom carousel class is cast like the
                                                                                // platform views; a plain FrameLayout or other view
                                                                                // at this id would fail the cast.
                                                                                AgentArcSceneCarouselView carousel = (AgentArcSceneCarouselView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (carousel != null) {
                                                                                    id = LayoutResIds.layoutResIdT;
                                                                                    TextView carouselSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (carouselSubtitle != null) {
                                                                                        id = LayoutResIds.layoutResIdU;
                                                                                        TextView carouselTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (carouselTitle != null) {
                                                                                            id = LayoutResIds.layoutResIdV;
                                                                                            ImageView fifthImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (fifthImage != null) {
                                                                                                id = LayoutResIds.layoutResIdW;
                                                                                                // Last of the 23 lookups; only when this one
                                                                                                // succeeds can the binding be built.
                                                                                                LinearLayout eighthSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (eighthSection != null) {
                                                                                                    // Reached only when all 23 lookups found a view;
                                                                                                    // root is passed twice, which fills both rootView
                                                                                                    // and rootFrame with the same object.
                                                                                                    return new AgentArcSceneBinding(
                                                                                                            root,
                                                                                                            root,
                                                                                                            evvaRenConfigButton,
                                                                                                            agentGreetingAvatar,
                                                                                                            agentHomeContent,
                                                                                                            agentGreetingSection,
                                                                                                            agentInputDock,
                                                                                                            agentInputHint,
                                                                                                            subtitle,
                                                                                                            container,
                                                                                                            agentHomeInputOverlay,
                                                                                                            agentInputVoice,
                                                                                                            chipRoot,
                                                                                                            title,
                                                                                                            chipRow,
                                                                                                            sixthSection,
                                                                                                            agentInputSkillScroll,
                                                                                                            iconLeft,
                                                                                                            seventhSection,
                                                                                                            agentMiddleScroll,
                                                                                                            carousel,
                                                                                                            carouselSubtitle,
                                                                                                            carouselTitle,
                                                                                                            fifthImage,
                                                                                                            eighthSection
                                                                                                    );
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
        // Reached only after some lookup returned null, because the one success path returns
        // above; getResourceName turns the numeric id into its package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException whose message ends with the resource name of the first
        // absent view, so a single failure reports one missing view even if several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
