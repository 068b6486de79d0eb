/*
 * Single-method callback that hands one string value to its implementer.
 */
package app.callback;

public interface StringCallback {

    void onValue(String value);
}
