/*
 * Measures sound from the microphone. After start, a coroutine on the IO dispatcher reads 16-bit
 * mono buffers, turns each into a decibel level and a dominant frequency and publishes them under
 * a lock on the meter; stop cancels that loop under the same lock and releases the recorder.
 * Callers poll sampleAmplitude to fold the latest level into the running average, minimum and
 * maximum of the measurement. The companion's level and FFT routines depend only on the buffer
 * passed in.
 */
package water.eject.speaker.cleaner.core.util

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlin.math.log10
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The microphone level meter shared by the sound meter and the decibel camera: the current level in
 * dB, the average, minimum and maximum of one measurement, and the dominant frequency.
 */
interface DecibelMeter {
    val currentDecibel: StateFlow<Float>
    val averageDecibel: StateFlow<Int>
    val minDecibel: StateFlow<Int>
    val maxDecibel: StateFlow<Int>
    val frequency: StateFlow<Double>
    fun start()
    fun stop()
    fun sampleAmplitude()
}

/**
 * Reads the microphone on a background thread: each buffer gives a level and the FFT peak. Each
 * [sampleAmplitude] call takes the latest level into the readings of the measurement that [start]
 * began.
 */
class DefaultDecibelMeter(private val context: Context) : DecibelMeter {
    val sampleRate = 44100
    val fftSize = 4096
    /**
     * Counted in samples and never below fftSize, so one read can fill a whole 4096-point block; a
     * negative error code from getMinBufferSize loses to fftSize.
     */
    val recordBufferSize = maxOf(
        fftSize,
        AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
    )
    /**
     * Non-null while a measurement runs; start and sampleAmplitude use it as the running check.
     */
    var audioRecord: AudioRecord? = null
    val peak = MutableStateFlow(0.0)
    override val frequency: StateFlow<Double> = peak
    override val currentDecibel = MutableStateFlow(0f)
    override val averageDecibel = MutableStateFlow(0)
    override val minDecibel = MutableStateFlow(0)
    override val maxDecibel = MutableStateFlow(0)

    // The level of the latest buffer read, null until the first read of a measurement.
    @Volatile private var level: Float? = null
    /**
     * Running count and total for the average; only start resets them, so after stop the last
     * average, minimum and maximum stay on display.
     */
    private var samples = 0
    private var sum = 0.0
    private var scope: CoroutineScope? = null

    override fun start() {
        // A second start while recording returns here and keeps the measurement in progress.
        if (audioRecord != null) return
        samples = 0
        sum = 0.0
        // Cleared so a level left from the previous measurement is not counted before this one's
        // first read.
        level = null
        // recordBufferSize counts 16-bit samples, so recordBufferSize * 2 bytes holds one full
        // buffer.
        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, recordBufferSize * 2,
        )
        record.startRecording()
        audioRecord = record
        // The scope on the IO dispatcher keeps the blocking reads off the caller's thread, and it
        // is kept so stop can cancel it.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO).also { it.launch { readLoop(record) } }
    }

    override fun stop() {
        // Under the lock, so the reading loop publishes nothing after this reset.
        synchronized(this) {
            scope?.cancel()
            scope = null
            level = null
            currentDecibel.value = 0f
            peak.value = 0.0
        }
        // Stopped and released outside the lock, then cleared so the next start can open a new
        // recorder.
        audioRecord?.let { it.stop(); it.release() }
        audioRecord = null
    }

    override fun sampleAmplitude() {
        // Nothing is recorded until the loop has read one buffer, nor after stop has cleared the
        // level.
        val db = level ?: return
        if (audioRecord == null) return
        currentDecibel.value = db
        val rounded = db.roundToInt()
        samples++
        sum += db
        averageDecibel.value = (sum / samples).roundToInt()
        // For levels 60.4, 72.6 and 55.0 the rounded readings are 60, 73 and 55, giving minimum
        // 55, maximum 73 and average 188.0 / 3 ≈ 62.7, rounded to 63; the first reading replaces
        // whatever the previous measurement left.
        minDecibel.value = if (samples == 1) rounded else minOf(minDecibel.value, rounded)
        maxDecibel.value = if (samples == 1) rounded else maxOf(maxDecibel.value, rounded)
    }

    private fun CoroutineScope.readLoop(record: AudioRecord) {
        val audioBuffer = ShortArray(recordBufferSize)
        while (isActive) {
            // A read of zero or fewer samples skips this pass without reporting, and the loop
            // polls again while the scope is active.
            val read = record.read(audioBuffer, 0, recordBufferSize).takeIf { it > 0 } ?: continue
            val db = decibels(audioBuffer, read)
            val hz = peakFrequency(audioBuffer, read, fftSize, sampleRate)
            // Holding the meter's lock and checking isActive here means a stop that has already
            // run keeps its reset level and peak; the return ends the whole loop, not just this
            // pass.
            synchronized(this@DefaultDecibelMeter) {
                if (!isActive) return
                level = db
                peak.value = hz
            }
        }
    }

    companion object {
        /** 20·log10 of the RMS of 16-bit samples relative to one step, kept in 0..120. */
        fun decibels(samples: ShortArray, count: Int): Float {
            var squares = 0.0
            // For example, samples all at 1000 give an RMS of 1000 and 60 dB, while an RMS below
            // one step, as in silence, returns 0 instead of a negative level; readLoop only passes
            // a count above zero.
            for (i in 0 until count) squares += samples[i].toDouble() * samples[i]
            val rms = sqrt(squares / count)
            return if (rms < 1.0) 0f else (20 * log10(rms)).toFloat().coerceIn(0f, 120f)
        }

        /** The FFT peak between 80 and 2000 Hz, or 0.0 for a quiet or toneless block. */
        fun peakFrequency(audioBuffer: ShortArray, read: Int, fftSize: Int, sampleRate: Int): Double {
            // The mean absolute sample is the loudness gate: below 100 on a 32768 full scale the
            // block counts as silence.
            var sum = 0.0
            for (i in 0 until read) { sum += Math.abs(audioBuffer[i].toDouble()) }
            val mean = sum / read
            // too quiet: report no detected frequency
            if (mean < 100.0) return 0.0

            fun DoubleArray.applyHanningWindow(size: Int) {
                for (i in 0 until size) {
                    // Hann weights run from 0 at both ends to 1 in the middle, which
                    // tapers the edges of the block before the transform.
                    val multiplier = 0.5 * (1 - kotlin.math.cos(2 * Math.PI * i / (size - 1)))
                    this[i] *= multiplier
                }
            }

            fun computeFFT(input: DoubleArray, fftSize: Int): DoubleArray {
                // A power of two has a single bit set, so 4096 and 4095 gives 0 and passes, while
                // 4000 fails.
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
                    // Each pair is swapped once, when i < j, putting every element at its
                    // bit-reversed index; with 8 points index 1 (001) trades with 4 (100) and 3
                    // (011) with 6 (110). The steps below add one to j in reversed bit order.
                    if (i < j) {
                        var temp = dat[2 * i]; dat[2 * i] = dat[2 * j]; dat[2 * j] = temp
                        temp = dat[2 * i + 1]; dat[2 * i + 1] = dat[2 * j + 1]; dat[2 * j + 1] = temp
                    }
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
                    // The negative angle makes this the forward transform.
                    val theta = -2 * Math.PI / len
                    var k = 0
                    while (k < fftSize) {
                        for (i in 0 until len / 2) {
                            val angle = theta * i
                            val c = kotlin.math.cos(angle)
                            val s = kotlin.math.sin(angle)
                            // Butterfly: the odd value is rotated by the twiddle at angle theta·i,
                            // then even plus it fills the lower half of the span and even minus it
                            // the upper half.
                            val evenReal = dat[2 * (k + i)]
                            val evenImag = dat[2 * (k + i) + 1]
                            val oddReal = dat[2 * (k + i + len / 2)]
                            val oddImag = dat[2 * (k + i + len / 2) + 1]
                            val tReal = c * oddReal - s * oddImag
                            val tImag = s * oddReal + c * oddImag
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
                // Only the first half of the bins is kept, as the upper half of a real signal's
                // transform mirrors it.
                for (i in spectrum.indices) {
                    val real = dat[2 * i]
                    val imag = dat[2 * i + 1]
                    spectrum[i] = sqrt(real * real + imag * imag)
                }
                return spectrum
            }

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
            val frequencyResolution = (sampleRate.toDouble() / fftSize)

            val minFreq = 80.0; val maxFreq = 2000.0
            // Truncation can start the search slightly below 80 Hz: at 44100 Hz and 4096 points
            // bin 7 is about 75 Hz.
            val minIndex = (minFreq / frequencyResolution).toInt()
            // Capping at the last bin keeps a low sample rate from indexing past the
            // spectrum.
            val maxIndex = (maxFreq / frequencyResolution).toInt().coerceAtMost(magnitude.size - 1)

            // If no bin in range rises above zero, peakIndex stays 0 and the detected
            // frequency comes out as 0.0.
            var peakIndex = 0
            var peakMagnitude = 0.0
            for (i in minIndex..maxIndex) {
                if (magnitude[i] > peakMagnitude) {
                    peakIndex = i
                    peakMagnitude = magnitude[i]
                }
            }

            // The mean runs over all 2048 bins, not only the searched range; a passing peak at bin
            // 41 reports 41 × 10.77 ≈ 441.4 Hz, so results always land on multiples of the bin
            // width.
            val avg = magnitude.average()

            // The peak must reach twice the mean magnitude over all bins; a weaker peak is
            // reported as 0.0.
            return if (peakMagnitude < avg * 2.0) 0.0 else peakIndex * frequencyResolution
        }
    }
}
