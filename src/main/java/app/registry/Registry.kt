/*
 * Holds a single process-wide, mutable list of action strings.
 */
package app.registry

object Registry {
    val actions = ArrayList<String>()
}
