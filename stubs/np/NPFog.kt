// Stand-in for the outside library np.NPFog, which hides the app's own resource ids. It decodes
// nothing: every hidden id answers with the app's one placeholder resource, R.layout.hidden.
package np

import water.eject.speaker.cleaner.R

object NPFog {
    @JvmStatic
    fun d(@Suppress("UNUSED_PARAMETER") hidden: Int): Int = R.layout.hidden
}
