/*
 * Callback that receives a single Dependency result when it becomes available.
 */
package analytics2;

public interface ResultCallback {
    void onResult(Dependency result);
}
