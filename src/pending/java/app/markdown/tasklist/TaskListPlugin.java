package app.markdown.tasklist;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import yz.t_2;
import yz.u_2;
import yz.w_2;
import yz.z_2;

/**
 * Rewrites list items that begin with a task marker into TaskListItem nodes.
 */
public class TaskListPlugin implements zz.e_2 {
   @Override
   public u_2 a(u_2 node) {
      TaskListPlugin.TaskListParser parser = new TaskListPlugin.TaskListParser();
      node.a(parser);
      return node;
   }

   public static class TaskListParser extends yz.a_2 {
      // "[x] text", "[X] text" or "[ ] text"
      public static final Pattern TASK_PATTERN = Pattern.compile("^\\[([xX\\s])]\\s+(.*)");

      public TaskListParser() {
      }

      @Override
      public void f(t_2 item) {
         u_2 firstChild = item.c();
         // Only an item whose first child is a w_2 starting with a z_2 is rewritten. Anything else
         // is visited unchanged.
         if(firstChild instanceof w_2) {
            u_2 paragraphChild = firstChild.c();
            if(paragraphChild instanceof z_2) {
               z_2 text = (z_2)paragraphChild;
               String literal = text.m();
               Matcher matcher = TASK_PATTERN.matcher(literal);
               // matches() needs the whole literal. "[x]" with no whitespace after it is not a
               // task, and "[ ] " gives empty content.
               if(matcher.matches()) {
                  String mark = matcher.group(1);
                  boolean done;
                  // Only x or X marks the item done; a whitespace mark means not done.
                  if(!"x".equals(mark) && !"X".equals(mark)) {
                     done = false;
                  } else {
                     done = true;
                  }

                  u_2 taskItem = new TaskListItem(done);
                  u_2 paragraph = new w_2();
                  item.i(taskItem);
                  String content = matcher.group(2);
                  // Empty content adds no text node.
                  if(!TextUtils.isEmpty(content)) {
                     z_2 contentText = new z_2(content);
                     paragraph.b(contentText);
                  }

                  uw.d_2.a(paragraph, paragraphChild);
                  taskItem.b(paragraph);
                  uw.d_2.a(taskItem, firstChild);
                  item.l();
                  // Visits the new taskItem in place of item.
                  this.m(taskItem);
                  return;
               }
            }
         }

         this.m(item);
      }
   }
}
