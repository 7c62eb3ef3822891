package app.util

import jr.g_2
import lr.a2_2
import lr.d2_2
import lr.u1_2
import lr.x1_2

// Descriptors of the inline types accepted by isInlineType()
internal val inlineTypes =
    setOf(
        x1_2.b,
        a2_2.b,
        u1_2.b,
        d2_2.b,
    )

/**
 * True only for inline types whose descriptor is one of the four in inlineTypes.
 */
internal fun g_2.isInlineType(): Boolean =
    isInline && this in inlineTypes
