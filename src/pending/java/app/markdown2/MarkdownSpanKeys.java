package app.markdown2;

import iw.o_2;

public abstract class MarkdownSpanKeys {
    public static final o_2 linkDestination = o_2.d("link-destination");
    public static final o_2 orderedListItemNumber = o_2.d("ordered-list-item-number");
    public static final o_2 bulletListItemLevel = o_2.d("bullet-list-item-level");
    public static final o_2 codeBlockInfo = o_2.d("code-block-info");
    public static final o_2 headingLevel = o_2.d("heading-level");
    /**
     * Tells which of orderedListItemNumber or bulletListItemLevel a list item carries.
     */
    public static final o_2 listItemType = o_2.d("list-item-type");
    public static final o_2 paragraphIsInTightList = o_2.d("paragraph-is-in-tight-list");

    /**
     * Set for each list item by MarkdownRenderer.
     */
    public enum ListItemType {
        BULLET,
        ORDERED
    }
}
