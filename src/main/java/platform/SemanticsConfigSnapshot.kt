/*
 * A frozen copy of a node, compared with the live tree on the next pass.
 */
package platform

import semantics.SemanticsConfiguration
import semantics.SemanticsNode

/** The node's configuration as it was when taken, and the ids of its children that [nodes] holds. */
class SemanticsConfigSnapshot(node: SemanticsNode, nodes: SemanticsNodeMap) {
    /**
     * Copies the map so later edits to the node's props don't show here; the values themselves are
     * shared.
     */
    @JvmField val config = SemanticsConfiguration().apply { props.putAll(node.config.props) }
    /**
     * Children missing from nodes are left out, so the next pass counts them as appeared.
     */
    @JvmField val children = node.children.map { it.id }.filter { nodes.get(it) != null }
}
