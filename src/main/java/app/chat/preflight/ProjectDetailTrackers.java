/*
 * Holds four SendEffect.Tracker objects as static constants, each built from a resource id when
 * the class initializes. A singleton exposes them through getters, so every caller gets the same
 * tracker objects.
 */
package app.chat.preflight;

import app.common.ids.CommonResourceIds;

public final class ProjectDetailTrackers {

    /**
     * The instance getters only read the static fields, so INSTANCE carries no state of its own.
     */
    public static final ProjectDetailTrackers INSTANCE = new ProjectDetailTrackers();

    public static final SendEffect.Tracker firstTracker = new SendEffect.Tracker(CommonResourceIds.first_tracker);

    public static final SendEffect.Tracker secondTracker = new SendEffect.Tracker(CommonResourceIds.second_tracker);

    public static final SendEffect.Tracker thirdTracker = new SendEffect.Tracker(CommonResourceIds.third_tracker);

    public static final SendEffect.Tracker fourthTracker = new SendEffect.Tracker(CommonResourceIds.fourth_tracker);


    public final SendEffect.Tracker getSecondTracker() {
        return secondTracker;
    }

    public final SendEffect.Tracker getFirstTracker() {
        return firstTracker;
    }

    public final SendEffect.Tracker getThirdTracker() {
        return thirdTracker;
    }

    public final SendEffect.Tracker getFourthTracker() {
        return fourthTracker;
    }
}
