/*
 * Two visibility flags for a summary item, both hidden by default.
 */
package water.eject.speaker.cleaner.features.watereject.model

data class SummaryItemState(
    val visible: Boolean = false,
    val doneVisible: Boolean = false
)
