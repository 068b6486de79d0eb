/*
 * Chooses one list state by priority: a positive count means CONTENT, otherwise loading, then
 * error, else EMPTY. For example, count 0 with both flags true gives LOADING, and a negative count
 * acts like 0.
 */
package app.pagestate;

/**
 * 页面状态归一逻辑。
 */
public final class PageStateResolver {

    public static final PageStateResolver INSTANCE = new PageStateResolver();

    public final ListLoadState resolveState(int count, boolean isLoading, boolean isError) {
        if (count > 0) {
            return ListLoadState.CONTENT;
        }
        if (isLoading) {
            return ListLoadState.LOADING;
        }
        if (isError) {
            return ListLoadState.ERROR;
        }
        return ListLoadState.EMPTY;
    }
}
