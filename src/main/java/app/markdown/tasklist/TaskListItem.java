/*
 * Custom CommonMark block for one task item. It keeps an immutable done flag, and TaskListPlugin
 * moves the item's content into it as children.
 */
package app.markdown.tasklist;

public class TaskListItem extends org.commonmark.node.CustomBlock {
   public final boolean done;

   public TaskListItem(boolean done) {
      this.done = done;
   }

   public boolean isDone() {
      return this.done;
   }

   @Override
   public String toString() {
      return "TaskListItem{isDone=" + this.done + "}";
   }
}
