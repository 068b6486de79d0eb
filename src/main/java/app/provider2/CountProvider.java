/*
 * Supplies an integer count through getCount.
 */
package app.provider2;

public interface CountProvider {

    int getCount();
}
