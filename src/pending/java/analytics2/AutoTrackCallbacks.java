/*
 * Hooks into activity lifecycle callbacks to drive automatic tracking: on start it builds an
 * ActivityLayoutWatcher for the activity, on resume it registers that watcher as a global-layout
 * listener and queues a page-view event, and on stop it detaches the watcher. The single
 * layoutWatcher field is shared across activities, so starting a new qualifying activity first
 * detaches the previous watcher. Page views go through trackActivity, which builds a view-screen
 * event with EventFactory and hands it to TorleLia once the enable switches, ignore list and
 * annotation checks pass.
 */
package analytics2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import id.LandeMexProjectDetailController;
import id.SEAutoTrackInfo;
import app.widget.RadioHelper;
import model.CodeNativeContentIntent;
import engine.util.Logger;
import engine.util.ValueChecks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoTrackCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Replaced in onActivityStarted and not cleared anywhere here; onActivityStopped only removes
     * its listener, so the object stays set after its activity stops.
     */
    public ActivityLayoutWatcher layoutWatcher;

    /**
     * A single worker thread runs tasks in submission order, so page-view events are tracked in
     * the order activities resume.
     */
    private final ExecutorService pageViewExecutor = Executors.newSingleThreadExecutor();


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        Logger.d("AutoTrackManager", "onActivityPostStarted: name = " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.d("AutoTrackManager", "onActivityStarted: name = " + activity.getClass().getSimpleName());


        // Watcher setup needs both the auto-track and view-click switches; if either is off, the
        // method returns before touching any earlier watcher, which stays as it was.
        if (!SEAutoTrackInfo.getInstance().isAutoTrackEnabled() || !SEAutoTrackInfo.getInstance().isViewClickEnabled()) {
            return;
        }
        // Activities annotated with LandeMexProjectDetailController get no layout watcher.
        LandeMexProjectDetailController trackAnnotation = activity.getClass().getAnnotation(LandeMexProjectDetailController.class);
        if (!ValueChecks.isNull(trackAnnotation)) {
            return;
        }
        // The previous watcher must be detached before it is replaced; otherwise its listener
        // would stay on the old root view and keep calling trackViews for that activity.
        if (ValueChecks.isNotNull(layoutWatcher) && ValueChecks.isNotNull(layoutWatcher.rootView)) {
            layoutWatcher.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutWatcher);
        }
        // The constructor only captures the root view; the listener is not registered until
        // attach() runs from onActivityResumed.
        layoutWatcher = new ActivityLayoutWatcher(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("AutoTrackManager", "onActivityResumed: name = " + activity.getClass().getSimpleName());
        // Null until some activity has passed the checks in onActivityStarted.
        if (layoutWatcher != null) {
            layoutWatcher.attach();
        }
        // Page view tracking runs off the main thread, on a shared single-thread executor.
        pageViewExecutor.execute(() -> autoTrackActivity(activity));
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        Logger.d("AutoTrackManager", "onActivityPostResumed: name = " + activity.getClass().getSimpleName());
    }

    /**
     * Entry point run on pageViewExecutor; it only forwards to trackActivity.
     */
    public final void autoTrackActivity(Activity activity) {
        trackActivity(activity);

    }

    /**
     * Each check below returns early without tracking: a null activity, the auto-track or
     * page-view switch turned off, an activity on the ignore list, or an activity class that
     * carries the LandeMexProjectDetailController annotation.
     */
    public final void trackActivity(Activity activity) {
        if (ValueChecks.isNull(activity)) {
            return;
        }
        if (!SEAutoTrackInfo.getInstance().isAutoTrackEnabled() || !SEAutoTrackInfo.getInstance().isPageViewEnabled()) {
            return;
        }

        if (SEAutoTrackInfo.getInstance().isIgnoredActivity(activity)) {
            return;
        }

        LandeMexProjectDetailController trackAnnotation = activity.getClass().getAnnotation(LandeMexProjectDetailController.class);
        if (!ValueChecks.isNull(trackAnnotation)) {
            return;
        }

        // The activity is wrapped in a CodeNativeContentIntent, which is the input EventFactory
        // uses to build the view-screen event that TorleLia then tracks.
        CodeNativeContentIntent properties = new CodeNativeContentIntent();
        properties.setActivity(activity);
        TorleLiaEvent event = EventFactory.createViewScreenEvent(properties, true);
        TorleLia.getInstance().trackEvent(event);


    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d("AutoTrackManager", "onActivityStopped: name = " + activity.getClass().getSimpleName());
        // Only detaches when the stopping activity owns the current watcher, so an older activity
        // stopping after a newer one has started leaves the newer watcher attached.
        if (ValueChecks.isNotNull(layoutWatcher) && layoutWatcher.activity == activity && ValueChecks.isNotNull(layoutWatcher.rootView)) {
            layoutWatcher.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutWatcher);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.d("AutoTrackManager", "onActivityDestroyed: name = " + activity.getClass().getSimpleName());
    }


    /**
     * Global-layout listener bound to one activity; each layout pass of its root view calls
     * RadioHelper.trackViews with the activity and that view.
     */
    public static class ActivityLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
        public ViewGroup rootView;
        public final Activity activity;

        public ActivityLayoutWatcher(Activity activity) {
            this.activity = activity;
            if (ValueChecks.isNotNull(activity)) {
                rootView = RadioHelper.getRootView(activity, true);
            }
        }

        /**
         * Re-reads the root view from RadioHelper.getRootView before registering, so the listener
         * goes on the view current at resume time rather than the one captured in the constructor.
         */
        public void attach() {
            if (ValueChecks.isNotNull(activity)) {
                rootView = RadioHelper.getRootView(activity, true);
            }
            if (ValueChecks.isNotNull(rootView)) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }

        @Override
        public void onGlobalLayout() {
            // Skips tracking when no root view was found.
            if (ValueChecks.isNotNull(rootView) && ValueChecks.isNotNull(activity)) {
                RadioHelper.trackViews(activity, rootView);
            }

        }
    }
}
