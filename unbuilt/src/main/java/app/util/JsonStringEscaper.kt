/*
 * Writes a string as a quoted JSON literal. Control characters, quotes and backslashes are
 * replaced using lookup tables built once in init.
 */
package app.util

object JsonStringEscaper {

    /**
     * Size 0x5D covers codes 0 to 92, so backslash (92) fits. Any higher code is copied unchanged.
     */
    val escapeTable = arrayOfNulls<String>(0x5D)

    // Letter written after the backslash for each escaped character, 1 for unicode escapes
    val escapeFlags = ByteArray(0x5D)


    init {
        for (i in 0 until 0x20) {
            escapeTable[i] = "\\u${hexDigit(i shr 12)}${hexDigit(i shr 8)}${hexDigit(i shr 4)}${hexDigit(i)}"
            escapeFlags[i] = 1
        }

        fun setEscape(char: Char, seq: String) {
            escapeTable[char.code] = seq
            escapeFlags[char.code] = seq[1].code.toByte()
        }

        setEscape('"', "\\\"")
        setEscape('\\', "\\\\")
        setEscape('\t', "\\t")
        setEscape('\b', "\\b")
        setEscape('\n', "\\n")
        setEscape('\r', "\\r")
        setEscape('\u000C', "\\f")
    }

    fun appendEscaped(value: String, builder: StringBuilder) {
        builder.append('"')
        var start = 0

        for (index in value.indices) {
            val char = value[index]

            if (char.code < escapeTable.size && escapeTable[char.code] != null) {
                builder.append(value, start, index)
                builder.append(escapeTable[char.code])
                start = index + 1
            }
        }

        // Unescaped runs are copied in slices. If nothing was escaped, start stays 0 and the whole
        // value is appended at once.
        if (start != 0) {
            builder.append(value, start, value.length)
        } else {
            builder.append(value)
        }

        builder.append('"')
    }

    fun hexDigit(value: Int): Char =
        (value and 0xF).toString(16).single()
}
