package app.push;

import app.events.PushMessage;

/**
 * CallbackListener
 *
 */
public interface CallbackListener {

    // call result
    void onResult(PushMessage result);

}
