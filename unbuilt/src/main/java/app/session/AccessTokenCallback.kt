package app.session

import core.RequestCallback
import core.RequestResponse

internal class AccessTokenCallback
/**
 * Constructs a new object that will call the specified callback when the request completes.
 */
    (val accessToken: String, val callback: UserInfoCallback) : RequestCallback {
    override fun onCompleted(response: RequestResponse) {
        val error = response.error
        val data = response.jsonObject
        if (error != null) {
            callback.onFailure(error.exception)
        } else {
            // A response without an error must carry a JSON object, otherwise checkNotNull throws
            // before caching.
            checkNotNull(data)
            UserInfoCache.cache.put(accessToken, data)
            callback.onSuccess(data)
        }
    }
}
