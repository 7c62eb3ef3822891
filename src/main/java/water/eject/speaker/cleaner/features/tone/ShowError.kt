/*
 * Wraps a single error message string in a data class with value equality.
 */
package water.eject.speaker.cleaner.features.tone

data class ShowError(val message: String)
