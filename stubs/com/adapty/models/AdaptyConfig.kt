// Stand-in for the Adapty billing SDK's configuration (the SDK is not served here).
package com.adapty.models

class AdaptyConfig private constructor() {
    class Builder(@Suppress("UNUSED_PARAMETER") apiKey: String) {
        /**
         * Drops the API key, which Adapty's builder keeps for activation.
         */
        fun build(): AdaptyConfig = AdaptyConfig()
    }
}

class AdaptyIntegrationIdentifier private constructor() {
    companion object {
        @JvmStatic
        fun appsflyerId(@Suppress("UNUSED_PARAMETER") value: String) = AdaptyIntegrationIdentifier()
    }
}
