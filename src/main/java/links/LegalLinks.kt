package links

// The legal pages the paywalls open in-app (the same addresses as the settings screen).
const val TERMS_URL = "https://publisher.example/terms-of-use"
const val PRIVACY_URL = "https://publisher.example/privacy-policy"
