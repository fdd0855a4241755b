/*
 * Holds an archive entry's title, subtitle, start time and end time as final fields and writes
 * them into a Parcel. Objects are read back through CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ArchiveEntry extends ParcelableBase {
    public static final Parcelable.Creator<ArchiveEntry> CREATOR = new ParcelCreator((byte) 0);
    public final String subtitle;
    public final StartTime startTime;
    public final EndTime endTime;
    public final String title;

    public ArchiveEntry(String title, String subtitle, StartTime startTime, EndTime endTime) {
        this.title = title;
        this.subtitle = subtitle;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Each field is written under a numbered tag inside an object header. The tags 1 to 4
        // identify the fields in the output. finishObjectHeader must run last to close the header
        // opened here.
        int header = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeString(parcel, 1, this.title);
        SafeParcelWriter.writeString(parcel, 2, this.subtitle);
        SafeParcelWriter.writeParcelable(parcel, 3, this.startTime, i);
        SafeParcelWriter.writeParcelable(parcel, 4, this.endTime, i);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
