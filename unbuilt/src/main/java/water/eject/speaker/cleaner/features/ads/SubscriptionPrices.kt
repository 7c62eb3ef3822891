/*
 * Groups display price strings per subscription period and a currency symbol, each empty by
 * default.
 */
package water.eject.speaker.cleaner.features.ads

data class SubscriptionPrices(
    val weekPrice: String = "",
    val monthPrice: String = "",
    val sixMonthPrice: String = "",
    val yearPrice: String = "",
    val currencySymbol: String = ""
)
