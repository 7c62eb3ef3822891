package links

// The legal pages the paywalls open in-app (placeholder hosts, as in the paywall's own link actions).
const val TERMS_URL = "https://company.example/terms-of-use"
const val PRIVACY_URL = "https://company.example/privacy-policy"
