/*
 * Named render-prop keys that the renderer's visitors write just before spans are created.
 * ListItemType marks whether an item's number key or its bullet-level key applies.
 */
package app.markdown2;

import io.noties.markwon.Prop;

public abstract class MarkdownSpanKeys {
    public static final Prop linkDestination = Prop.of("link-destination");
    public static final Prop orderedListItemNumber = Prop.of("ordered-list-item-number");
    public static final Prop bulletListItemLevel = Prop.of("bullet-list-item-level");
    public static final Prop codeBlockInfo = Prop.of("code-block-info");
    public static final Prop headingLevel = Prop.of("heading-level");
    public static final Prop listItemType = Prop.of("list-item-type");
    public static final Prop paragraphIsInTightList = Prop.of("paragraph-is-in-tight-list");

    public enum ListItemType {
        BULLET,
        ORDERED
    }
}
