/*
 * A final TrackingCallback that declares no members of its own.
 */
package app.analytics.sls;

import app.tracking.TrackingCallback;

public final class EmptyCallbackHandler implements TrackingCallback {

}
