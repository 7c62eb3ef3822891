// Stand-in for the ad-mediation SDK's listener, which wraps the app's ads manager.
package ads

class AdsListener(@Suppress("UNUSED_PARAMETER") adsManager: Any)
