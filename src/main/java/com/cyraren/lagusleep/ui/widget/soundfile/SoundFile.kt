package com.cyraren.lagusleep.ui.widget.soundfile

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Decoded 16-bit PCM of an audio file, cut into frames of SAMPLES_PER_FRAME samples per channel,
 * with one gain value (peak, 0-255) per frame for the waveform.
 */
class SoundFile private constructor() {

    /**
     * Called while loading with a 0..1 fraction. Returning false cancels loading, and create()
     * then returns null.
     */
    interface ProgressListener {
        fun reportProgress(fractionComplete: Double): Boolean
    }

    var sampleRate = 0
        private set
    var channels = 0
        private set
    /**
     * Samples per channel, i.e. the interleaved count divided by channels.
     */
    var numSamples = 0
        private set
    var numFrames = 0
        private set
    /**
     * Set only by computeGains, so it is filled once create() has returned a file.
     */
    lateinit var frameGains: IntArray
        private set
    private lateinit var samples: ShortArray
    /**
     * Set when the listener returns false; create() then discards the result.
     */
    private var cancelled = false

    val samplesPerFrame: Int
        get() = SAMPLES_PER_FRAME

    /**
     * At 44100 Hz one frame is 1024 / 44100 ≈ 0.0232 s.
     */
    fun framesToSeconds(frames: Int): Double = frames.toDouble() * SAMPLES_PER_FRAME / sampleRate

    /**
     * Rounds to the nearest frame. For example, 1 s at 44100 Hz is 43.07, giving 43.
     */
    fun secondsToFrames(seconds: Double): Int = (seconds * sampleRate / SAMPLES_PER_FRAME + 0.5).toInt()

    /** The PCM of frames [startFrame, startFrame + frameCount), interleaved, clipped to the file. */
    fun getSamples(startFrame: Int, frameCount: Int): ShortArray {
        // Both ends are clamped to the file, and the range is never reversed, so a negative or
        // oversized count yields an empty or shorter array rather than an exception. Stereo frame
        // 2 starts at index 2 * 1024 * 2 = 4096.
        val from = (startFrame.coerceIn(0, numFrames) * SAMPLES_PER_FRAME * channels).coerceAtMost(samples.size)
        val to = ((startFrame + frameCount).coerceIn(0, numFrames) * SAMPLES_PER_FRAME * channels).coerceAtMost(samples.size)
        return samples.copyOfRange(from, maxOf(from, to))
    }

    private fun computeGains() {
        numSamples = samples.size / channels
        // Ceiling division, so a partial last frame still counts. For example, 2500 samples per
        // channel give 3 frames.
        numFrames = (numSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME
        frameGains = IntArray(numFrames)
        for (frame in 0 until numFrames) {
            var peak = 0
            // Stops the partial last frame at the end of the array.
            val end = minOf(samples.size, (frame + 1) * SAMPLES_PER_FRAME * channels)
            for (i in frame * SAMPLES_PER_FRAME * channels until end) {
                val v = Math.abs(samples[i].toInt())
                if (v > peak) peak = v
            }
            // shr 7 maps 0..32767 to 0..255; only -32768 gives 256.
            frameGains[frame] = peak shr 7
        }
    }

    @Throws(IOException::class)
    fun writeWav(outFile: File, startFrame: Int, numFrames: Int) {
        val pcm = getSamples(startFrame, numFrames)
        // The 44-byte header has RIFF, a 16-byte fmt chunk and the data chunk header.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        header.put("RIFF".toByteArray()).putInt(36 + pcm.size * 2).put("WAVE".toByteArray())
        // Format 1 is PCM. The byte rate is rate * channels * 2, e.g. 176400 for 44100 Hz stereo,
        // and block align is channels * 2.
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
            .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((channels * 2).toShort()).putShort(16)
        header.put("data".toByteArray()).putInt(pcm.size * 2)
        val data = ByteBuffer.allocate(pcm.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The short view takes the buffer's little-endian order, as WAV requires.
        data.asShortBuffer().put(pcm)
        FileOutputStream(outFile).use {
            it.write(header.array())
            it.write(data.array())
        }
    }

    /** Encodes the frames as AAC in an MP4 (.m4a) container; throws when no AAC encoder exists. */
    @Throws(IOException::class)
    fun writeFile(outFile: File, startFrame: Int, numFrames: Int) {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        // 64 kbit/s per channel, e.g. 128000 for stereo.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels)
        // The encoder is looked up before the muxer creates the output file, so a missing encoder
        // leaves no file behind.
        val name = MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format)
            ?: throw IOException("No AAC encoder")
        val pcm = getSamples(startFrame, numFrames)
        val codec = MediaCodec.createByCodecName(name)
        val muxer = MediaMuxer(outFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            val info = MediaCodec.BufferInfo()
            var track = -1
            var offset = 0
            var inputDone = false
            while (true) {
                if (!inputDone) {
                    val index = codec.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        val buffer = codec.getInputBuffer(index)!!
                        // The buffer size is in bytes and pcm is in shorts. With an empty pcm,
                        // count is 0 and end-of-stream is queued at once.
                        val count = minOf(buffer.remaining() / 2, pcm.size - offset)
                        buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm, offset, count)
                        // offset counts interleaved shorts, so it is divided by channels first.
                        // For example, stereo offset 88200 at 44100 Hz gives 1 000 000 µs.
                        val timeUs = offset.toLong() / channels * 1000000L / sampleRate
                        offset += count
                        inputDone = offset >= pcm.size
                        // The last chunk carries END_OF_STREAM so the encoder flushes and the
                        // output side sees the flag that ends the loop.
                        codec.queueInputBuffer(index, 0, count * 2, timeUs,
                            if (inputDone) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                    }
                }
                val out = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The track can only be added, and the muxer started, once the encoder reports
                    // its output format. Samples before that are not written because track is
                    // still -1.
                    track = muxer.addTrack(codec.outputFormat)
                    muxer.start()
                } else if (out >= 0) {
                    // Codec-config buffers are skipped because the track format added above
                    // already carries that data.
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0 && track >= 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(out)!!, info)
                    }
                    codec.releaseOutputBuffer(out, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
            }
            // stop() finishes the MP4. The finally block releases the codec and muxer on errors
            // too.
            muxer.stop()
        } finally {
            codec.release()
            muxer.release()
        }
    }

    companion object {
        /**
         * Samples per channel in one frame and in one gain value.
         */
        const val SAMPLES_PER_FRAME = 1024
        /**
         * Each dequeue waits up to 10 ms so the loop keeps alternating between feeding input and
         * draining output.
         */
        private const val TIMEOUT_US = 10000L

        fun getSupportedExtensions(): Array<String> = arrayOf("wav", "mp3", "m4a", "aac", "ogg", "3gp", "amr")

        @Throws(IOException::class)
        fun create(path: String, listener: ProgressListener?): SoundFile? {
            val file = File(path)
            if (!file.exists()) throw java.io.FileNotFoundException(path)
            // A missing file throws; an unlisted extension returns null.
            if (!getSupportedExtensions().contains(file.extension.lowercase())) return null
            val soundFile = SoundFile()
            // A file recognised as WAV skips the platform decoder. A WAV that is not 16-bit PCM
            // throws in readWav rather than falling back. A cancelled load returns null here.
            if (!(soundFile.readWav(file, listener) || soundFile.decode(file, listener)) || soundFile.cancelled) return null
            soundFile.computeGains()
            return soundFile
        }
    }

    /** Reads a PCM 16-bit RIFF/WAVE file; false when the file is not one. */
    private fun readWav(file: File, listener: ProgressListener?): Boolean {
        RandomAccessFile(file, "r").use { raf ->
            val head = ByteArray(12)
            // Files shorter than a 44-byte header are not treated as WAV, and decode() gets them.
            if (raf.length() < 44 || raf.read(head) < 12) return false
            if (String(head, 0, 4) != "RIFF" || String(head, 8, 4) != "WAVE") return false
            val chunk = ByteArray(8)
            // Chunks are read in file order, so fmt must come before data.
            while (raf.read(chunk) == 8) {
                val id = String(chunk, 0, 4)
                val size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
                if (id == "fmt ") {
                    val fmt = ByteArray(size)
                    raf.readFully(fmt)
                    val b = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN)
                    // The format code (1 = PCM) is at offset 0 and bits per sample at offset 14.
                    // Anything else throws.
                    if (b.getShort(0).toInt() != 1 || b.getShort(14).toInt() != 16) throw IOException("Unsupported WAV encoding")
                    channels = b.getShort(2).toInt()
                    sampleRate = b.getInt(4)
                } else if (id == "data") {
                    if (channels == 0) throw IOException("WAV data before fmt")
                    // The size is read as unsigned and capped at what is left in the file, so a
                    // truncated file reads only the bytes present.
                    val length = minOf(size.toLong() and 0xffffffffL, raf.length() - raf.filePointer).toInt()
                    val bytes = ByteArray(length)
                    var read = 0
                    while (read < length) {
                        // The data is read in 64 KiB pieces so progress can be reported between
                        // them.
                        val n = raf.read(bytes, read, minOf(65536, length - read))
                        if (n < 0) break
                        read += n
                        if (listener != null && !listener.reportProgress(read.toDouble() / length)) {
                            cancelled = true
                            // Returns true so create() does not try decode() and then sees
                            // cancelled.
                            return true
                        }
                    }
                    // An odd trailing byte is dropped.
                    samples = ShortArray(read / 2)
                    ByteBuffer.wrap(bytes, 0, read).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
                    return true
                } else {
                    // Chunks are padded to an even length. For example, size 11 skips 12 bytes.
                    raf.seek(raf.filePointer + size + (size and 1))
                }
            }
        }
        // No data chunk was found, so the file is not read as WAV.
        return false
    }

    /** Decodes any other format the platform can extract and decode to 16-bit PCM. */
    private fun decode(file: File, listener: ProgressListener?): Boolean {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(file.path)
            // Takes the first audio track; a file without one returns false.
            val trackIndex = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return false
            val format = extractor.getTrackFormat(trackIndex)
            extractor.selectTrack(trackIndex)
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            // Without a duration, progress stays near 0. coerceAtLeast(1) prevents division by
            // zero.
            val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION).coerceAtLeast(1) else Long.MAX_VALUE
            val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec.configure(format, null, null, 0)
            codec.start()
            val out = java.io.ByteArrayOutputStream()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            try {
                while (true) {
                    if (!inputDone) {
                        val index = codec.dequeueInputBuffer(TIMEOUT_US)
                        if (index >= 0) {
                            val size = extractor.readSampleData(codec.getInputBuffer(index)!!, 0)
                            // readSampleData returns a negative value at the end. An empty buffer
                            // is then queued with END_OF_STREAM.
                            inputDone = size < 0
                            codec.queueInputBuffer(index, 0, maxOf(size, 0), extractor.sampleTime,
                                if (inputDone) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                            if (!inputDone) extractor.advance()
                            if (listener != null && !listener.reportProgress(extractor.sampleTime.toDouble() / durationUs)) {
                                cancelled = true
                                // Leaves the loop; samples are still built, but create() discards
                                // them.
                                break
                            }
                        }
                    }
                    val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The decoder's output format can differ from the container's, and the
                        // output format is what the PCM follows.
                        channels = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        sampleRate = codec.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    } else if (outIndex >= 0) {
                        val buffer = codec.getOutputBuffer(outIndex)!!
                        val chunk = ByteArray(info.size)
                        // Only info.size bytes from info.offset hold valid output.
                        buffer.position(info.offset)
                        buffer.get(chunk)
                        out.write(chunk)
                        codec.releaseOutputBuffer(outIndex, false)
                        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                    }
                }
            } finally {
                // Runs on errors and on cancel too. The extractor is released in the outer
                // finally.
                codec.stop()
                codec.release()
            }
            val bytes = out.toByteArray()
            samples = ShortArray(bytes.size / 2)
            // The decoded bytes are read as 16-bit little-endian samples.
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
            return true
        } finally {
            extractor.release()
        }
    }
}
