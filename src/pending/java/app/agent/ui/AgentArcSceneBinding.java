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

import w4.a_2;

import w4.b_2;

/**
 * Holds direct references to every view in the agent arc scene layout, so callers skip repeated
 * lookups. Every field is non-null when built through bind, because bind throws before
 * construction if any view is missing.
 */
public final class AgentArcSceneBinding implements a_2 {
    /**
     * Same object as rootFrame when built by bind. getRoot returns this one.
     */
    public final FrameLayout rootView;

    /**
     * Alias of rootView: bind passes the root FrameLayout for both parameters.
     */
    public final FrameLayout rootFrame;

    public final ImageView firstImage;

    public final ImageView secondImage;

    public final FrameLayout firstFrame;

    public final LinearLayout firstSection;

    public final LinearLayout secondSection;

    public final TextView firstText;

    public final TextView secondText;

    public final LinearLayout thirdSection;

    public final FrameLayout secondFrame;

    public final ImageView thirdImage;

    public final LinearLayout fourthSection;

    public final TextView thirdText;

    public final LinearLayout fifthSection;

    public final LinearLayout sixthSection;

    public final HorizontalScrollView horizontalScroller;

    public final ImageView fourthImage;

    public final LinearLayout seventhSection;

    public final ScrollView scroller;

    public final AgentArcSceneCarouselView carousel;

    public final TextView fourthText;

    public final TextView fifthText;

    public final ImageView fifthImage;

    public final LinearLayout eighthSection;

    /**
     * Only stores references and checks nothing. Direct callers must pass non-null views
     * themselves to keep the guarantee that bind gives.
     */
    public AgentArcSceneBinding(
            FrameLayout rootView,
            FrameLayout rootFrame,
            ImageView firstImage,
            ImageView secondImage,
            FrameLayout firstFrame,
            LinearLayout firstSection,
            LinearLayout secondSection,
            TextView firstText,
            TextView secondText,
            LinearLayout thirdSection,
            FrameLayout secondFrame,
            ImageView thirdImage,
            LinearLayout fourthSection,
            TextView thirdText,
            LinearLayout fifthSection,
            LinearLayout sixthSection,
            HorizontalScrollView horizontalScroller,
            ImageView fourthImage,
            LinearLayout seventhSection,
            ScrollView scroller,
            AgentArcSceneCarouselView carousel,
            TextView fourthText,
            TextView fifthText,
            ImageView fifthImage,
            LinearLayout eighthSection) {
        this.rootView = rootView;
        this.rootFrame = rootFrame;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstFrame = firstFrame;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdSection = thirdSection;
        this.secondFrame = secondFrame;
        this.thirdImage = thirdImage;
        this.fourthSection = fourthSection;
        this.thirdText = thirdText;
        this.fifthSection = fifthSection;
        this.sixthSection = sixthSection;
        this.horizontalScroller = horizontalScroller;
        this.fourthImage = fourthImage;
        this.seventhSection = seventhSection;
        this.scroller = scroller;
        this.carousel = carousel;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.fifthImage = fifthImage;
        this.eighthSection = eighthSection;
    }

    /**
     * The declared type is FrameLayout, so callers need no cast to use the root as a frame.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and binds it in one step. With attachToParent true, parent must be
     * non-null, or addView throws NullPointerException.
     */
    public static AgentArcSceneBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is always false here, so inflate returns the inflated root rather than
        // the parent. A non-null parent still supplies the layout params. Attaching is done by
        // hand below.
        View root = inflater.inflate(SingleResIds.singleResId, parent, false);
        if (attachToParent) {
            // The view is added before bind runs, so if bind then throws, it stays attached to the
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a FrameLayout, or the cast throws ClassCastException. Children are looked
     * up in a fixed order, and the first null result stops binding. A view found under an expected
     * id but of another class fails its cast with ClassCastException instead of the missing-view
     * message.
     */
    public static AgentArcSceneBinding bind(View rootView) {
        FrameLayout root = (FrameLayout) rootView;
        // id always holds the id of the step being tried. After a failed lookup it still names the
        // missing view for the error below.
        int id = LayoutResIds.layoutResIdA;
        // Lookups follow the field order. Adding a view means adding a step to this chain, a
        // constructor parameter and a field.
        ImageView firstImage = (ImageView) b_2.a(rootView, id);
        if (firstImage != null) {
            id = LayoutResIds.layoutResIdB;
            ImageView secondImage = (ImageView) b_2.a(rootView, id);
            if (secondImage != null) {
                id = LayoutResIds.layoutResIdC;
                FrameLayout firstFrame = (FrameLayout) b_2.a(rootView, id);
                if (firstFrame != null) {
                    id = LayoutResIds.layoutResIdD;
                    LinearLayout firstSection = (LinearLayout) b_2.a(rootView, id);
                    if (firstSection != null) {
                        id = LayoutResIds.layoutResIdE;
                        LinearLayout secondSection = (LinearLayout) b_2.a(rootView, id);
                        if (secondSection != null) {
                            id = LayoutResIds.layoutResIdF;
                            TextView firstText = (TextView) b_2.a(rootView, id);
                            if (firstText != null) {
                                id = LayoutResIds.layoutResIdG;
                                TextView secondText = (TextView) b_2.a(rootView, id);
                                if (secondText != null) {
                                    id = LayoutResIds.layoutResIdH;
                                    LinearLayout thirdSection = (LinearLayout) b_2.a(rootView, id);
                                    if (thirdSection != null) {
                                        id = LayoutResIds.layoutResIdI;
                                        FrameLayout secondFrame = (FrameLayout) b_2.a(rootView, id);
                                        if (secondFrame != null) {
                                            id = LayoutResIds.layoutResIdJ;
                                            ImageView thirdImage = (ImageView) b_2.a(rootView, id);
                                            if (thirdImage != null) {
                                                id = LayoutResIds.layoutResIdK;
                                                LinearLayout fourthSection = (LinearLayout) b_2.a(rootView, id);
                                                if (fourthSection != null) {
                                                    id = LayoutResIds.layoutResIdL;
                                                    TextView thirdText = (TextView) b_2.a(rootView, id);
                                                    if (thirdText != null) {
                                                        id = LayoutResIds.layoutResIdM;
                                                        LinearLayout fifthSection = (LinearLayout) b_2.a(rootView, id);
                                                        if (fifthSection != null) {
                                                            id = LayoutResIds.layoutResIdN;
                                                            LinearLayout sixthSection = (LinearLayout) b_2.a(rootView, id);
                                                            if (sixthSection != null) {
                                                                id = LayoutResIds.layoutResIdO;
                                                                HorizontalScrollView horizontalScroller = (HorizontalScrollView) b_2.a(rootView, id);
                                                                if (horizontalScroller != null) {
                                                                    id = LayoutResIds.layoutResIdP;
                                                                    ImageView fourthImage = (ImageView) b_2.a(rootView, id);
                                                                    if (fourthImage != null) {
                                                                        id = LayoutResIds.layoutResIdQ;
                                                                        LinearLayout seventhSection = (LinearLayout) b_2.a(rootView, id);
                                                                        if (seventhSection != null) {
                                                                            id = LayoutResIds.layoutResIdR;
                                                                            ScrollView scroller = (ScrollView) b_2.a(rootView, id);
                                                                            if (scroller != null) {
                                                                                id = LayoutResIds.layoutResIdS;
                                                                                // The layout must inflate the custom
                                                                                // AgentArcSceneCarouselView at this id. Any other
                                                                                // view class fails the cast.
                                                                                AgentArcSceneCarouselView carousel = (AgentArcSceneCarouselView) b_2.a(rootView, id);
                                                                                if (carousel != null) {
                                                                                    id = LayoutResIds.layoutResIdT;
                                                                                    TextView fourthText = (TextView) b_2.a(rootView, id);
                                                                                    if (fourthText != null) {
                                                                                        id = LayoutResIds.layoutResIdU;
                                                                                        TextView fifthText = (TextView) b_2.a(rootView, id);
                                                                                        if (fifthText != null) {
                                                                                            id = LayoutResIds.layoutResIdV;
                                                                                            ImageView fifthImage = (ImageView) b_2.a(rootView, id);
                                                                                            if (fifthImage != null) {
                                                                                                id = LayoutResIds.layoutResIdW;
                                                                                                LinearLayout eighthSection = (LinearLayout) b_2.a(rootView, id);
                                                                                                if (eighthSection != null) {
                                                                                                    // root fills both the rootView and rootFrame
                                                                                                    // parameters.
                                                                                                    return new AgentArcSceneBinding(
                                                                                                            root,
                                                                                                            root,
                                                                                                            firstImage,
                                                                                                            secondImage,
                                                                                                            firstFrame,
                                                                                                            firstSection,
                                                                                                            secondSection,
                                                                                                            firstText,
                                                                                                            secondText,
                                                                                                            thirdSection,
                                                                                                            secondFrame,
                                                                                                            thirdImage,
                                                                                                            fourthSection,
                                                                                                            thirdText,
                                                                                                            fifthSection,
                                                                                                            sixthSection,
                                                                                                            horizontalScroller,
                                                                                                            fourthImage,
                                                                                                            seventhSection,
                                                                                                            scroller,
                                                                                                            carousel,
                                                                                                            fourthText,
                                                                                                            fifthText,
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
        // Reached only when some lookup returned null. getResourceName throws
        // Resources.NotFoundException if id has no resource name, and that exception replaces the
        // message below.
        String missingId = rootView.getResources().getResourceName(id);
        // Binding never returns a partial object: any missing view always ends in this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
