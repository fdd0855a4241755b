// Stand-ins for the safe-parcelable base, its creator and the parcel writer.
// Format: object header (0xFFFF0000 | 20293, size), then per field (0xFFFF0000 | id, size, data).
package unnamed

import android.os.BadParcelableException
import android.os.Parcel
import android.os.Parcelable

abstract class ParcelableBase : Parcelable {
    override fun describeContents() = 0
}

// Small time values nested in ArchiveEntry.
data class StartTime(@JvmField val millis: Long) : ParcelableBase() {
    override fun writeToParcel(p: Parcel, flags: Int) = p.writeLong(millis)
}

data class EndTime(@JvmField val millis: Long) : ParcelableBase() {
    override fun writeToParcel(p: Parcel, flags: Int) = p.writeLong(millis)
}

object SafeParcelWriter {
    @JvmStatic
    fun beginObjectHeader(p: Parcel, id: Int): Int {
        p.writeInt(-0x10000 or id)
        p.writeInt(0)
        return p.dataPosition()
    }

    @JvmStatic
    fun writeString(p: Parcel, id: Int, s: String?) {
        // A null string writes no field at all. The library's writer takes a writeNull flag and,
        // when it is set, writes an empty field for null.
        if (s != null) finishObjectHeader(p, beginObjectHeader(p, id).also { p.writeString(s) })
    }

    @JvmStatic
    fun writeParcelable(p: Parcel, id: Int, v: Parcelable?, flags: Int) {
        if (v != null) finishObjectHeader(p, beginObjectHeader(p, id).also { v.writeToParcel(p, flags) })
    }

    @JvmStatic
    fun finishObjectHeader(p: Parcel, start: Int) {
        val end = p.dataPosition()
        p.setDataPosition(start - 4)
        p.writeInt(end - start)
        p.setDataPosition(end)
    }
}

// Tag 0 reads an ArchiveEntry, tag 9 a StringTriplet. Absent or unknown fields are skipped.
class ParcelCreator<T>(@JvmField val tag: Byte) : Parcelable.Creator<T> {
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(p: Parcel): T {
        if (p.readInt() and 0xFFFF != 20293) throw BadParcelableException("Expected object header")
        val size = p.readInt()
        val end = p.dataPosition() + size
        val v = arrayOfNulls<Any>(5)
        val entry = tag.toInt() == 0
        while (p.dataPosition() < end) {
            val id = p.readInt() and 0xFFFF
            // The field size is always read as a separate int. The library's reader also accepts a
            // size packed into the upper half of the field header.
            val next = p.readInt() + p.dataPosition()
            when {
                id == 1 || id == 2 || id == 3 && !entry -> v[id] = p.readString()
                id == 3 && entry -> v[3] = StartTime(p.readLong())
                id == 4 && entry -> v[4] = EndTime(p.readLong())
            }
            p.setDataPosition(next)
        }
        p.setDataPosition(end)
        val s = { i: Int -> v[i] as String? }
        return (if (entry) ArchiveEntry(s(1), s(2), v[3] as StartTime?, v[4] as EndTime?) else StringTriplet(s(1), s(2), s(3))) as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> =
        (if (tag.toInt() == 0) arrayOfNulls<ArchiveEntry>(size) else arrayOfNulls<StringTriplet>(size)) as Array<T?>
}

