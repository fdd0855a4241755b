package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ArchiveEntry extends f2 {
    public static final Parcelable.Creator<ArchiveEntry> CREATOR = new ke4((byte) 0);
    public final String subtitle;
    public final rj6 startTime;
    public final mf6 endTime;
    public final String title;

    public ArchiveEntry(String title, String subtitle, rj6 startTime, mf6 endTime) {
        this.title = title;
        this.subtitle = subtitle;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = j01.Z(parcel, 20293);
        j01.N(parcel, 1, this.title);
        j01.N(parcel, 2, this.subtitle);
        j01.M(parcel, 3, this.startTime, i);
        j01.M(parcel, 4, this.endTime, i);
        j01.d0(parcel, header);
    }
}
