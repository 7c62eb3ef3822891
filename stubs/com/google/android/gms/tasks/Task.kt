// Stand-in for Google Play services' Task: an already successful result that runs its success listeners at once.
package com.google.android.gms.tasks

class Task<T>(private val result: T?) {
    /**
     * Runs the listener at once; Play services posts it to the main thread.
     */
    fun addOnSuccessListener(listener: (T?) -> Unit): Task<T> = apply { listener(result) }
    fun addOnFailureListener(@Suppress("UNUSED_PARAMETER") listener: (Exception) -> Unit): Task<T> = this
}
