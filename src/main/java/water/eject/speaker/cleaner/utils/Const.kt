/*
 * Shared constants for player progress math, text sharing, subscription product ids and price
 * label parsing, plus keys and counts read elsewhere.
 */
package water.eject.speaker.cleaner.utils

const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
const val VERIFY_PROGRESS_TIMEOUT_MS = 500L
/**
 * Progress is reported as a whole number from 0 up to this value.
 */
const val MAX_PERCENTS = 100
const val ZERO = 0
const val INTENT_TYPE_TEXT = "text/plain"
const val NEW_LINE_CHAR = '\n'
const val PREMIUM_PRODUCT_ID = "water_eject_one_year_subscription_9_99"
const val PREMIUM_PRODUCT_MONTH_ID = "water_eject_one_month_subscription"
const val PRICE_LABEL_SEPARATOR = '/'
const val APPODEAL_ID_KEY = "YOUR_APPODEAL_APP_KEY"
const val SHOW_AD_COUNT = 3
const val SHOW_PREMIUM_COUNT = 5
