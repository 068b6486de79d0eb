/*
 * Empty abstract subclass; all behaviour is inherited from CollectionsKt3.
 */
package app.collections;

public abstract class BaseListAdapter extends CollectionsKt3 {

}
