/*
 * Drains a Reader into a String: readAll hands a fresh StringWriter to copy, which moves the chars
 * over one buffer at a time.
 */
package net.pelvevik.androidcolocator.io

import java.io.Reader
import java.io.StringWriter
import java.io.Writer

internal fun Reader.readAll(): String {
    return with(StringWriter()) {
        this@readAll.copy(this)
        toString()
    }
}

internal fun Reader.copy(writer: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var charsCopied = 0L
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // read returns -1 only at end of stream, which ends the loop.
    while (chars >= 0) {
        writer.write(buffer, 0, chars)
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}
