// Stand-in for the Adapty billing SDK's result types (the SDK is not served here).
package com.adapty.utils

import com.adapty.AdaptyError

sealed class AdaptyResult<out T> {
    class Success<T>(val value: T) : AdaptyResult<T>()
    class Error(val error: AdaptyError) : AdaptyResult<Nothing>()
}

fun interface ResultCallback<in T> {
    fun onResult(result: T)
}
