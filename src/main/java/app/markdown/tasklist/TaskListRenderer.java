/*
 * Markwon plugin that wires task lists through three stages. The parser gets TaskListPlugin, so
 * TaskListItem nodes exist after parsing. The visitor renders those nodes and stores each one's
 * done flag in the render props. The spans factory then turns that flag into a TaskListSpan over
 * the item's text. A single checkbox Drawable goes to the factory, and every span it builds shares
 * that instance.
 */
package app.markdown.tasklist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import org.commonmark.node.Node;
import org.commonmark.parser.Parser;

public class TaskListRenderer extends io.noties.markwon.AbstractMarkwonPlugin {
   public final Drawable icon;

   public TaskListRenderer(Drawable icon) {
      this.icon = icon;
   }

   public static TaskListRenderer forTheme(Context context) {
      // Both box colors come from the link color, and the check mark uses the color resolved for
      // attribute 16842801.
      int linkColor = resolveColor(context, android.R.attr.textColorLink);
      int backgroundColor = resolveColor(context, 16842801);
      return new TaskListRenderer(new CheckBoxDrawable(linkColor, linkColor, backgroundColor));
   }

   public static int resolveColor(Context context, int attr) {
      TypedValue value = new TypedValue();
      int[] attrs = new int[]{attr};
      TypedArray array = context.obtainStyledAttributes(value.data, attrs);

      try {
         // getColor returns 0 when the attribute has no color value. The array is recycled in
         // finally, even when getColor throws.
         return array.getColor(0, 0);
      } finally {
         array.recycle();
      }
   }

   @Override
   public void configureParser(Parser.Builder builder) {
      TaskListPlugin plugin = new TaskListPlugin();
      builder.postProcessor(plugin);
   }

   @Override
   public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
      Drawable drawable = this.icon;
      TaskListSpanFactory factory = new TaskListSpanFactory(drawable);
      builder.setFactory(TaskListItem.class, factory);
   }

   @Override
   public void configureVisitor(MarkwonVisitor.Builder builder) {
      MarkwonVisitor.NodeVisitor<TaskListItem> nodeVisitor = new MarkwonVisitor.NodeVisitor<TaskListItem>() {
         @Override
         public void visit(MarkwonVisitor visitor, TaskListItem node) {
            render(visitor, node);
         }

         public void render(MarkwonVisitor visitor, TaskListItem item) {
            // The start offset is taken before visiting the item, so setSpansForNode receives the position where
            // its output begins.
            int length = visitor.length();
            visitor.visitChildren(item);
            // doneTag is written before setSpansForNode, because TaskListSpanFactory reads it from the props and
            // defaults to false.
            TaskListConstants.doneTag.set(visitor.renderProps(), item.isDone());
            visitor.setSpansForNode(item, length);
            // A newline is ensured only when another node follows, so the last item adds no
            // trailing break.
            if(visitor.hasNext(item)) {
               visitor.ensureNewLine();
            }
         }
      };
      builder.on(TaskListItem.class, nodeVisitor);
   }
}
