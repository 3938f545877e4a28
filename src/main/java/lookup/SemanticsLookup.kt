/*
 * Reads a semantics property by key; an absent key gives null, just as a key mapped to null does.
 */
package lookup

import semantics.SemanticsConfiguration

object SemanticsLookup {
    fun getOrNull(config: SemanticsConfiguration, key: String): Any? = config.props[key]
}
