package app.session

import java.util.EnumSet

/**
 * Bit flags that describe whether SmartLogin is available.
 */
enum class SmartLoginOption (val value: Long) {
    /** SmartLogin is not available                        */
    None(0),
    /** SmartLogin is available automatically              */
    Enabled(1L shl 0),
    /** SmartLogin is available only after user confirms   */
    RequireConfirm(1L shl 1);

    companion object {
        /**
         * allOptions holds every constant, including None, whose value 0 sets no bit.
         */
        @JvmField
        val allOptions : EnumSet<SmartLoginOption> = EnumSet.allOf(SmartLoginOption::class.java)
    }
}
