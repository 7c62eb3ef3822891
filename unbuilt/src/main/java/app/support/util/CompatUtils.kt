/*
 * Groups unrelated helpers under one abstract class: overridable instance hooks, and static
 * companion functions for reflection lookups, Bundle building, drawable tinting, MP4 box scanning,
 * byte escaping, search-data persistence and notification-delegation setup. Among the instance
 * methods, only createClient depends on another: it forwards its arguments to buildClient, so a
 * subclass must override one of the two before a client can be built. The companion functions
 * share no state with each other. Several reflection helpers and saveSearchData first check
 * qc.a_2.b and pass unexpected throwables to qc.a_2.a, returning null or nothing instead of
 * throwing. saveSearchData hands its serialized map to saveToFile, which submits the work to an
 * executor.
 */
package app.support.util

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.telephony.TelephonyManager
import android.util.Size
import android.util.SizeF
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.CookieManager
import android.widget.TextView

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.container.Mp4Box

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale

import buttons.GradientButton

import theme.AccentColor
import theme.AppFontFamily
import theme.StartGradient
import theme.StopGradient
import theme.TitleColor

import tone.frequencyContainer
import tone.swipeHint
import tone.waveAnimation

import topbar.AppTopBar

import water.eject.speaker.cleaner.R

/**
 * Abstract so that callers get a subclass; each open member has a default, and buildClient's
 * default throws.
 */
abstract class CompatUtils {
    /**
     * Looks up the "phone" system service and casts it to TelephonyManager, so the cast throws if
     * that service is not a TelephonyManager.
     */
    open fun getNetworkType(context: Context): Int = (context.getSystemService("phone") as TelephonyManager).networkType

    /**
     * Passes every argument unchanged to buildClient and returns its result, so overriding
     * buildClient is enough to make this work.
     */
    open fun createClient(
        context: Context,
        looper: Looper,
        settings: rh.d_2,
        callbacks: Any?,
        connected: pe.k_2,
        failed: pe.l_2,
    ): pe.c_2 =
        buildClient(context, looper, settings, callbacks, connected, failed)

    /** Subclasses override to build the client. */
    open fun buildClient(
        context: Context,
        looper: Looper,
        settings: rh.d_2,
        callbacks: Any?,
        connected: pe.k_2,
        failed: pe.l_2,
    ): pe.c_2 = throw UnsupportedOperationException("buildClient must be implemented")

    /**
     * No-op by default; subclasses override it to react when an Activity is attached.
     */
    open fun onAttachActivity(activity: Activity) {}

    /**
     * Ignores the manager and returns 0, which is AudioManager.MODE_NORMAL.
     */
    open fun getDefaultAudioMode(manager: AudioManager): Int = 0

    companion object {
        @JvmStatic
        fun findExtensionByType(
            extensions: Collection<zo.c_2>,
            type: zo.d_2,
        ): zo.c_2 {
            // Holds the single match; a second match throws rather than letting the later entry
            // replace the earlier one.
            var result: zo.c_2? = null
            // Example: with three extensions whose types are A, B and A, asking for B returns the
            // second one, and asking for A throws on the third; asking for C throws after the
            // loop.
            for (extension in extensions) {
                if (extension.type != type) continue
                if (result != null) {
                    throw IllegalStateException("Multiple extensions handle the same extension type: $type")
                }
                result = extension
            }
            // Reached with null only when no extension's type equals the requested type.
            return result ?: throw IllegalStateException("No extensions handle the extension type: $type")
        }

        @JvmStatic
        fun findClassByFqName(
            module: oo.z_2,
            fqName: rp.c_2,
        ): oo.f_2? =
            if (fqName.a.c()) {
                // No lookup is made when fqName.a.c() is true, which also ends the recursion
                // below.
                null
            } else {
                // Looks up the package fragment for fqName.b() and casts it to ro.v_2; a different
                // fragment type throws ClassCastException.
                val packageFragment = module.Y(fqName.b()) as ro.v_2
                // First tries the short name fqName.a.g() directly in that package's scope,
                // keeping the result only if it is an oo.f_2.
                val contributedClassifier =
                    packageFragment.Z.b(
                        fqName.a.g(),
                        wo.c_2.FROM_BUILTINS,
                    ) as? oo.f_2
                // Otherwise resolves fqName.b() itself as a class through this same function, then
                // looks the short name up in the scope its j0() returns, so nested classes resolve
                // one level at a time.
                contributedClassifier
                    ?: findClassByFqName(module, fqName.b())
                        ?.j0()
                        ?.b(
                            fqName.a.g(),
                            wo.c_2.FROM_BUILTINS,
                        ) as? oo.f_2
            }

        @JvmStatic
        fun findContainingClass(declaration: oo.l_2): oo.i_2? {
            // A declaration with no parent has no containing class.
            val parent: oo.l_2 =
                declaration.i_3() ?: return null
            // A declaration that is itself an oo.e0_2 is treated as having no containing class.
            if (declaration is oo.e0_2) return null
            // Climbs the parent chain until it reaches the ancestor whose own parent is an
            // oo.e0_2; that ancestor is the candidate.
            val parentIsTopLevel = parent.i_3() is oo.e0_2
            if (!parentIsTopLevel) return findContainingClass(parent)
            // The candidate is returned only when it is an oo.i_2; any other kind gives null.
            if (parent is oo.i_2) return parent

            return null
        }

        @JvmStatic
        fun drawableToColorStateList(drawable: Drawable): ColorStateList? =
            when {
                // A plain ColorDrawable becomes a single-color list with no per-state colors.
                drawable is ColorDrawable -> {
                    ColorStateList.valueOf(drawable.color)
                }
                // Below API 29 (Q) nothing but ColorDrawable is converted.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> {
                    null
                }
                // From Q on, a drawable that passes d3.f_2.r has its container state read through
                // d3.f_2.d, and d3.f_2.b builds the result from that state.
                d3.f_2.r(drawable) -> {
                    val drawableContainerState = d3.f_2.d(drawable)
                    d3.f_2.b(drawableContainerState)
                }
                else -> null
            }

        @JvmStatic
        fun setDrawableTint(
            drawable: Drawable,
            color: Int,
        ) {
            // Drawable.setTint applies the color as the tint and replaces any earlier tint color.
            drawable.setTint(color)
        }

        @JvmStatic
        fun getDeclaredMethodOrNull(
            clazz: Class<*>,
            name: String,
            vararg parameterTypes: Class<*>?,
        ): Method? {
            // Returns null at once when qc.a_2.b reports true for this class, without touching
            // reflection.
            if (!qc.a_2.b(CompatUtils::class.java)) {
                try {
                    try {
                        // getDeclaredMethod finds methods of any visibility, but only ones
                        // declared on clazz itself, not inherited ones.
                        return clazz.getDeclaredMethod(name, *parameterTypes)
                    } catch (e: NoSuchMethodException) {
                        // Method not declared on this class.
                    }
                    return null
                } catch (e: Throwable) {
                    // Any other failure, such as a SecurityException, is passed to qc.a_2.a and
                    // turned into null.
                    qc.a_2.a(CompatUtils::class.java, e)
                    return null
                }
            }
            return null
        }

        @JvmStatic
        fun getMethodOrNull(
            clazz: Class<*>,
            name: String,
            vararg paramTypes: Class<*>?,
        ): Method? {
            // Same guard as getDeclaredMethodOrNull; a true result skips the lookup.
            if (!qc.a_2.b(CompatUtils::class.java)) {
                try {
                    try {
                        // getMethod finds only public methods, including ones inherited from
                        // superclasses and interfaces.
                        return clazz.getMethod(name, *paramTypes)
                    } catch (e: NoSuchMethodException) {
                        // No public method with this signature.
                    }
                    return null
                } catch (e: Throwable) {
                    qc.a_2.a(CompatUtils::class.java, e)
                    return null
                }
            }
            return null
        }

        @JvmStatic
        fun saveSearchData(ud: HashMap<String, String>) {
            // preMap maps each key to a comma-separated list of at most five tokens.
            val preMap: MutableMap<String, String> = sb.u_2.e
            val parser = sb.u_2.a
            // Stops before any work when qc.a_2.b reports true for sb.u_2.
            if (qc.a_2.b(sb.u_2::class.java)) return

            try {
                // Calls parser.b() first when the flag sb.u_2.c is still false, so the parser is
                // set up before c is used below.
                if (!sb.u_2.c.get()) {
                    parser.b()
                }
                for ((key, value) in ud) {
                    // Trimming drops leading and trailing characters at or below the space
                    // character, which covers spaces and ASCII control characters.
                    val trimmedVal = value.trim { it <= ' ' }
                    val token = lc.h0_2.M(parser.c(key, trimmedVal))
                    if (preMap.containsKey(key)) {
                        val preVal = preMap[key]
                        val tokens: Array<String> =
                            if (preVal == null) {
                                arrayOf()
                            } else {
                                // Splits the stored list on commas; for example "a,b,c" gives
                                // three tokens.
                                Regex(",").split(preVal).toTypedArray()
                            }
                        val tokensSet = linkedSetOf(*tokens)
                        if (tokensSet.contains(token)) return

                        val newVal = StringBuilder()
                        if (tokens.isEmpty()) {
                            newVal.append(token)
                        } else if (tokens.size < 5) {
                            newVal.append(preVal).append(",").append(token)
                        } else {
                            // Keep only the most recent values.
                            for (i in 1 until 5) {
                                newVal.append(tokens[i]).append(",")
                            }
                            newVal.append(token)
                            tokensSet.remove(tokens[0])
                        }
                        preMap[key] = newVal.toString()
                    } else {
                        // The first value for a key becomes a one-token list.
                        preMap[key] = token
                    }
                }
                // The whole map, including keys not in ud, is serialized with lc.h0_2.G and
                // written on each call.
                saveToFile(lc.h0_2.G(preMap))
            } catch (e: Throwable) {
                qc.a_2.a(sb.u_2::class.java, e)
            }
        }

        private fun saveToFile(json: String) {
            val parser = sb.u_2.a
            // Same guard pattern as saveSearchData, but checked against the parser object rather
            // than a class.
            if (qc.a_2.b(parser)) return

            try {
                // Creates sb.t_2 with the JSON and runs it on the executor from rb.r_2.c(), so
                // this call returns before that work finishes.
                rb.r_2.c().execute(sb.t_2(json, 0))
            } catch (e: Throwable) {
                qc.a_2.a(parser, e)
            }
        }

        @JvmStatic
        fun walkViewParents(
            baseInputConnection: InputConnection?,
            editorInfo: EditorInfo,
            textView: TextView,
        ) {
            // Walks the parent chain only when an input connection exists and the editor has no
            // hint text.
            if (baseInputConnection != null && editorInfo.hintText == null) {
                var currentParent = textView.parent
                while (currentParent is View) {
                    currentParent = currentParent.parent
                }
            }
        }

        @JvmStatic
        fun getClassOrNull(name: String): Class<*>? {
            // Returns null without loading when qc.a_2.b reports true for this class.
            if (!qc.a_2.b(CompatUtils::class.java)) {
                try {
                    try {
                        // Class.forName uses the caller's class loader and runs the class's static
                        // initializers.
                        return Class.forName(name)
                    } catch (e: ClassNotFoundException) {
                        // A missing class yields null; any other throwable goes to qc.a_2.a and
                        // also yields null.
                        return null
                    }
                } catch (e: Throwable) {
                    qc.a_2.a(CompatUtils::class.java, e)
                    return null
                }
            }
            return null
        }

        @JvmStatic
        fun getMissingArguments(
            entryMap: Map<String?, c9.j_2?>,
            isArgumentMissing: Function1<String?, Boolean>,
        ): ArrayList<String?> {
            // mutableMapOf keeps insertion order, so the result follows entryMap's iteration
            // order.
            val filteredArguments: MutableMap<String?, c9.j_2?> = mutableMapOf()
            entryMap.forEach { (name: String?, argument) ->
                if (!argument?.b!! && !argument.c) {
                    filteredArguments.put(name, argument)
                }
            }
            val missingArguments = ArrayList<String?>()
            for (name in filteredArguments.keys) {
                // Of those, each name the predicate reports as missing is added.
                if (isArgumentMissing(name)) {
                    missingArguments.add(name)
                }
            }
            return missingArguments
        }

        @JvmStatic
        fun getCookieManagerOrNull(): CookieManager? {
            val services: td.j_2 = td.j_2.C
            val util = services.c
            val currentUid = android.os.Process.myUid()
            // Root and system processes get no CookieManager.
            if (currentUid == 0 || currentUid == android.os.Process.SYSTEM_UID) {
                return null
            }

            try {
                // getInstance can throw, for example when no WebView implementation is available.
                return CookieManager.getInstance()
            } catch (e: Throwable) {
                // The failure is logged through yd.i_2.f and reported through services.h.e before
                // returning null.
                yd.i_2.f(
                    "Failed to obtain CookieManager.",
                    e,
                )
                services.h.e("ApiLevelUtil.getCookieManager", e)
                return null
            }
        }

        @JvmStatic
        fun buildAppIndexingRequest(
            tree: String?,
            tokenFactory: rb.a_2?,
            applicationId: String?,
        ): rb.z_2? {
            // A null tree means no request is built and null is returned.
            if (tree != null) {
                val request: rb.z_2 =
                    nf.a0_2.A(
                        tokenFactory,
                        String.format(
                            Locale.US,
                            "%s/app_indexing",
                            applicationId,
                        ),
                        null,
                        null,
                    )
                var params = request.d
                // Reuses the request's existing parameters if present, so their keys are kept and
                // the ones below are added or overwritten.
                if (params == null) {
                    params = Bundle()
                }
                params.putString("tree", tree)

                // rb.r_2.a() supplies both the PackageManager and the package name whose
                // versionName is reported.
                val packageName = rb.r_2.a()
                var version = ""
                // If the package cannot be found, app_version is sent as an empty string.
                try {
                    version =
                        packageName.packageManager
                            .getPackageInfo(packageName.packageName, 0)
                            .versionName
                } catch (e: PackageManager.NameNotFoundException) {
                }
                params.putString("app_version", version)

                params.putString("platform", "android")
                params.putString("request_type", "app_indexing")
                params.putString(
                    "device_session_id",
                    vb.d_2.a(),
                )
                // The parameters are assigned back, which matters when a new Bundle was created
                // above.
                request.d = params

                // Attaches a callback built with rb.w_2(2) before the request is returned unsent.
                request.j(rb.w_2(2))
                return request
            }
            return null
        }

        @JvmStatic
        fun getMethodSignature(m: Method): String =
            m.name +
                m.parameterTypes.joinToString(
                    "",
                    "(",
                    ")",
                    transform = io.c_2.E0,
                ) + uo.d_2.b(m.returnType)

        @JvmStatic
        fun invokeMethod(
            clazz: Class<*>,
            method: Method,
            obj: Any?,
            vararg args: Any?,
        ): Any? {
            // Skips the call and returns null when qc.a_2.b reports true for this class.
            if (qc.a_2.b(CompatUtils::class.java)) {
                return null
            }

            try {
                // clazz.cast rejects a receiver of the wrong type with ClassCastException, which
                // the Throwable branch reports; a null receiver passes, which suits static
                // methods.
                return method.invoke(clazz.cast(obj), *args)
            } catch (e: IllegalAccessException) {
            } catch (e: InvocationTargetException) {
            } catch (e: Throwable) {
                qc.a_2.a(CompatUtils::class.java, e)
            }
            return null
        }

        @JvmStatic
        fun loadClassOrNull(
            loader: ClassLoader,
            fqName: String,
        ): Class<*>? =
            try {
                // Passing false means the class is loaded but its static initializers are not run
                // yet.
                Class.forName(
                    fqName,
                    false,
                    loader,
                )
            } catch (e: ClassNotFoundException) {
                // Only ClassNotFoundException is caught; other linkage errors reach the caller.
                null
            }

        @JvmStatic
        fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
            // The pair count is used as the Bundle's initial capacity.
            val b = Bundle(pairs.size)
            for ((key, value) in pairs) {
                // Branch order matters: String is a CharSequence and goes to putCharSequence, and
                // arrays are Serializable, so the array branches must come before the Serializable
                // branch.
                when (value) {
                    null -> {
                        // A null value is stored as a null String under the key.
                        b.putString(key, null)
                    }
                    is Boolean -> {
                        b.putBoolean(key, value)
                    }
                    is Byte -> {
                        b.putByte(key, value)
                    }
                    is Char -> {
                        b.putChar(key, value)
                    }
                    is Double -> {
                        b.putDouble(key, value)
                    }
                    is Float -> {
                        b.putFloat(key, value)
                    }
                    is Int -> {
                        b.putInt(key, value)
                    }
                    is Long -> {
                        b.putLong(key, value)
                    }
                    is Short -> {
                        b.putShort(key, value)
                    }
                    is Bundle -> {
                        b.putBundle(key, value)
                    }
                    is CharSequence -> {
                        b.putCharSequence(key, value)
                    }
                    is Parcelable -> {
                        b.putParcelable(key, value)
                    }
                    is BooleanArray -> {
                        b.putBooleanArray(key, value)
                    }
                    is ByteArray -> {
                        b.putByteArray(key, value)
                    }
                    is CharArray -> {
                        b.putCharArray(key, value)
                    }
                    is DoubleArray -> {
                        b.putDoubleArray(key, value)
                    }
                    is FloatArray -> {
                        b.putFloatArray(key, value)
                    }
                    is IntArray -> {
                        b.putIntArray(key, value)
                    }
                    is LongArray -> {
                        b.putLongArray(key, value)
                    }
                    is ShortArray -> {
                        b.putShortArray(key, value)
                    }
                    is Array<*> -> {
                        val type =
                            value.javaClass.componentType!!
                        when {
                            Parcelable::class.java.isAssignableFrom(type) -> {
                                @Suppress("UNCHECKED_CAST")
                                b.putParcelableArray(key, value as Array<out Parcelable?>?)
                            }
                            String::class.java.isAssignableFrom(type) -> {
                                @Suppress("UNCHECKED_CAST")
                                b.putStringArray(key, value as Array<out String?>?)
                            }
                            CharSequence::class.java.isAssignableFrom(type) -> {
                                @Suppress("UNCHECKED_CAST")
                                b.putCharSequenceArray(key, value as Array<out CharSequence?>?)
                            }
                            // Other object arrays whose element type is Serializable are stored
                            // whole as one Serializable value.
                            Serializable::class.java.isAssignableFrom(type) -> {
                                b.putSerializable(key, value as Serializable)
                            }
                            else -> {
                                val valueType = type.canonicalName
                                throw IllegalArgumentException("Illegal value array type $valueType for key \"$key\"")
                            }
                        }
                    }
                    is Serializable -> {
                        b.putSerializable(key, value)
                    }
                    is IBinder -> {
                        b.putBinder(
                            key,
                            value,
                        )
                    }
                    is Size -> {
                        // Size and SizeF are written through k5.a_2 rather than directly on the
                        // Bundle.
                        k5.a_2.a(b, key, value)
                    }
                    is SizeF -> {
                        k5.a_2.b(b, key, value)
                    }
                    else -> {
                        // Any other type throws, naming the key and the canonical class name.
                        val valueType = value.javaClass.canonicalName
                        throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
                    }
                }
            }
            return b
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readIntArray(inputStream: InputStream): np.a_2 {
            // DataInputStream reads big-endian values, so the count and each element take four
            // bytes.
            val scanner = DataInputStream(inputStream)
            // The leading int is the element count; zero or a negative count gives an empty range
            // and an empty array.
            val size = scanner.readInt()
            // For example the bytes 00 00 00 02, 00 00 00 05, 00 00 00 07 give a two-element array
            // of 5 and 7; a stream that ends early throws EOFException.
            return np.a_2(
                *(1..size).map { scanner.readInt() }.toIntArray(),
            )
        }

        @JvmStatic
        fun initNotificationDelegation(context: Context) {
            val preferences = xa.b_2.u(context)
            // Returns early once "proxy_notification_initialized" is true in the preferences from
            // xa.b_2.u; this method never writes that flag.
            if (preferences.getBoolean("proxy_notification_initialized", false)) {
                return
            }
            val delegationEnabled =
                try {
                    // Reads the manifest meta-data of the application context's own package.
                    val applicationInfo: ApplicationInfo? =
                        context.applicationContext.packageManager?.getApplicationInfo(
                            context.applicationContext.packageName,
                            PackageManager.GET_META_DATA,
                        )
                    val metadata = applicationInfo?.metaData
                    if (metadata?.containsKey("firebase_messaging_notification_delegation_enabled") == true) {
                        // If metadata present, read the value specified.
                        metadata.getBoolean(
                            "firebase_messaging_notification_delegation_enabled",
                        )
                    } else {
                        // If metadata not present or unable to retrieve, default to true.
                        true
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // A package that cannot be found is handled like missing meta-data and enables
                    // delegation.
                    true
                }

            // From API 29 (Q) the task is created and run at once on the calling thread through
            // run(), not posted elsewhere.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val taskCompletionSource = rf.g_2()
                com.google.firebase.messaging.t_2(0, context, taskCompletionSource, delegationEnabled)
                    .run()
            } else {
                // Below Q only jc.b_2.v(null) is called, so no delegation work runs.
                jc.b_2.v(null)
            }
        }

        @JvmStatic
        fun hasMoovBox(
            input: r7.h_2,
            toEndOfInput: Boolean,
        ): Boolean {
            // The 16-byte scratch buffer holds an 8-byte header plus an optional 8-byte extended
            // size.
            val scratch = z6.o(16)
            var isFirstBox = true
            while (true) {
                // Resets the scratch buffer to 8 bytes before each new box header is read.
                scratch.J(8)
                // A false return from input.i for the header means the input ended before a full
                // box header, so no match is found.
                if (!input.i(scratch.a, 0, 8, true)) {
                    return false
                }
                // The first four bytes are the unsigned 32-bit box size and the next four are the
                // box type.
                var size: Long = scratch.B()
                val id: Int = scratch.m()
                var headerSize = 8
                // A size of 1 means the real size follows in the next 8 bytes.
                if (size == 1L) {
                    // 64-bit extended box size
                    if (!input.i(
                            scratch.a,
                            8,
                            8,
                            true,
                        )
                    ) {
                        return false
                    }
                    // With the extended size the header is 16 bytes, so a 40-byte box has a
                    // 24-byte body.
                    size = scratch.F()
                    headerSize = 8 + 8
                }

                // A size smaller than its own header, such as 0 or 4, is treated as malformed.
                if (size < headerSize) {
                    return false
                }
                // For example a box of size 24 with an 8-byte header has a 16-byte body.
                var bodySize = (size - headerSize).toInt()
                if (isFirstBox) {
                    // 'ftyp'
                    if (id != Mp4Box.TYPE_ftyp || bodySize < 8) {
                        return false
                    }
                    scratch.J(
                        4,
                    )
                    // Reads the next 4 body bytes into the scratch buffer for the brand check.
                    input.i(
                        scratch.a,
                        0,
                        4,
                        false,
                    )
                    // 'heic'
                    if (scratch.m() != 1751476579) {
                        return false
                    }
                    // Without toEndOfInput, a matching ftyp alone gives true; with it, scanning
                    // goes on for an mpvd box.
                    if (toEndOfInput) {
                        // The 4 brand bytes were already read, so with a 16-byte body 12 more
                        // bytes are skipped to reach the next box.
                        bodySize -= 4
                        input.a(
                            bodySize,
                            false,
                        )
                        isFirstBox = false
                        continue
                    }
                } else if (id != Mp4Box.TYPE_mpvd) {
                    // Skip every box other than 'mpvd'.
                    if (bodySize != 0) {
                        input.a(bodySize, false)
                    }
                    continue
                }
                // Reached for a matching ftyp when toEndOfInput is false, or for the first mpvd
                // box when it is true.
                return true
            }
        }

        @JvmStatic
        fun escapeBytes(bytes: androidx.datastore.preferences.protobuf.i_2): String {
            // Sized to one character per byte, the shortest possible output.
            val builder = StringBuilder(bytes.size())

            for (i in 0 until bytes.size()) {
                val b = bytes.a(i).toInt()
                // Common control characters, backslash and both quote characters get short
                // backslash escapes; other printable ASCII is copied as is.
                when (b) {
                    0x07 -> builder.append("\\a")
                    0x08 -> builder.append("\\b")
                    0x0C -> builder.append("\\f")
                    0x0A -> builder.append("\\n")
                    0x0D -> builder.append("\\r")
                    0x09 -> builder.append("\\t")
                    0x0B -> builder.append("\\v")
                    0x5C -> builder.append("\\\\")
                    0x27 -> builder.append("\\\'")
                    0x22 -> builder.append("\\\"")
                    in 0x20..0x7E -> builder.append(b.toChar())
                    else -> {
                        // Octal escape
                        builder.append('\\')
                        builder.append((((b ushr 6) and 0x3) + '0'.code).toChar())
                        builder.append((((b ushr 3) and 0x7) + '0'.code).toChar())
                        builder.append(((b and 0x7) + '0'.code).toChar())
                    }
                }
            }
            return builder.toString()
        }
    }
}
