/*
 * Copies a stream into a file and closes both, even on failure; the file is created or truncated,
 * and its parent folder must already exist.
 */
package app.main.base.core.launcher

import java.io.File
import java.io.InputStream

object FileUtils {
    /**
     * Replaces the file's content with the stream's and closes the stream.
     */
    fun copy(input: InputStream, file: File) {
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
    }
}
