/*
 * Holds the render property, keyed "task-list-done", that carries an item's done flag from the
 * renderer to the span factory.
 */
package app.markdown.tasklist;

import io.noties.markwon.Prop;

public abstract class TaskListConstants {
   public static final Prop<Boolean> doneTag;

   static {
      Prop<Boolean> prop = Prop.of("task-list-done");
      doneTag = prop;
   }
}
