/*
 * Captures 16 kHz mono 16-bit PCM from the microphone as a cold Flow of byte chunks that another
 * thread can stop. recordAudio creates an AudioRecord and publishes it in recordRef, then reads
 * chunks on the IO dispatcher until cancelled or stopped, and releases the record in its finally
 * block. stopRecording sets the shared stopped flag and stops the published record. onStart clears
 * the flag at the start of each collection, so a stop issued before collecting does not carry
 * over.
 */
package app.service

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import app.landemex.LogRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max

class VoiceInputRecorder {
    companion object {
        private const val TAG = "VoiceInputRecorder"
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT
        /**
         * At 16000 samples per second and 2 bytes per sample, 1600 bytes is 50 ms of audio.
         */
        private const val CHUNK_BYTES = 1600
        /**
         * The record buffer is max(1600, minBufferSize) times 4. For a minimum of 1280 that gives
         * 6400 bytes, or 200 ms.
         */
        private const val BUFFER_MULTIPLIER = 4

        /**
         * createRecord tries these sources in order; only MIC is listed.
         */
        private val AUDIO_SOURCES = intArrayOf(
            MediaRecorder.AudioSource.MIC
        )
    }

    private val recordRef = AtomicReference<AudioRecord?>(null)
    private val stopped = AtomicBoolean(false)

    fun recordAudio(): Flow<ByteArray> = flow {
        // If no source initializes, this throws inside the flow and the collector receives the
        // failure.
        val audioRecord = checkNotNull(createRecord()) { "AudioRecord is not initialized." }
        // Published so stopRecording, called from another thread, can reach and stop it.
        recordRef.set(audioRecord)
        try {
            audioRecord.startRecording()
            val buffer = ByteArray(CHUNK_BYTES)
            while (currentCoroutineContext().isActive && !stopped.get()) {
                val read = audioRecord.read(buffer, 0, buffer.size)
                when {
                    // copyOf(read) gives each emitted array exactly the bytes read, independent of
                    // the reused buffer.
                    read > 0 -> emit(buffer.copyOf(read))
                    // A zero-length read loops back to recheck cancellation and the stopped flag.
                    read == 0 -> continue
                    // Each negative code becomes an exception that ends the flow. The finally
                    // block still releases the record.
                    read == AudioRecord.ERROR_INVALID_OPERATION ->
                        error("AudioRecord read invalid operation.")
                    read == AudioRecord.ERROR_BAD_VALUE ->
                        throw IllegalArgumentException("AudioRecord read bad value.")
                    read == AudioRecord.ERROR_DEAD_OBJECT ->
                        error("AudioRecord read dead object.")
                    else -> error("AudioRecord read failed: $read")
                }
            }
        } finally {
            // Clears the reference only if it still holds this record; release failures are
            // caught.
            recordRef.compareAndSet(audioRecord, null)
            releaseRecord(audioRecord)
        }
    }.flowOn(Dispatchers.IO).onStart { stopped.set(false) }

    fun stopRecording() {
        // The flag is set first so the loop exits on its next check; stopping the record
        // unblocks a pending read, and the flow itself releases it.
        stopped.set(true)
        // Stop failures are ignored, for example when the flow has already released the record.
        recordRef.get()?.let { runCatching { it.stop() } }
    }

    // Returns the first record that initialized successfully; others are released.
    private fun createRecord(): AudioRecord? {
        // firstNotNullOfOrNull stops at the first source that yields an initialized record.
        return AUDIO_SOURCES.asList().firstNotNullOfOrNull { audioSource ->
            createRecordForSource(audioSource)?.let { audioRecord ->
                if (audioRecord.state == AudioRecord.STATE_INITIALIZED) {
                    audioRecord
                } else {
                    audioRecord.release()
                    null
                }
            }
        }
    }

    private fun createRecordForSource(audioSource: Int): AudioRecord? {
        return runCatching {
            // getMinBufferSize returns a negative error code when the rate, channel and encoding
            // are unsupported.
            val minBufferSize = AudioRecord.getMinBufferSize(
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_ENCODING
            )
            if (minBufferSize <= 0) {
                // Logs only when logging is enabled and at least one logger is registered.
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "Ignore audio source=$audioSource because minBufferSize=$minBufferSize"
                    for (logger in LogRegistry.loggers) {
                        logger.d(TAG, message, null)
                    }
                }
                // Returning null skips this source.
                return@runCatching null
            }
            val bufferSizeInBytes = max(CHUNK_BYTES, minBufferSize) * BUFFER_MULTIPLIER
            // Builder exceptions are caught by runCatching and turned into null, so the next
            // source is tried.
            AudioRecord.Builder()
                .setAudioSource(audioSource)
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setEncoding(AUDIO_ENCODING)
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(CHANNEL_CONFIG)
                        .build()
                )
                .setBufferSizeInBytes(bufferSizeInBytes)
                .build()
        }.getOrNull()
    }

    private fun releaseRecord(audioRecord: AudioRecord) {
        runCatching {
            // Stop is attempted only while recording, and its failure is logged. Release is always
            // attempted and its failure ignored.
            if (audioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop()
            }
        }.onFailure {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.d(TAG, "Ignore AudioRecord.stop failure during cleanup.", it)
                }
            }
        }
        runCatching { audioRecord.release() }
    }
}
