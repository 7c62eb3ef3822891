/*
 * Turns constraints into an e_2 producer wrapped in c_2 with an empty context, -2 and SUSPEND, and
 * reports which work specs it handles from j.a().
 */
package work.constraints

import android.net.ConnectivityManager
import app.flowops.c_2
import app.flow.e_2
import kotlin.coroutines.EmptyCoroutineContext
import xa.p_2
import zq.a_2

class NetworkConstraintController(@JvmField val connectivityManager: ConnectivityManager) : ua.d_2 {

    override fun a(constraints: pa.f_2): c_2 {
        val producer = e_2(constraints, this, null, 28)
        return c_2(producer, EmptyCoroutineContext, -2, a_2.SUSPEND)
    }

    // Applies only to work that requires a network request.
    override fun b(workSpec: p_2): Boolean = workSpec.j.a() != null
}
