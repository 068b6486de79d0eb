/*
 * Adds nothing, inheriting everything from BaseListAdapter and, through it, CollectionsKt3.
 */
package app.collections;

public abstract class BaseSetAdapter extends BaseListAdapter {

}
