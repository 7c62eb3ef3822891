// Stand-in for Google Play services' Task: an already finished result that runs its listeners at once.
package com.google.android.gms.tasks

class Task<T>(private val result: T?, private val error: Exception? = null) {
    fun addOnSuccessListener(listener: (T?) -> Unit): Task<T> = apply { if (error == null) listener(result) }
    fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> = apply { error?.let(listener) }
}
