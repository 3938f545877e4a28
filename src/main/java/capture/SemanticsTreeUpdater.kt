/*
 * Reports changes in a view's semantics tree to an optional capture session. A pass compares the
 * live tree with snapshots kept by id in previousNodes, and with previousSnapshot for the root.
 * updateChanges reports children missing from a snapshot as appeared, and notifyChanges reports
 * snapshot children no longer present as disappeared. Each recurses with the child's own snapshot.
 */
package capture

import androidx.collection.MutableIntObjectMap
import platform.AndroidComposeView
import platform.SemanticsConfigSnapshot
import platform.SemanticsNodeHolder
import platform.SemanticsNodeMap
import semantics.SemanticsNode

/** Keeps [session] in step with the semantics tree of [owner]. */
class SemanticsTreeUpdater(@JvmField val owner: AndroidComposeView, @JvmField var session: CaptureSession?) {
    interface CaptureSession {
        fun appeared(id: Int)
        fun disappeared(id: Int)
        fun textChanged(id: Int, text: String)
    }

    /**
     * LayoutDelegate sets this when it posts a pass, so at most one pass is queued.
     */
    @JvmField var hasChanges = false
    @JvmField val previousNodes = MutableIntObjectMap<SemanticsConfigSnapshot>()
    /**
     * The empty node map matches no child, so this starts with no children and the first pass
     * reports every root child.
     */
    @JvmField var previousSnapshot = SemanticsConfigSnapshot(owner.semanticsOwner.root(), SemanticsNodeMap(emptyMap()))

    fun isEnabled() = session != null

    /**
     * Preorder walk, so parents come before their children in the map.
     */
    fun currentNodes(): SemanticsNodeMap {
        val nodes = LinkedHashMap<Int, SemanticsNodeHolder>()
        fun add(node: SemanticsNode) {
            nodes[node.id] = SemanticsNodeHolder(node)
            node.children.forEach(::add)
        }
        add(owner.semanticsOwner.root())
        return SemanticsNodeMap(nodes)
    }

    fun updateChanges(node: SemanticsNode, snapshot: SemanticsConfigSnapshot?) {
        for (child in node.children) {
            if (snapshot == null || child.id !in snapshot.children) session?.appeared(child.id)
            updateChanges(child, previousNodes[child.id])
        }
    }

    fun notifyChanges(node: SemanticsNode, snapshot: SemanticsConfigSnapshot?) {
        snapshot?.children?.forEach { id -> if (node.children.none { it.id == id }) session?.disappeared(id) }
        node.children.forEach { notifyChanges(it, previousNodes[it.id]) }
    }

    /**
     * Takes text first but hands id first to the session.
     */
    fun sendTextChangedEvent(text: String, id: Int) {
        session?.textChanged(id, text)
    }
}
