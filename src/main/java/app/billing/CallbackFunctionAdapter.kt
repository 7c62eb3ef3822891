/*
 * Wraps a Kotlin lambda as an Adapty ResultCallback, casting each result to AdaptyResult before
 * invoking the lambda.
 */
package app.billing

import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import kotlin.jvm.internal.FunctionAdapter

internal class CallbackFunctionAdapter(
    private val function: (AdaptyResult<*>) -> Unit,
) : ResultCallback<Any>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onResult(result: Any) {
        function(result as AdaptyResult<*>)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ResultCallback<*> || other !is FunctionAdapter) return false
        // Two adapters around the same lambda compare equal, and hashCode hashes that same lambda.
        return function == other.functionDelegate
    }

    override fun hashCode(): Int = function.hashCode()
}
