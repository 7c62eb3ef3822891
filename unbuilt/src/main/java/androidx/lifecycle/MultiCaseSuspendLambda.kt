/*
 * Packs many coroutine bodies into one two-argument SuspendLambda, with task picking the body that
 * invokeSuspend runs and p1 and p2 carrying its inputs. invoke goes through create, which copies
 * task and p2 into a new instance and gives it either the captured p1 or the call's first
 * argument, then runs that instance's invokeSuspend once. Each body casts its inputs to the types
 * it needs and returns a value or falls through to Unit. The bodies range from a lifecycle check
 * and a preference key test to FFT pitch detection on recorded audio, a JPEG save to MediaStore
 * and blocking waits.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.lifecycle

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.SurfaceView

import analytics.AnalyticsLogger
import app.audio.SoundRecorder
import app.billing.BillingStore
import billing.BillingStoreImpl
import callbacks.StateUpdateCallback
import paint.PaintHelper
import recorder.RecorderFactory
import app.support.util.SyncCallback
import sync.SurfaceSyncs

import com.google.android.gms.internal.ads.av0
import com.google.android.gms.internal.ads.gn1
import com.google.android.gms.internal.ads.xu0
import com.google.android.gms.internal.ads.yu0

import java.util.Collections
import java.util.concurrent.CancellationException

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.math.sqrt

import org.json.JSONObject

import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

/**
 * Several suspend lambda bodies sharing one class; [task] selects which body runs.
 */
class MultiCaseSuspendLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Copied by create into every new instance, so one lambda always runs the same body; the
     * Function2 constructor forces 9.
     */
    val task: Int
    /**
     * Left null by the two shorter constructors; for bodies other than 2, 6, 8 and 10, create
     * fills it from the call's first argument.
     */
    var p1: Any?
    val p2: Any?

    constructor(p1: Any?, p2: Any?, completion: Continuation<Any?>?, task: Int) : super(2, completion) {
        // super(2, completion) gives arity two, matching Function2 and the two-argument invoke.
        this.task = task
        this.p1 = p1
        this.p2 = p2
    }

    constructor(p2: Any?, completion: Continuation<Any?>?, task: Int) : super(2, completion) {
        this.task = task
        this.p1 = null
        this.p2 = p2
    }

    /**
     * Takes the block to run as p2 and always selects body 9.
     */
    constructor(function: Function2<*, *, *>, completion: Continuation<Any?>?) : super(2, completion) {
        this.task = 9
        this.p1 = null
        this.p2 = function
    }

    /**
     * Uses the completion passed in, so each run reports to its own caller, while task and p2
     * carry over unchanged.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // these bodies keep their captured first value instead of taking the receiver
        val p1 = if (task in setOf(2,6,8,10)) p1 else value
        return MultiCaseSuspendLambda(p1, p2, completion as Continuation<Any?>, task) as Continuation<Unit>
    }

    /**
     * Here p2 is the caller's continuation, not the captured p2; a value that is not a
     * Continuation throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Every call builds a fresh instance through create, so the values captured in this one
        // are never changed by a run.
        val result = (create(p1,p2 as Continuation<*>) as MultiCaseSuspendLambda).invokeSuspend(Result.success(Unit))
        if (task == 7) throw NullPointerException()
        return result
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed result is rethrown here before any body runs.
        result.getOrThrow()
        when (task) {
            0 -> {
                val scope = p1 as xq.v_2
                val owner = p2 as s_2
                val lifecycle = owner.d
                // Lifecycle.State compares by declaration order and only DESTROYED sorts before
                // INITIALIZED, so only a destroyed lifecycle reaches the else branch and xq.x_2.f
                // on the scope's context.
                if ((lifecycle as LifecycleRegistry).currentState.compareTo(Lifecycle.State.INITIALIZED) >= 0) {
                    lifecycle.addObserver(owner)
                }
                else{
                    xq.x_2.f(scope.E(), null)
                }

            }
            1 -> {
                val preferences = (p1 as c6.b_2).a()
                val keyNames = preferences.keys.map { (it as c6.e_2).a }
                // For example, stored names [a, b] give true for keys {c}, false for keys {a}, and
                // false for an empty keys set.
                val keys = p2 as Set<*>
                // When p2 is the object b6.j_2.a, the answer is always true; otherwise it is true
                // only if some requested key is absent from the stored preference names.
                return if (keys !== b6.j_2.a) return keys.any { (it as String) !in keyNames } else true
            }
            2 -> {
                val surfaceView = p1 as SurfaceView
                // A null root surface control skips the whole branch, leaving state as it was.
                val rootSurfaceControl = RecorderFactory.getRootSurfaceControl(surfaceView)
                if (rootSurfaceControl != null) {
                    val state = p2 as f2.z0_2
                    val sscg = SurfaceSyncs.newSyncGroup()
                    // The group is published to state only after the root surface control joins
                    // it; a failed add throws and leaves state untouched.
                    if (!SurfaceSyncs.add(sscg, rootSurfaceControl, SyncCallback(18))) {
                        throw IllegalStateException("Failed to add rootSurfaceControl to SurfaceSyncGroup")
                    }
                    // Storing the group, then invalidating, then applying the transaction on draw
                    // keeps the change tied to the redraw that invalidate requests.
                    state.value = sscg
                    surfaceView.invalidate()
                    val transaction = PaintHelper.newTransaction()
                    RecorderFactory.applyTransactionOnDraw(rootSurfaceControl, transaction)
                }
            }
            3 -> {
                val scope = p1 as xq.v_2
                val recorder = p2 as SoundRecorder
                // The buffer is allocated once and reused, so each read overwrites the previous
                // block's samples.
                val bufferSize = recorder.recordBufferSize
                val audioBuffer = ShortArray(bufferSize)
                // Every pass, skipped ones included, rechecks xq.x_2.s(scope), and the loop ends
                // when it returns false.
                while (xq.x_2.s(scope))   {
                    // A null recorder or a read of zero or fewer samples skips this pass without
                    // reporting, and the loop polls again while the scope is active.
                    val read = (recorder.audioRecord?.read(audioBuffer, 0, bufferSize) ?: 0).takeIf { it > 0 } ?: continue
                    var sum = 0.0
                    for (i in 0 until read) { sum += Math.abs(audioBuffer[i].toDouble()) }
                    // mean is the average absolute sample in 16-bit units; samples of 150 and -50
                    // give 100, which is just loud enough to go on.
                    val mean = sum / read
                    // too quiet: report no detected frequency
                    if (mean < 100.0) {
                        recorder.peak.i(null, 0.0)
                        continue
                    }

                    fun DoubleArray.applyHanningWindow(size: Int) {
                        for (i in 0 until size) {
                            // Hann weights run from 0 at both ends to 1 in the middle, which
                            // tapers the edges of the block before the transform.
                            val multiplier = 0.5 * (1 - kotlin.math.cos(2 * Math.PI * i / (size - 1)))
                            this[i] *= multiplier
                        }
                    }

                    fun computeFFT(input: DoubleArray, fftSize: Int): DoubleArray {
                        // A power of two shares no set bits with itself minus one, so 1024 passes
                        // and 1000 throws IllegalArgumentException; 0 also passes and yields an
                        // empty spectrum.
                        require(fftSize and (fftSize - 1) == 0) { "FFT size must be a power of 2" }
                        val dat = DoubleArray(fftSize * 2) // real + imaginary interleaved
                        for (i in 0 until fftSize) {
                            dat[2 * i] = input[i] // real part
                            dat[2 * i + 1] = 0.0  // imaginary part
                        }

                        // Bit-reversal permutation
                        var j = 0
                        // The last index reverses to itself, so it is never swapped and the loop
                        // stops one short.
                        for (i in 0 until fftSize - 1) {
                            // Swapping only when i < j moves each pair once; for fftSize 8, index
                            // 1 trades with 4 and 3 trades with 6.
                            if (i < j) {
                                var temp = dat[2 * i]; dat[2 * i] = dat[2 * j]; dat[2 * j] = temp
                                temp = dat[2 * i + 1]; dat[2 * i + 1] = dat[2 * j + 1]; dat[2 * j + 1] = temp
                            }
                            // These steps add one to j counting from the top bit down, so for
                            // fftSize 8, j takes 0, 4, 2, 6, 1, 5, 3 as i goes from 0 to 6.
                            var m = fftSize shr 1
                            while (m >= 1 && j >= m) {
                                j -= m
                                m = m shr 1
                            }
                            j += m
                        }

                        // Cooley-Tukey FFT
                        var len = 2
                        // Each stage doubles the butterfly span, from 2 up to fftSize, merging
                        // pairs of half-size transforms.
                        while (len <= fftSize) {
                            val theta = -2 * Math.PI / len
                            var k = 0
                            while (k < fftSize) {
                                for (i in 0 until len / 2) {
                                    val angle = theta * i
                                    val c = kotlin.math.cos(angle)
                                    val s = kotlin.math.sin(angle)
                                    val evenReal = dat[2 * (k + i)]
                                    val evenImag = dat[2 * (k + i) + 1]
                                    val oddReal = dat[2 * (k + i + len / 2)]
                                    val oddImag = dat[2 * (k + i + len / 2) + 1]
                                    // t is the odd value rotated by angle, the complex product (c
                                    // + is)(oddReal + i oddImag).
                                    val tReal = c * oddReal - s * oddImag
                                    val tImag = s * oddReal + c * oddImag
                                    // The pair is overwritten in place, with even + t in the lower
                                    // half and even - t in the upper half.
                                    dat[2 * (k + i)] = evenReal + tReal
                                    dat[2 * (k + i) + 1] = evenImag + tImag
                                    dat[2 * (k + i + len / 2)] = evenReal - tReal
                                    dat[2 * (k + i + len / 2) + 1] = evenImag - tImag
                                }
                                k += len
                            }
                            len *= 2
                        }

                        // Compute magnitude spectrum
                        val spectrum = DoubleArray(fftSize / 2)
                        for (i in spectrum.indices) {
                            val real = dat[2 * i]
                            val imag = dat[2 * i + 1]
                            spectrum[i] = sqrt(real * real + imag * imag)
                        }
                        return spectrum
                    }

                    val fftSize = recorder.fftSize
                    // Samples past fftSize are ignored, and a shorter read is zero-padded up to
                    // fftSize; dividing by 32768 scales 16-bit samples into [-1, 1).
                    val windowLength = if (read > fftSize) fftSize else read
                    val windowed = DoubleArray(fftSize) { i ->
                        if (i < windowLength) audioBuffer[i] / 32768.0 else 0.0
                    }

                    // A window of length 1 would divide by zero in size - 1, so a single sample is
                    // left unwindowed.
                    if (windowLength > 1) {
                        windowed.applyHanningWindow(windowLength)
                    }

                    val magnitude = computeFFT(windowed, fftSize)
                    // For example, 44100 Hz over 4096 points gives about 10.77 Hz per bin, so 80
                    // to 2000 Hz covers bins 7 through 185.
                    val frequencyResolution = (recorder.sampleRate.toDouble() / fftSize)

                    val minFreq = 80.0; val maxFreq = 2000.0
                    // toInt truncates, so in the 44100 Hz example bin 7 sits at about 75 Hz, a
                    // little below minFreq.
                    val minIndex = (minFreq / frequencyResolution).toInt()
                    // Capping at the last bin keeps a low sample rate from indexing past the
                    // spectrum.
                    val maxIndex = (maxFreq / frequencyResolution).toInt().coerceAtMost(magnitude.size - 1)

                    // If no bin in range rises above zero, peakIndex stays 0 and the detected
                    // frequency comes out as 0.0.
                    var peakIndex = 0
                    var peakMagnitude = 0.0
                    // If minIndex ends up above maxIndex, the range is empty, nothing is scanned
                    // and the result is 0.0.
                    for (i in minIndex..maxIndex) {
                        // The strict comparison keeps the lowest bin when two bins tie.
                        if (magnitude[i] > peakMagnitude) {
                            peakIndex = i
                            peakMagnitude = magnitude[i]
                        }
                    }

                    // The average covers all bins, including those outside 80 to 2000 Hz.
                    val avg = magnitude.average()

                    // The peak must reach twice the mean magnitude over all bins; a weaker peak is
                    // reported as 0.0.
                    val detected = if (peakMagnitude < avg * 2.0) 0.0 else peakIndex * frequencyResolution

                    recorder.peak.i(null, detected)
                }
            }
            4 -> {
                // Body 4 removes key and body 5 below puts a value; both call b() on the yu0
                // before editing e's map and return what d() gives.
                val builder = (p1 as av0).r() as yu0
                val map = Collections.unmodifiableMap((builder.e as av0).A())
                // gn1 receives a read-only view of e's map, taken before the edit.
                gn1(map)
                val key = p2 as String
                builder.b()
                (builder.e as av0).D().remove(key)
                return builder.d() as av0
            }
            5 -> {
                val builder = (p1 as av0).r() as yu0
                val map = Collections.unmodifiableMap((builder.e as av0).A())
                gn1(map)
                val value = p2 as xu0
                // The key comes from the value's own C(), so putting a value replaces any earlier
                // one with the same key.
                val key = value.C()
                builder.b()
                (builder.e as av0).D().put(key, value)
                return builder.d() as av0
            }
            // p1 is the Context captured at construction, since create keeps p1 for this body.
            6 -> {
                // The logged screen_id is h() plus one, so 0 is sent as 1.
                AnalyticsLogger.logEvent(p1 as Context,"onboarding_screen_id",JSONObject().put("screen_id",((p2 as v1.w_2).v.c as f2.f1_2).h() + 1))
            }
            7 -> {
                throw NullPointerException()
            }
            // Here p1 is the captured store kept by create; a BillingStore that is not a
            // BillingStoreImpl throws ClassCastException.
            8 -> {
                val placement = PaywallPlacement.QUICK_ACTION
                val callback = StateUpdateCallback(p2 as f2.z0_2, 3)
                val store = p1 as BillingStore as BillingStoreImpl
                // The callback is set for QUICK_ACTION before showPaywall, so it is in place when
                // the paywall for that placement is shown.
                store.setCallback(placement, callback)
                store.showPaywall(placement)
            }
            9 -> {
                // The double-bang throws if the scope's context has no ContinuationInterceptor.
                val currentContext = (p1 as xq.v_2).E()[ContinuationInterceptor]!!
                val supervisor = xq.x_2.a()
                xq.x_2.t(xq.t0_2.d,currentContext, xq.w_2.UNDISPATCHED,br.e_2(supervisor,(p2 as Function2<Any?,Any?,Any?>),null))
                // an interrupted blocking wait is retried until the result is complete
                while (!supervisor.R()) {
                    try {
                        // The first wait that completes without interruption returns its value
                        // directly from inside the loop.
                        return xq.x_2.y(currentContext, ar.m_2(supervisor, null, 15))
                    } catch (e: InterruptedException) {
                        continue
                    }
                }
                // Reached when supervisor.R() is already true before a wait returns, including
                // before the first wait.
                return supervisor.G()
            }
            // p1 is the captured Context kept by create, and p2 is the Bitmap to save.
            10 -> {
                return try {
                    val contentResolver = (p1 as Context).contentResolver
                    val timestamp = System.currentTimeMillis()
                    val filename = "ClearWave_$timestamp.jpg"
                    val contentValues = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/ClearWave")
                            // IS_PENDING 1 keeps the new image hidden from other apps until it is
                            // cleared after writing; below Q neither flag is set.
                            put(MediaStore.MediaColumns.IS_PENDING, 1)
                        }
                    }
                    // If the insert yields no Uri, nothing is written and the result is false.
                    val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return false
                    // A null output stream skips compress, yet IS_PENDING is still cleared and the
                    // result is true.
                    contentResolver.openOutputStream(imageUri)?.use { outputStream ->
                        (p2 as Bitmap).compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val update = ContentValues().apply {
                            put(MediaStore.MediaColumns.IS_PENDING, 0)
                        }
                        contentResolver.update(imageUri, update, null, null)
                    }

                    true
                } catch (e: Exception) {
                    // Any Exception from the insert, the write or the update is printed and turned
                    // into false.
                    e.printStackTrace()
                    false
                }
            }
            11 -> {
                val currentContext = (p1 as xq.v_2).E()
                val block = p2 as MultiCaseFunction
                try {
                    // interrupt this thread when the job of the context is cancelled
                    val threadState = xq.q1_2()
                    // The handle is stored on threadState so that l() in the finally can release
                    // it once the block ends.
                    threadState.X = xq.x_2.q(xq.x_2.n(currentContext), true, threadState)
                    val updater = xq.q1_2.Y
                    while (true) {
                        // States 0, 2 and 3 go on to run the block; a failed compareAndSet on 0
                        // reads again, and any other state goes to xq.q1_2.m and throws.
                        val state = updater.get(threadState)
                        if (state != 0) {
                            if (state != 2 && state != 3) {
                                xq.q1_2.m(state)
                                throw NullPointerException()
                            }
                        } else if (!updater.compareAndSet(threadState, state, 0)) {
                            continue
                        }
                        try {
                            // The block runs at most once, since this return or its exception
                            // leaves the loop.
                            return block.invoke()
                        } finally {
                            // l() runs whether the block returns or throws.
                            threadState.l()
                        }
                    }
                } catch (e: InterruptedException) {
                    // The interrupt is rethrown as a CancellationException with the
                    // InterruptedException kept as its cause.
                    val cj = CancellationException("Blocking call was interrupted due to parent cancellation")
                    cj.initCause(e)
                    throw cj
                }
            }
            else -> {
                // A null or non-d_2 first value yields false; otherwise its a is compared against
                // that of p2.
                val state = p1 as y5.b1_2?
                return state is y5.d_2 && state.a <= (p2 as y5.b1_2).a
            }
        }
        // Bodies that return nothing end here with Unit.
        return Unit
    }

}
