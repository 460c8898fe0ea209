/*
 * Reads service configuration files line by line into a shared list of provider class names. parse
 * opens the URL as UTF-8 and calls parseLine until it returns a negative value at end of stream,
 * turning any IOException into IllegalStateException. parseLine strips comments and whitespace,
 * checks the name and appends it only if absent, so a name repeated across several files appears
 * once.
 */
package com.rennorel.engine

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL

object Reflection {
    // Reads the provider class names listed in a META-INF/services configuration file
    fun parse(u: URL, names: MutableList<String> = mutableListOf()): List<String> {
        var input: InputStream? = null
        var r: BufferedReader? = null
        try {
            try {
                input = u.openStream()
                r = BufferedReader(InputStreamReader(input, "utf-8"))
                while (true) {
                    val lc = parseLine(names, r!!, 1)
                    if (lc < 0) break
                }
            } catch (x: IOException) {
                error("Error reading configuration file $x")
            }
        } finally {
            try {
                r?.close()
                input?.close()
            } catch (y: IOException) {
                error("Error closing configuration file $y")
            }
        }

        return names
    }

    fun parseLine(names: MutableList<String>, r: BufferedReader, lc: Int): Int {
        var line: String = r.readLine() ?: return -1
        // Everything from the first '#' onward is a comment. For example, "com.a.B  # note"
        // becomes "com.a.B" after the cut and trim, while "com.a B" throws because a space remains
        // inside the name.
        val ci: Int = line.indexOf('#')
        if (ci >= 0) line = line.substring(0, ci)
        line = line.trim { it <= ' ' }
        val n: Int = line.length
        if (n != 0) {
            if ((line.indexOf(' ') >= 0) || (line.indexOf('\t') >= 0)) {
                error("Illegal configuration-file syntax")
            }
            var cp: Int = line.codePointAt(0)
            if (!Character.isJavaIdentifierStart(cp)) error("Illegal provider-class name: $line")
            var i: Int = Character.charCount(cp)
            while (i < n) {
                cp = line.codePointAt(i)
                if (!Character.isJavaIdentifierPart(cp) && (cp != '.'.code)) error("Illegal provider-class name: $line")
                i += Character.charCount(cp)
            }
            if (!names.contains(line)) {
                names.add(line)
            }
        }
        // parse only checks the sign of this result, and any non-negative value means it keeps
        // reading.
        return lc + 1
    }
}
