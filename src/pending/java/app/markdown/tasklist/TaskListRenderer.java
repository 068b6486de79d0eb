package app.markdown.tasklist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import iw.j_2;
import iw.l_2;
import yz.u_2;

/**
 * Registers the task-list parser, span factory and node visitor for TaskListItem.
 */
public class TaskListRenderer extends iw.a_2 {
   public final Drawable icon;

   public TaskListRenderer(Drawable icon) {
      this.icon = icon;
   }

   public static TaskListRenderer forTheme(Context context) {
      int linkColor = resolveColor(context, android.R.attr.textColorLink);
      int backgroundColor = resolveColor(context, 16842801);
      // Checked and unchecked boxes both use the link color; the check mark uses the second
      // attribute's color.
      return new TaskListRenderer(new CheckBoxDrawable(linkColor, linkColor, backgroundColor));
   }

   public static int resolveColor(Context context, int attr) {
      TypedValue value = new TypedValue();
      int[] attrs = new int[]{attr};
      TypedArray array = context.obtainStyledAttributes(value.data, attrs);

      // getColor falls back to 0 when there is no color. recycle in finally releases the array
      // even on error.
      try {
         return array.getColor(0, 0);
      } finally {
         array.recycle();
      }
   }

   @Override
   public void i(zz.d_2.b_2 builder) {
      TaskListPlugin plugin = new TaskListPlugin();
      builder.l(plugin);
   }

   @Override
   public void a(j_2.a_2 builder) {
      Drawable drawable = this.icon;
      TaskListSpanFactory factory = new TaskListSpanFactory(drawable);
      builder.a(TaskListItem.class, factory);
   }

   @Override
   public void h(l_2.b_2 builder) {
      l_2.c_2 nodeVisitor = new l_2.c_2() {
         @Override
         public void a(l_2 visitor, u_2 node) {
            render(visitor, (TaskListItem)node);
         }

         public void render(l_2 visitor, TaskListItem item) {
            // The start offset is taken before visiting the item, so z receives the position where
            // its output begins.
            int length = visitor.length();
            visitor.m(item);
            // doneTag is written before z, because TaskListSpanFactory reads it from the props and
            // defaults to false.
            TaskListConstants.doneTag.f(visitor.n(), item.isDone());
            visitor.z(item, length);
            if(visitor.w(item)) {
               visitor.B();
            }
         }
      };
      builder.b(TaskListItem.class, nodeVisitor);
   }
}
