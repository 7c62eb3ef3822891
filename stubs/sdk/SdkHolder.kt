// Stand-in for the push-notification SDK behind sdk.SdkHolder: it records that it was started
// with an app id and sends no pushes.
package sdk

import android.content.Context

class PushSdk {
    var appId: String? = null
        private set

    fun initWithContext(@Suppress("UNUSED_PARAMETER") context: Context, appId: String) {
        this.appId = appId
    }
}

object SdkHolder {
    val sdkLazy: Lazy<PushSdk> = lazy { PushSdk() }
}
