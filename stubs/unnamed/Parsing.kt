// Stand-ins for the media parser's bit and byte readers (ParsableBitArray, ParsableByteArray),
// its peekable extractor input, the AC-4 frame holders, ParserException and the date parser's failure.
package unnamed

import java.io.IOException

// Reads bits most significant first; position counts bits.
class BitReader(@JvmField val data: ByteArray) {
    @JvmField var position = 0
    fun readBit(): Boolean = readBits(1) == 1
    fun readBits(count: Int): Int {
        var value = 0
        repeat(count) {
            value = (value shl 1) or ((data[position ushr 3].toInt() ushr (7 - (position and 7))) and 1)
            position++
        }
        return value
    }
    fun skipBits(count: Int) { position += count }
    fun skipBit() { position++ }
}

// A byte buffer read big-endian from position.
class ScratchBuffer(size: Int) {
    @JvmField var data = ByteArray(size)
    @JvmField var position = 0
    @JvmField var limit = size
    fun reset(limit: Int) {
        if (data.size < limit) data = ByteArray(limit)
        position = 0
        this.limit = limit
    }
    fun setLimit(limit: Int) { this.limit = limit }
    fun readInt(): Int = ((byteAt(0) shl 24) or (byteAt(1) shl 16) or (byteAt(2) shl 8) or byteAt(3)).also { position += 4 }
    fun readUnsignedInt(): Long = readInt().toLong() and 0xffffffffL
    fun readLong(): Long = (readUnsignedInt() shl 32) or readUnsignedInt()
    private fun byteAt(i: Int) = data[position + i].toInt() and 0xff
}
typealias ByteReader = ScratchBuffer

interface PeekableInput {
    @Throws(IOException::class)
    fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean
    @Throws(IOException::class)
    fun advancePeekPosition(length: Int, allowEndOfInput: Boolean): Boolean
}

data class FrameInfo(@JvmField val sampleRate: Int, @JvmField val frameSize: Int, @JvmField val sampleCount: Int)

// level stays -1 until a bitstream gives one; channelCount is stereo until a presentation says otherwise.
class PresentationInfo {
    @JvmField var level = -1
    @JvmField var channelCount = 2
}

class ParseException(message: String?) : IOException(message) {
    companion object { @JvmStatic fun malformed(message: String?) = ParseException(message) }
}

data class ParseFailure(@JvmField val message: String, @JvmField val input: String)
