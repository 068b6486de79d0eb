/*
 * Builds a new TaskListSpan for each TaskListItem from the theme's sizes, the shared checkbox and
 * the done flag that the renderer stored in the props.
 */
package app.markdown.tasklist;

import android.graphics.drawable.Drawable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.MarkwonTheme;

public class TaskListSpanFactory implements SpanFactory {
   public final Drawable checkbox;

   public TaskListSpanFactory(Drawable checkbox) {
      this.checkbox = checkbox;
   }

   @Override
   public Object getSpans(MarkwonConfiguration context, RenderProps props) {
      MarkwonTheme sizes = context.theme();
      Drawable drawable = this.checkbox;
      // A missing flag reads as false, which gives an unchecked box.
      Boolean done = TaskListConstants.doneTag.get(props, Boolean.FALSE);
      boolean isDone = done.booleanValue();
      return new TaskListSpan(sizes, drawable, isDone);
   }
}
