/*
 * Wraps one semantics node as a value stored in SemanticsNodeMap.
 */
package platform

import semantics.SemanticsNode

class SemanticsNodeHolder(@JvmField val node: SemanticsNode)
