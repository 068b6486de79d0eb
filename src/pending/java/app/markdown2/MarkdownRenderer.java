package app.markdown2;

import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import iw.g_2;
import iw.l_2;
import iw.r_2;

import java.util.ArrayList;
import java.util.List;

import kw.f_2;
import kw.h_2;

import yz.a0_2;
import yz.e_2;
import yz.i_2;
import yz.j_2;
import yz.k_2;
import yz.o_2;
import yz.q_2;
import yz.s_2;
import yz.t_2;
import yz.u_2;
import yz.v_2;
import yz.w_2;
import yz.x_2;
import yz.y_2;
import yz.z_2;

/**
 * Markdown renderer that registers a handler per node type, stores extra values in render props
 * for span factories, and lets callers hook text processors into every text literal.
 */
public class MarkdownRenderer extends iw.a_2 {
    /**
     * Processors run in insertion order for every text literal; the list is empty by default, so
     * text is only appended.
     */
    public final List spanProcessors = new ArrayList(0);
    public boolean movementMethodDisabled;

    public interface TextProcessor {
        void process(l_2 markdownVisitor, String literal, int start);
    }

    public static MarkdownRenderer create() {
        return new MarkdownRenderer();
    }

    public MarkdownRenderer addTextProcessor(TextProcessor textProcessor) {
        this.spanProcessors.add(textProcessor);
        return this;
    }

    public MarkdownRenderer setMovementMethodDisabled(boolean disabled) {
        this.movementMethodDisabled = disabled;
        return this;
    }

    @Override
    public void a(iw.j_2.a_2 builder) {
        // One instance is shared by both node types that renderCodeBlock draws.
        kw.b_2 codeBlockRenderer = new kw.b_2();
        builder.a(y_2.class, new h_2()).a(i_2.class, new kw.d_2()).a(yz.c_2.class, new kw.a_2()).a(e_2.class, new kw.c_2()).a(j_2.class, codeBlockRenderer).a(yz.p_2.class, codeBlockRenderer).a(t_2.class, new kw.g_2()).a(yz.l_2.class, new kw.e_2()).a(q_2.class, new f_2()).a(a0_2.class, new kw.i_2());
    }

    @Override
    public void h(l_2.b_2 builder) {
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

    public final void configureText(l_2.b_2 builder) {
        builder.b(z_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, z_2 text) {
                String literal = text.m();
                markdownVisitor.builder().d(literal);
                // Processors get the literal and its start offset, so a match at index i in the
                // literal lies at start + i in the output. Example: 10 characters before appending
                // "abc" gives length 13 and start 10.
                if (!spanProcessors.isEmpty()) {
                    // start offset of the text just appended
                    int length = markdownVisitor.length() - literal.length();
                    for (TextProcessor process : (List<TextProcessor>) spanProcessors) {
                        process.process(markdownVisitor, literal, length);
                    }
                }
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (z_2) node);
            }
        });
    }

    public static void configureHtml(l_2.b_2 builder) {
        builder.b(yz.p_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, yz.p_2 htmlBlock) {
                MarkdownRenderer.renderCodeBlock(markdownVisitor, null, htmlBlock.n(), htmlBlock);
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (yz.p_2) node);
            }
        });
    }

    /**
     * info may be null, because the html handler passes null.
     */
    public static void renderCodeBlock(l_2 markdownVisitor, String info, String code, u_2 node) {
        markdownVisitor.F(node);
        // Start is taken before any padding, so the leading no-break space and newline fall inside
        // the range passed to E.
        int length = markdownVisitor.length();
        markdownVisitor.builder().append('\u00a0').append('\n').append(markdownVisitor.x().f().a(info, code));
        markdownVisitor.B();
        // The closing no-break space pads the end of the block; removing either pad changes the
        // range passed to E.
        markdownVisitor.builder().append('\u00a0');
        // Written before E is called, so the render props already hold the info at that point.
        MarkdownSpanKeys.codeBlockInfo.f(markdownVisitor.n(), info);
        markdownVisitor.E(node, length);
        markdownVisitor.v(node);
    }

    public static void configureCustomNode(l_2.b_2 builder) {
        builder.b(o_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, o_2 customNode) {
                iw.t_2 spanFactory = markdownVisitor.x().e().b(o_2.class);
                // Without a factory for this node type, only the children are rendered and the
                // rest is skipped.
                if (spanFactory == null) {
                    markdownVisitor.m(customNode);
                    return;
                }
                int length = markdownVisitor.length();
                markdownVisitor.m(customNode);
                // an empty node still needs a character to carry the span
                if (length == markdownVisitor.length()) {
                    markdownVisitor.builder().append('\ufffc');
                }
                g_2 configuration = markdownVisitor.x();
                // True only when the direct parent is a link node; deeper link ancestors are not
                // checked.
                boolean insideLink = customNode.f() instanceof q_2;
                String resolve = configuration.b().b(customNode.m());
                r_2 renderProps = markdownVisitor.n();
                pw.g_2.a.f(renderProps, resolve);
                pw.g_2.b.f(renderProps, insideLink);
                // Always written, as null, so no earlier value for this key is carried into this
                // node.
                pw.g_2.c.f(renderProps, null);
                markdownVisitor.c(length, spanFactory.a(configuration, renderProps));
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (o_2) node);
            }
        });
    }

    public static void configureImage(l_2.b_2 builder) {
        builder.b(yz.l_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, yz.l_2 image) {
                markdownVisitor.F(image);
                int length = markdownVisitor.length();
                markdownVisitor.m(image);
                MarkdownSpanKeys.headingLevel.f(markdownVisitor.n(), image.n());
                markdownVisitor.E(image, length);
                markdownVisitor.v(image);
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (yz.l_2) node);
            }
        });
    }

    public static void configureCodeBlock(l_2.b_2 builder) {
        builder.b(j_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, j_2 fencedCodeBlock) {
                MarkdownRenderer.renderCodeBlock(markdownVisitor, fencedCodeBlock.q(), fencedCodeBlock.r(), fencedCodeBlock);
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (j_2) node);
            }
        });
    }

    public static void configureInlineCode(l_2.b_2 builder) {
        builder.b(e_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, e_2 inlineCode) {
                // Start precedes the leading no-break space, so both pads sit inside the range
                // passed to E.
                int length = markdownVisitor.length();
                markdownVisitor.builder().append('\u00a0').d(inlineCode.m()).append('\u00a0');
                markdownVisitor.E(inlineCode, length);
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (e_2) node);
            }
        });
    }

    public static void configureCodeSpan(l_2.b_2 builder) {
        builder.b(yz.d_2.class, new ChildrenRenderer());
    }

    public static void configureEmphasis(l_2.b_2 builder) {
        builder.b(i_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, i_2 emphasis) {
                int length = markdownVisitor.length();
                markdownVisitor.m(emphasis);
                markdownVisitor.E(emphasis, length);
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (i_2) node);
            }
        });
    }

    public static void configureBlankNode(l_2.b_2 builder) {
        builder.b(y_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, y_2 blankLine) {
                int length = markdownVisitor.length();
                markdownVisitor.m(blankLine);
                markdownVisitor.E(blankLine, length);
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (y_2) node);
            }
        });
    }

    public static void configureHeading(l_2.b_2 builder) {
        builder.b(yz.c_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, yz.c_2 heading) {
                markdownVisitor.F(heading);
                int length = markdownVisitor.length();
                markdownVisitor.m(heading);
                markdownVisitor.E(heading, length);
                markdownVisitor.v(heading);
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (yz.c_2) node);
            }
        });
    }

    /**
     * Looks two levels up: a paragraph's parent item and that item's list. A null parent or a
     * non-s_2 grandparent gives false.
     */
    public static boolean isInTightList(w_2 paragraph) {
        u_2 parent = paragraph.f();
        if (parent != null) {
            u_2 grandparent = parent.f();
            if (grandparent instanceof s_2) {
                return ((s_2) grandparent).n();
            }
        }
        return false;
    }

    public static void configureParagraph(l_2.b_2 builder) {
        builder.b(w_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, w_2 paragraph) {
                // Tight-list paragraphs skip the F and v calls made around other paragraphs, and
                // record the flag in the render props.
                boolean isInTightList = MarkdownRenderer.isInTightList(paragraph);
                if (!isInTightList) {
                    markdownVisitor.F(paragraph);
                }
                int length = markdownVisitor.length();
                markdownVisitor.m(paragraph);
                MarkdownSpanKeys.paragraphIsInTightList.f(markdownVisitor.n(), isInTightList);
                markdownVisitor.E(paragraph, length);
                if (!isInTightList) {
                    markdownVisitor.v(paragraph);
                }
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (w_2) node);
            }
        });
    }

    public static void configureOrderedList(l_2.b_2 builder) {
        builder.b(v_2.class, new ChildrenRenderer());
    }

    public static int getListDepth(u_2 node) {
        return countListItemAncestors(node);
    }

    public static void configureListItem(l_2.b_2 builder) {
        builder.b(t_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, t_2 listItem) {
                int length = markdownVisitor.length();
                markdownVisitor.m(listItem);
                yz.b_2 parent = listItem.f();
                if (parent instanceof v_2) {
                    v_2 orderedList = (v_2) parent;
                    // Reads the list's current number, then advances it, so items number
                    // consecutively: a list starting at 3 gives 3, 4, 5. This mutates the parsed
                    // tree, so rendering the same tree again continues from the advanced number.
                    int startNumber = orderedList.q();
                    MarkdownSpanKeys.listItemType.f(markdownVisitor.n(), MarkdownSpanKeys.ListItemType.ORDERED);
                    MarkdownSpanKeys.orderedListItemNumber.f(markdownVisitor.n(), startNumber);
                    orderedList.s(orderedList.q() + 1);
                } else {
                    MarkdownSpanKeys.listItemType.f(markdownVisitor.n(), MarkdownSpanKeys.ListItemType.BULLET);
                    // Depth counts list-item ancestors: a top-level item gets 0, and an item
                    // inside one other item gets 1.
                    MarkdownSpanKeys.bulletListItemLevel.f(markdownVisitor.n(), MarkdownRenderer.getListDepth(listItem));
                }
                markdownVisitor.E(listItem, length);
                if (markdownVisitor.w(listItem)) {
                    markdownVisitor.B();
                }
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (t_2) node);
            }
        });
    }

    /**
     * Walks up to the root counting only t_2 ancestors. The node itself is not counted, and a node
     * with no parent gives 0.
     */
    public static int countListItemAncestors(u_2 node) {
        u_2 parent = node.f();
        int depth = 0;
        while (parent != null) {
            if (parent instanceof t_2) {
                depth++;
            }
            parent = parent.f();
        }
        return depth;
    }

    public static void configureNewline(l_2.b_2 builder) {
        builder.b(k_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, k_2 hardLineBreak) {
                markdownVisitor.B();
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (k_2) node);
            }
        });
    }

    public static void configureSoftBreak(l_2.b_2 builder) {
        builder.b(x_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, x_2 softLineBreak) {
                // A soft break becomes one space, not a line break; hard breaks go through B
                // instead.
                markdownVisitor.builder().append(' ');
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (x_2) node);
            }
        });
    }

    public static void configureThematicBreak(l_2.b_2 builder) {
        builder.b(a0_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, a0_2 thematicBreak) {
                markdownVisitor.F(thematicBreak);
                int length = markdownVisitor.length();
                // A single no-break space gives the break one character for the range passed to E.
                markdownVisitor.builder().append('\u00a0');
                markdownVisitor.E(thematicBreak, length);
                markdownVisitor.v(thematicBreak);
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (a0_2) node);
            }
        });
    }

    public static void configureLink(l_2.b_2 builder) {
        builder.b(q_2.class, new l_2.c_2() {
            public void render(l_2 markdownVisitor, q_2 link) {
                int length = markdownVisitor.length();
                markdownVisitor.m(link);
                String destination = link.m();
                MarkdownSpanKeys.linkDestination.f(markdownVisitor.n(), destination);
                markdownVisitor.E(link, length);
            }

            @Override
            public void a(l_2 markdownVisitor, u_2 node) {
                render(markdownVisitor, (q_2) node);
            }
        });
    }

    @Override
    public void c(TextView textView) {
        // A movement method already set on the view is kept; LinkMovementMethod is installed only
        // when none is set and it is not disabled.
        if (!this.movementMethodDisabled && textView.getMovementMethod() == null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void j(TextView textView, Spanned spanned) {
        lw.h_2.a(textView, spanned);
        // The second step needs a Spannable, so a plain Spanned skips it.
        if (spanned instanceof Spannable) {
            lw.k_2.a((Spannable) spanned, textView);
        }
    }
}
