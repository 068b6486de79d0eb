/*
 * Declares an abstract EventReporter that adds handleParams, which takes an untyped Map and leaves
 * every EventReporter method for subclasses.
 */
package app.analytics;

import java.util.Map;

public abstract class AbstractEventReporter implements EventReporter{
   public  abstract void handleParams(Map params);
}
