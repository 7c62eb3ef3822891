/*
 * Reads every entry of the preferences source, filters the entries, and converts each remaining
 * one by its runtime type into a typed key on a mutable copy of schema's map. The result is a
 * fresh copy of that map with the flag set to true.
 */
package app.prefs

import keys.stringKey
import keys.stringSetKey
import preferences.OptionalResult
import preferences.PreferenceKey
import storage.PreferencesSource

/**
 * Loads existing SharedPreferences values into a copy of the provided [OptionalResult].
 *
 * Keys already present in [schema] take precedence and will not be overwritten.
 */
internal suspend fun loadPrefs(
  prefsSource: PreferencesSource,
  schema: OptionalResult,
): OptionalResult {
  // Collected as names so they can be compared with the preference map's String keys.
  val existingKeys = schema.asMap().keys.map { it.name }.toList()

  val prefsMap = prefsSource.prefs.all
  val allowedKeys = prefsSource.allowedNames

  data class Entry(val key: String, val value: Any)

  // A null allowedNames lets every name through; null values are dropped, and sets are copied with
  // toSet before use.
  val migrateEntries =
    prefsMap
      .filterKeys { key -> allowedKeys == null || key in allowedKeys }
      .mapNotNull { (key, value) ->
        when (value) {
          is Set<*> -> Entry(key, value.toSet())
          null -> null
          else -> Entry(key, value)
        }
      }
      .filter { it.key !in existingKeys }

  val updatedStore = OptionalResult(schema.asMap().toMutableMap(), false)
  for (entry in migrateEntries) {
    // A value whose type is not String, Int, Long, Float, Boolean or Set matches no branch and is
    // not copied.
    when (val value = entry.value) {
      is String -> updatedStore[stringKey(entry.key)] = value
      is Int -> updatedStore[PreferenceKey<Int>(entry.key)] = value
      is Long -> updatedStore[PreferenceKey<Long>(entry.key)] = value
      is Float -> updatedStore[PreferenceKey<Float>(entry.key)] = value
      is Boolean -> updatedStore[PreferenceKey<Boolean>(entry.key)] = value
      is Set<*> -> {
        // The unchecked cast does not inspect element types; each set is stored under a string-set
        // key.
        @Suppress("UNCHECKED_CAST")
        updatedStore[stringSetKey(entry.key)] = value as Set<String>
      }
    }
  }

  // The returned object wraps a new copy of the updated map, flagged true where the intermediate
  // store used false.
  return OptionalResult(updatedStore.asMap().toMutableMap(), true)
}
