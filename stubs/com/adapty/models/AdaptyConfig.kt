// Stand-in for the Adapty billing SDK's configuration (the SDK is not served here).
package com.adapty.models

class AdaptyConfig private constructor(val apiKey: String) {
    class Builder(private val apiKey: String) {
        fun build(): AdaptyConfig = AdaptyConfig(apiKey)
    }
}

class AdaptyIntegrationIdentifier private constructor(val key: String, val value: String) {
    companion object {
        @JvmStatic
        fun appsflyerId(value: String) = AdaptyIntegrationIdentifier("appsflyer_id", value)

        @JvmStatic
        fun firebaseAppInstanceId(value: String) = AdaptyIntegrationIdentifier("firebase_app_instance_id", value)
    }
}
