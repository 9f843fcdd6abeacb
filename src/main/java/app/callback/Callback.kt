/*
 * A single action that takes no arguments and returns no result; implementers do their work in
 * run().
 */
package app.callback

/**
 * A class that QuickLaunchServiceActivity can build and run, such as a quick settings tile.
 */
interface Callback {
    fun run()
}
