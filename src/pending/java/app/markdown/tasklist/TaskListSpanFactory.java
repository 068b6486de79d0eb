package app.markdown.tasklist;

import android.graphics.drawable.Drawable;

import iw.r_2;
import iw.t_2;

/**
 * Every span shares one checkbox drawable. An unset doneTag reads as false, so the box is
 * unchecked.
 */
public class TaskListSpanFactory implements t_2 {
   public final Drawable checkbox;

   public TaskListSpanFactory(Drawable checkbox) {
      this.checkbox = checkbox;
   }

   @Override
   public Object a(iw.g_2 context, r_2 props) {
      jw.c_2 sizes = context.g();
      Drawable drawable = this.checkbox;
      Boolean done = (Boolean)TaskListConstants.doneTag.c(props, Boolean.FALSE);
      boolean isDone = done.booleanValue();
      return new TaskListSpan(sizes, drawable, isDone);
   }
}
