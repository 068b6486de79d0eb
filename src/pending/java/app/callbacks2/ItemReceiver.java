/*
 * Callback that receives an f_2 through its single method.
 */
package app.callbacks2;

import refresh.f_2;

public interface ItemReceiver {
    void onItemReceived(f_2 view);
}
