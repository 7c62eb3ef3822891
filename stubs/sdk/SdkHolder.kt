// Stand-in for the push-notification SDK behind sdk.SdkHolder: it starts and sends no pushes.
package sdk

import android.content.Context

class PushSdk {
    fun initWithContext(@Suppress("UNUSED_PARAMETER") context: Context, @Suppress("UNUSED_PARAMETER") appId: String) {}
}

object SdkHolder {
    val sdkLazy: Lazy<PushSdk> = lazy { PushSdk() }
}
