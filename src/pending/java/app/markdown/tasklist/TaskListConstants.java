package app.markdown.tasklist;

import iw.o_2;

public abstract class TaskListConstants {
   /**
    * Key for a task item's done flag, written by TaskListRenderer and read by TaskListSpanFactory.
    */
   public static final o_2 doneTag;

   static {
      o_2 prop = o_2.d("task-list-done");
      doneTag = prop;
   }
}
