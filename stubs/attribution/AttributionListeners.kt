// Stand-in for the attribution SDK's conversion-listener holder: a listener that ignores the
// (never sent) conversion data.
package attribution

import com.appsflyer.AppsFlyerConversionListener

object AttributionListeners {
    val attributionListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {}
}
