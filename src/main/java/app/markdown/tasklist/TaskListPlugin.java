/*
 * Rewrites the CommonMark tree after parsing. Each list item whose text begins with "[ ]", "[x]"
 * or "[X]" is replaced in place by a TaskListItem that holds its done flag and the item's
 * remaining content. The post-processor hands the whole tree to a fresh visitor, which edits nodes
 * directly, and then returns the same root.
 */
package app.markdown.tasklist;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;
import org.commonmark.node.Text;

public class TaskListPlugin implements org.commonmark.parser.PostProcessor {
   @Override
   public Node process(Node node) {
      // A new visitor is made per document; it keeps no state and only changes the tree in place.
      TaskListPlugin.TaskListParser parser = new TaskListPlugin.TaskListParser();
      node.accept(parser);
      return node;
   }

   public static class TaskListParser extends org.commonmark.node.AbstractVisitor {
      // "[x] text", "[X] text" or "[ ] text"
      public static final Pattern TASK_PATTERN = Pattern.compile("^\\[([xX\\s])]\\s+(.*)");

      public TaskListParser() {
      }

      @Override
      public void visit(ListItem item) {
         Node firstChild = item.getFirstChild();
         // Only an item whose first child is a Paragraph starting with a Text is rewritten. Anything else
         // is visited unchanged.
         if(firstChild instanceof Paragraph) {
            Node paragraphChild = firstChild.getFirstChild();
            if(paragraphChild instanceof Text) {
               Text text = (Text)paragraphChild;
               String literal = text.getLiteral();
               Matcher matcher = TASK_PATTERN.matcher(literal);
               // matches() needs the whole literal. "[x] buy milk" gives mark "x" and content "buy
               // milk", but "[x]" alone fails because at least one whitespace character must
               // follow the bracket.
               if(matcher.matches()) {
                  String mark = matcher.group(1);
                  boolean done;
                  if(!"x".equals(mark) && !"X".equals(mark)) {
                     done = false;
                  } else {
                     done = true;
                  }

                  Node taskItem = new TaskListItem(done);
                  Node paragraph = new Paragraph();
                  // The new node is inserted right after the old item, and the old item is
                  // unlinked below, so the TaskListItem takes its position in the parent list.
                  item.insertAfter(taskItem);
                  String content = matcher.group(2);
                  if(!TextUtils.isEmpty(content)) {
                     Text contentText = new Text(content);
                     paragraph.appendChild(contentText);
                  }

                  // First moves the inline nodes that follow the first Text into the new
                  // paragraph. Then the blocks that follow the first paragraph are moved into the
                  // task item, after that paragraph, so the rest of the item's content survives
                  // the swap.
                  io.noties.markwon.utils.ParserUtils.moveChildren(paragraph, paragraphChild);
                  taskItem.appendChild(paragraph);
                  io.noties.markwon.utils.ParserUtils.moveChildren(taskItem, firstChild);
                  item.unlink();
                  // The parent's child loop fetched its next node before this item was replaced,
                  // so it will not reach the TaskListItem. Visiting its children here keeps nested
                  // lists rewritten.
                  this.visitChildren(taskItem);
                  return;
               }
            }
         }

         this.visitChildren(item);
      }
   }
}
