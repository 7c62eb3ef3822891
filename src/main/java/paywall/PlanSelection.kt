package paywall

/** The plan a paywall continues with, and the store product it buys. */
sealed class PlanSelection(val productId: String) {
    /** The weekly subscription, which starts with the free trial. */
    data object Weekly : PlanSelection("water_eject_one_week_subscription")

    data object Yearly : PlanSelection("water_eject_one_year_subscription")
}
