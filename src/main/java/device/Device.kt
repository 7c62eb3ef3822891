package device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** A screen at least 600 dp wide on its shorter side counts as a tablet. */
fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

/** True when the active network can reach the internet. */
fun isNetworkAvailable(context: Context): Boolean {
    val connectivity = context.getSystemService(ConnectivityManager::class.java) ?: return false
    val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
