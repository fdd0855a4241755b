/*
 * Parcelable holder of three strings, created from a parcel through CREATOR and written to one by
 * writeToParcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringTriplet extends ParcelableBase {
    public static final Parcelable.Creator<StringTriplet> CREATOR = new ParcelCreator((byte) 9);
    public final String name;
    public final String version;
    public final String checksum;

    public StringTriplet(String name, String version, String checksum) {
        this.name = name;
        this.version = version;
        this.checksum = checksum;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The three strings are written under field ids 1 to 3, and finishHeader closes the header
        // opened at the returned start position.
        int start = Helpers.beginHeader(parcel, 20293);
        Helpers.writeString(parcel, 1, name);
        Helpers.writeString(parcel, 2, version);
        Helpers.writeString(parcel, 3, checksum);
        Helpers.finishHeader(parcel, start);
    }
}
