/*
 * A Markwon plugin that registers span factories for common CommonMark nodes, plus one visitor per
 * node type. Each visitor writes the node's text into the visitor's builder and then attaches
 * spans over the written range. Most visitors follow the same sequence: an optional blockStart,
 * record the start length, write text or visit children, store node values in render props through
 * MarkdownSpanKeys, call setSpansForNodeOptional from that start, then blockEnd. The node class
 * passed to builder.on decides which nodes each configure method renders. Text processors added
 * with addTextProcessor run on each Text literal after it is appended.
 */
package app.markdown2;

import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.SimpleBlockNodeVisitor;
import io.noties.markwon.core.factory.BlockQuoteSpanFactory;
import io.noties.markwon.core.factory.CodeBlockSpanFactory;
import io.noties.markwon.core.factory.CodeSpanFactory;
import io.noties.markwon.core.factory.EmphasisSpanFactory;
import io.noties.markwon.core.factory.HeadingSpanFactory;
import io.noties.markwon.core.factory.LinkSpanFactory;
import io.noties.markwon.core.factory.ListItemSpanFactory;
import io.noties.markwon.core.factory.StrongEmphasisSpanFactory;
import io.noties.markwon.core.factory.ThematicBreakSpanFactory;
import io.noties.markwon.core.spans.OrderedListItemSpan;
import io.noties.markwon.core.spans.TextViewSpan;
import io.noties.markwon.image.ImageProps;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.node.Block;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.Image;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListBlock;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;

public class MarkdownRenderer extends io.noties.markwon.AbstractMarkwonPlugin {
    /**
     * Raw list of TextProcessor instances in insertion order. The Text visitor casts it and calls
     * every processor, in that order, for each Text node.
     */
    public final List spanProcessors = new ArrayList(0);
    /**
     * When true, afterSetText leaves the TextView's movement method untouched.
     */
    public boolean movementMethodDisabled;

    /**
     * Called once per Text node with the appended literal and its start offset in the output, so a
     * processor can set spans over start to start + literal.length().
     */
    public interface TextProcessor {
        void process(MarkwonVisitor markdownVisitor, String literal, int start);
    }

    public static MarkdownRenderer create() {
        return new MarkdownRenderer();
    }

    /**
     * Returns this for chaining. Adding the same processor twice makes it run twice per Text node.
     */
    public MarkdownRenderer addTextProcessor(TextProcessor textProcessor) {
        this.spanProcessors.add(textProcessor);
        return this;
    }

    public MarkdownRenderer setMovementMethodDisabled(boolean disabled) {
        this.movementMethodDisabled = disabled;
        return this;
    }

    /**
     * One CodeBlockSpanFactory instance serves both fenced and indented code blocks, so both get
     * the same spans. No factory is set here for Image, Paragraph, BulletList or OrderedList.
     * setSpansForNodeOptional adds nothing for a node class without a factory.
     */
    @Override
    public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
        CodeBlockSpanFactory codeBlockRenderer = new CodeBlockSpanFactory();
        builder.setFactory(StrongEmphasis.class, new StrongEmphasisSpanFactory()).setFactory(Emphasis.class, new EmphasisSpanFactory()).setFactory(BlockQuote.class, new BlockQuoteSpanFactory()).setFactory(Code.class, new CodeSpanFactory()).setFactory(FencedCodeBlock.class, codeBlockRenderer).setFactory(IndentedCodeBlock.class, codeBlockRenderer).setFactory(ListItem.class, new ListItemSpanFactory()).setFactory(Heading.class, new HeadingSpanFactory()).setFactory(Link.class, new LinkSpanFactory()).setFactory(ThematicBreak.class, new ThematicBreakSpanFactory());
    }

    /**
     * Each of the seventeen calls registers a different node class, so their order does not affect
     * the result.
     */
    @Override
    public void configureVisitor(MarkwonVisitor.Builder builder) {
        configureText(builder);
        configureBlankNode(builder);
        configureEmphasis(builder);
        configureHeading(builder);
        configureInlineCode(builder);
        configureCodeBlock(builder);
        configureHtml(builder);
        configureCustomNode(builder);
        configureCodeSpan(builder);
        configureOrderedList(builder);
        configureListItem(builder);
        configureThematicBreak(builder);
        configureImage(builder);
        configureSoftBreak(builder);
        configureNewline(builder);
        configureParagraph(builder);
        configureLink(builder);
    }

    public final void configureText(MarkwonVisitor.Builder builder) {
        builder.on(Text.class, new MarkwonVisitor.NodeVisitor() {
            // Appends the literal unchanged, then gives each processor the offset where that
            // literal begins. With no processors, only the append happens.
            public void render(MarkwonVisitor markdownVisitor, Text text) {
                String literal = text.getLiteral();
                markdownVisitor.builder().append(literal);
                if (!spanProcessors.isEmpty()) {
                    // start offset of the text just appended
                    int length = markdownVisitor.length() - literal.length();
                    // For example, if the output is 12 characters long after appending "hello",
                    // the start is 12 - 5 = 7, so processors see the range 7 to 12.
                    for (TextProcessor process : (List<TextProcessor>) spanProcessors) {
                        process.process(markdownVisitor, literal, length);
                    }
                }
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (Text) node);
            }
        });
    }

    /**
     * Registers IndentedCodeBlock and renders it as a code block with null info, since only fenced
     * blocks supply an info string here.
     */
    public static void configureHtml(MarkwonVisitor.Builder builder) {
        builder.on(IndentedCodeBlock.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, IndentedCodeBlock htmlBlock) {
                MarkdownRenderer.renderCodeBlock(markdownVisitor, null, htmlBlock.getLiteral(), htmlBlock);
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (IndentedCodeBlock) node);
            }
        });
    }

    /**
     * Writes a no-break space and a newline, then the highlighted code, then a newline only if the
     * output does not already end with one, then a closing no-break space. The spans cover
     * everything from the recorded start. info may be null and is passed unchanged both to the
     * highlighter and to codeBlockInfo. For example, from start 10 with an empty highlight result,
     * the range is 10 to 13: the no-break space, the newline and the closing no-break space.
     */
    public static void renderCodeBlock(MarkwonVisitor markdownVisitor, String info, String code, Node node) {
        markdownVisitor.blockStart(node);
        // Start is taken before any padding, so the leading no-break space and newline fall inside
        // the range passed to setSpansForNodeOptional.
        int length = markdownVisitor.length();
        markdownVisitor.builder().append('\u00a0').append('\n').append(markdownVisitor.configuration().syntaxHighlight().highlight(info, code));
        markdownVisitor.ensureNewLine();
        // The closing no-break space pads the end of the block; removing either pad changes the
        // range passed to setSpansForNodeOptional.
        markdownVisitor.builder().append('\u00a0');
        // Written before setSpansForNodeOptional is called, so the render props already hold the info at that point.
        MarkdownSpanKeys.codeBlockInfo.set(markdownVisitor.renderProps(), info);
        markdownVisitor.setSpansForNodeOptional(node, length);
        markdownVisitor.blockEnd(node);
    }

    public static void configureCustomNode(MarkwonVisitor.Builder builder) {
        builder.on(Image.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, Image customNode) {
                // Without an Image span factory, the image's child text is rendered as plain text
                // and no image props are set.
                SpanFactory spanFactory = markdownVisitor.configuration().spansFactory().get(Image.class);
                if (spanFactory == null) {
                    markdownVisitor.visitChildren(customNode);
                    return;
                }
                int length = markdownVisitor.length();
                markdownVisitor.visitChildren(customNode);
                // an empty node still needs a character to carry the span
                if (length == markdownVisitor.length()) {
                    markdownVisitor.builder().append('\ufffc');
                }
                MarkwonConfiguration configuration = markdownVisitor.configuration();
                // Only the direct parent is checked, so an image nested deeper inside a link
                // records false.
                boolean insideLink = customNode.getParent() instanceof Link;
                // The raw destination passes through the configuration's imageDestinationProcessor
                // before it is stored in render props.
                String resolve = configuration.imageDestinationProcessor().process(customNode.getDestination());
                RenderProps renderProps = markdownVisitor.renderProps();
                ImageProps.DESTINATION.set(renderProps, resolve);
                ImageProps.REPLACEMENT_TEXT_IS_LINK.set(renderProps, insideLink);
                // IMAGE_SIZE is always set to null, so the span factory receives no size for these
                // images.
                ImageProps.IMAGE_SIZE.set(renderProps, null);
                // Uses setSpans with the factory already fetched above. The range runs from length
                // to the current end and includes any placeholder character.
                markdownVisitor.setSpans(length, spanFactory.getSpans(configuration, renderProps));
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (Image) node);
            }
        });
    }

    /**
     * Registers the Heading visitor. The level is stored after the children are visited but before
     * setSpansForNodeOptional runs, so it is in render props when the Heading factory builds its
     * spans.
     */
    public static void configureImage(MarkwonVisitor.Builder builder) {
        builder.on(Heading.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, Heading image) {
                markdownVisitor.blockStart(image);
                int length = markdownVisitor.length();
                markdownVisitor.visitChildren(image);
                MarkdownSpanKeys.headingLevel.set(markdownVisitor.renderProps(), image.getLevel());
                markdownVisitor.setSpansForNodeOptional(image, length);
                markdownVisitor.blockEnd(image);
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (Heading) node);
            }
        });
    }

    /**
     * Fenced blocks pass their info string, for example "java" for a block opened with three
     * backticks and java, along with the literal, to renderCodeBlock.
     */
    public static void configureCodeBlock(MarkwonVisitor.Builder builder) {
        builder.on(FencedCodeBlock.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, FencedCodeBlock fencedCodeBlock) {
                MarkdownRenderer.renderCodeBlock(markdownVisitor, fencedCodeBlock.getInfo(), fencedCodeBlock.getLiteral(), fencedCodeBlock);
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (FencedCodeBlock) node);
            }
        });
    }

    public static void configureInlineCode(MarkwonVisitor.Builder builder) {
        // The literal is written without syntax highlighting and is padded on each side. For
        // example, the literal a at start 5 writes three characters and spans 5 to 8.
        builder.on(Code.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, Code inlineCode) {
                // Start precedes the leading no-break space, so both pads sit inside the range
                // passed to setSpansForNodeOptional.
                int length = markdownVisitor.length();
                markdownVisitor.builder().append('\u00a0').append(inlineCode.getLiteral()).append('\u00a0');
                markdownVisitor.setSpansForNodeOptional(inlineCode, length);
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (Code) node);
            }
        });
    }

    /**
     * Registers BulletList with SimpleBlockNodeVisitor, which brackets the children with
     * blockStart and blockEnd and adds no list spans of its own. Bullet spans come from the
     * ListItem visitor.
     */
    public static void configureCodeSpan(MarkwonVisitor.Builder builder) {
        builder.on(BulletList.class, new SimpleBlockNodeVisitor());
    }

    public static void configureEmphasis(MarkwonVisitor.Builder builder) {
        // The span covers exactly the children's text with no padding, so emphasis with no text
        // gives an empty range.
        builder.on(Emphasis.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, Emphasis emphasis) {
                int length = markdownVisitor.length();
                markdownVisitor.visitChildren(emphasis);
                markdownVisitor.setSpansForNodeOptional(emphasis, length);
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (Emphasis) node);
            }
        });
    }

    public static void configureBlankNode(MarkwonVisitor.Builder builder) {
        // Registers StrongEmphasis with the same start, children, spans pattern as Emphasis.
        builder.on(StrongEmphasis.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, StrongEmphasis blankLine) {
                int length = markdownVisitor.length();
                markdownVisitor.visitChildren(blankLine);
                markdownVisitor.setSpansForNodeOptional(blankLine, length);
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (StrongEmphasis) node);
            }
        });
    }

    public static void configureHeading(MarkwonVisitor.Builder builder) {
        // Registers BlockQuote. blockStart runs before the start length is taken, so any newline
        // it writes stays outside the quote's span range.
        builder.on(BlockQuote.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, BlockQuote heading) {
                markdownVisitor.blockStart(heading);
                int length = markdownVisitor.length();
                markdownVisitor.visitChildren(heading);
                markdownVisitor.setSpansForNodeOptional(heading, length);
                markdownVisitor.blockEnd(heading);
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (BlockQuote) node);
            }
        });
    }

    /**
     * Looks two levels up: a paragraph's parent item and that item's list. A null parent or a
     * non-ListBlock grandparent gives false.
     */
    public static boolean isInTightList(Paragraph paragraph) {
        Node parent = paragraph.getParent();
        if (parent != null) {
            Node grandparent = parent.getParent();
            if (grandparent instanceof ListBlock) {
                return ((ListBlock) grandparent).isTight();
            }
        }
        return false;
    }

    public static void configureParagraph(MarkwonVisitor.Builder builder) {
        builder.on(Paragraph.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, Paragraph paragraph) {
                // Tight-list paragraphs skip the blockStart and blockEnd calls made around other paragraphs, and
                // record the flag in the render props.
                boolean isInTightList = MarkdownRenderer.isInTightList(paragraph);
                if (!isInTightList) {
                    markdownVisitor.blockStart(paragraph);
                }
                int length = markdownVisitor.length();
                markdownVisitor.visitChildren(paragraph);
                // The flag is written for every paragraph, false included, so the span factory
                // always receives this paragraph's own value.
                MarkdownSpanKeys.paragraphIsInTightList.set(markdownVisitor.renderProps(), isInTightList);
                markdownVisitor.setSpansForNodeOptional(paragraph, length);
                if (!isInTightList) {
                    markdownVisitor.blockEnd(paragraph);
                }
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (Paragraph) node);
            }
        });
    }

    public static void configureOrderedList(MarkwonVisitor.Builder builder) {
        builder.on(OrderedList.class, new SimpleBlockNodeVisitor());
    }

    /**
     * Counts ListItem ancestors. An item in a top-level list has parents BulletList and Document,
     * which gives 0. An item in a list nested inside another item gives 1.
     */
    public static int getListDepth(Node node) {
        return countListItemAncestors(node);
    }

    public static void configureListItem(MarkwonVisitor.Builder builder) {
        builder.on(ListItem.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, ListItem listItem) {
                int length = markdownVisitor.length();
                markdownVisitor.visitChildren(listItem);
                Block parent = listItem.getParent();
                // The ordered list's start number is incremented on the parsed node itself, so
                // each item takes the next number. For example, a list starting at 3 gives items
                // 3, 4 and 5, and leaves the node's start number at 6 afterwards.
                if (parent instanceof OrderedList) {
                    OrderedList orderedList = (OrderedList) parent;
                    int startNumber = orderedList.getStartNumber();
                    MarkdownSpanKeys.listItemType.set(markdownVisitor.renderProps(), MarkdownSpanKeys.ListItemType.ORDERED);
                    MarkdownSpanKeys.orderedListItemNumber.set(markdownVisitor.renderProps(), startNumber);
                    orderedList.setStartNumber(orderedList.getStartNumber() + 1);
                } else {
                    // Bullet items record only their nesting depth from getListDepth, which is 0
                    // at the top level.
                    MarkdownSpanKeys.listItemType.set(markdownVisitor.renderProps(), MarkdownSpanKeys.ListItemType.BULLET);
                    MarkdownSpanKeys.bulletListItemLevel.set(markdownVisitor.renderProps(), MarkdownRenderer.getListDepth(listItem));
                }
                markdownVisitor.setSpansForNodeOptional(listItem, length);
                // A newline is ensured only before a following sibling item, so the last item adds
                // none.
                if (markdownVisitor.hasNext(listItem)) {
                    markdownVisitor.ensureNewLine();
                }
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (ListItem) node);
            }
        });
    }

    /**
     * Walks up to the root counting only ListItem ancestors. The node itself is not counted, and a node
     * with no parent gives 0.
     */
    public static int countListItemAncestors(Node node) {
        Node parent = node.getParent();
        int depth = 0;
        while (parent != null) {
            if (parent instanceof ListItem) {
                depth++;
            }
            parent = parent.getParent();
        }
        return depth;
    }

    /**
     * ensureNewLine appends a newline only if the output does not already end with one, so
     * back-to-back hard breaks yield a single line break.
     */
    public static void configureNewline(MarkwonVisitor.Builder builder) {
        builder.on(HardLineBreak.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, HardLineBreak hardLineBreak) {
                markdownVisitor.ensureNewLine();
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (HardLineBreak) node);
            }
        });
    }

    public static void configureSoftBreak(MarkwonVisitor.Builder builder) {
        builder.on(SoftLineBreak.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, SoftLineBreak softLineBreak) {
                // A soft break becomes one space, not a line break; hard breaks go through ensureNewLine
                // instead.
                markdownVisitor.builder().append(' ');
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (SoftLineBreak) node);
            }
        });
    }

    public static void configureThematicBreak(MarkwonVisitor.Builder builder) {
        // blockStart and blockEnd surround the break, so it occupies its own block.
        builder.on(ThematicBreak.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, ThematicBreak thematicBreak) {
                markdownVisitor.blockStart(thematicBreak);
                int length = markdownVisitor.length();
                // A single no-break space gives the break one character for the range passed to setSpansForNodeOptional.
                markdownVisitor.builder().append('\u00a0');
                markdownVisitor.setSpansForNodeOptional(thematicBreak, length);
                markdownVisitor.blockEnd(thematicBreak);
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (ThematicBreak) node);
            }
        });
    }

    public static void configureLink(MarkwonVisitor.Builder builder) {
        // The destination is stored in render props exactly as parsed. The span range covers only
        // the children's text.
        builder.on(Link.class, new MarkwonVisitor.NodeVisitor() {
            public void render(MarkwonVisitor markdownVisitor, Link link) {
                int length = markdownVisitor.length();
                markdownVisitor.visitChildren(link);
                String destination = link.getDestination();
                MarkdownSpanKeys.linkDestination.set(markdownVisitor.renderProps(), destination);
                markdownVisitor.setSpansForNodeOptional(link, length);
            }

            @Override
            public void visit(MarkwonVisitor markdownVisitor, Node node) {
                render(markdownVisitor, (Link) node);
            }
        });
    }

    /**
     * Installs LinkMovementMethod only when the flag is off and no movement method is set, so a
     * method the caller already set is kept. Link spans in a TextView respond to taps only with
     * such a method.
     */
    @Override
    public void afterSetText(TextView textView) {
        if (!this.movementMethodDisabled && textView.getMovementMethod() == null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Measures ordered-list markers against the TextView before the text is set. TextViewSpan is
     * applied only when the text is Spannable; a plain Spanned skips that step.
     */
    @Override
    public void beforeSetText(TextView textView, Spanned spanned) {
        OrderedListItemSpan.measure(textView, spanned);
        if (spanned instanceof Spannable) {
            TextViewSpan.applyTo((Spannable) spanned, textView);
        }
    }
}
