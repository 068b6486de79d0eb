/*
 * A RefreshHeader that also accepts a no-more-data flag and returns a boolean.
 */
package refresh;

public interface RefreshFooter extends RefreshHeader {
    boolean setNoMoreData(boolean noMoreData);
}
