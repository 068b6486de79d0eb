/*
 * Single query for whether an implementing object is enabled.
 */
package app.controller;

public interface Toggleable {
   boolean isEnabled();
}
