package app.chat.preflight;

import app.common.ids.CommonResourceIds;

public final class ProjectDetailTrackers {

    /**
     * The trackers are static and built once, when the class loads. Each getter returns that same
     * object on every call.
     */
    public static final ProjectDetailTrackers INSTANCE = new ProjectDetailTrackers();

    /**
     * Each tracker wraps exactly one CommonResourceIds value.
     */
    public static final TrackerSpec.Tracker firstTracker = new TrackerSpec.Tracker(CommonResourceIds.first_tracker);

    public static final TrackerSpec.Tracker secondTracker = new TrackerSpec.Tracker(CommonResourceIds.second_tracker);

    public static final TrackerSpec.Tracker thirdTracker = new TrackerSpec.Tracker(CommonResourceIds.third_tracker);

    public static final TrackerSpec.Tracker fourthTracker = new TrackerSpec.Tracker(CommonResourceIds.fourth_tracker);


    public final TrackerSpec.Tracker getSecondTracker() {
        return secondTracker;
    }

    public final TrackerSpec.Tracker getFirstTracker() {
        return firstTracker;
    }

    public final TrackerSpec.Tracker getThirdTracker() {
        return thirdTracker;
    }

    public final TrackerSpec.Tracker getFourthTracker() {
        return fourthTracker;
    }
}
