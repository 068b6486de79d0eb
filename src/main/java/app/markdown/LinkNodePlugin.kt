package app.markdown

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonVisitor
import org.commonmark.node.Link

/**
 * Plugin that customizes how links are visited during parsing.
 */
class LinkNodePlugin : AbstractMarkwonPlugin() {

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        // This handler takes over the visiting of every Link node.
        builder.on(Link::class.java, LinkNodeVisitor)
    }

    /**
     * Custom visitor for link nodes.
     * Passes each link to the given visitor.
     */
    private object LinkNodeVisitor : MarkwonVisitor.NodeVisitor<Link> {
        override fun visit(visitor: MarkwonVisitor, node: Link) {
            // The cast holds because the handler is registered only for Link.
            visitLink(visitor, node)
        }

        private fun visitLink(visitor: MarkwonVisitor, link: Link) {
            visitor.visitChildren(link)
        }
    }
}
