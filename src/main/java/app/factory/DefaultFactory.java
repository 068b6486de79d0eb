/*
 * Returns a new SocialActivityResultHandler as the ActivityResultListener on every call.
 */
package app.factory;

import app.result.ActivityResultListener;

public abstract class DefaultFactory {
    public static final ActivityResultListener create() {
        return new SocialActivityResultHandler();
    }
}
