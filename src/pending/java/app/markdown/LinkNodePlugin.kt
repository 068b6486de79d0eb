package app.markdown

import markup.MarkdownPlugin
import markup.NodeVisitor
import tree.Link
import tree.Node

/**
 * Plugin that customizes how links are visited during parsing.
 */
class LinkNodePlugin : MarkdownPlugin() {

    override fun configureVisitor(builder: NodeVisitor.Builder) {
        // This handler takes over the visiting of every Link node.
        builder.addHandler(Link::class.java, LinkNodeVisitor)
    }

    /**
     * Custom visitor for link nodes.
     * Passes each link to the given visitor.
     */
    private object LinkNodeVisitor : NodeVisitor.Handler {
        override fun visit(visitor: NodeVisitor, node: Node) {
            // The cast holds because the handler is registered only for Link.
            visitLink(visitor, node as Link)
        }

        private fun visitLink(visitor: NodeVisitor, link: Link) {
            visitor.visit(link)
        }
    }
}
