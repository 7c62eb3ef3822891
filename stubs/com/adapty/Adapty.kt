// Stand-in for the Adapty billing SDK (not served here). It is activated and keeps the
// integration ids it is given; it sells nothing, so every profile it reports is unpaid.
package com.adapty

import android.content.Context
import com.adapty.models.AdaptyConfig
import com.adapty.models.AdaptyIntegrationIdentifier

class AdaptyError(message: String) : Exception(message)

object Adapty {
    var isActivated = false
        private set
    val integrationIds = mutableMapOf<String, String>()

    @JvmStatic
    fun activate(context: Context, config: AdaptyConfig) {
        isActivated = true
    }

    @JvmStatic
    fun setIntegrationIdentifier(identifier: AdaptyIntegrationIdentifier, callback: (AdaptyError?) -> Unit) {
        integrationIds[identifier.key] = identifier.value
        callback(null)
    }
}
