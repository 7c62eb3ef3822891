// Stand-in for the ad-mediation SDK's listener, which wraps the app's ads manager.
package ads

class AdsListener(val adsManager: Any)
