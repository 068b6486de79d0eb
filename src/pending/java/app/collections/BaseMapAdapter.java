/*
 * Empty abstract subclass inheriting all behaviour from MapsKt2.
 */
package app.collections;

public abstract class BaseMapAdapter extends MapsKt2 {
}
