/*
 * Checks message classes and two Parcelable types: default instances, builder round trips, enum
 * checks, list separation between copies, and parcel round trips. roundTrip writes an array into a
 * Parcel and rewinds it, and each test then reads it back with createTypedArray through the type's
 * CREATOR.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Test
    public void configMessageBuildsCopiesAndRejectsUnknownKinds() {
        ConfigMessage m = ConfigMessage.newBuilder().build();
        assertEquals(0, m.getCount());
        assertEquals(EventKind.UNSPECIFIED, m.getKind());
        assertEquals(EventKind.UNSPECIFIED, m.getMode());
        assertTrue(m.isInitialized());
        // A new message has count 0 and both enums UNSPECIFIED, and its default-for-type is the
        // shared static default.
        assertSame(ConfigMessage.getDefaultInstance(), m.getDefaultInstanceForType());
        m.setCount(7);
        // Built messages can still be changed, and toBuilder().build() carries the count of 7 into
        // the copy.
        ConfigMessage copy = (ConfigMessage) m.toBuilder().build();
        assertEquals(7, copy.getCount());
        assertEquals(m, copy);
        // Setting the count on a built message leaves the shared default at 0.
        assertEquals(0, ConfigMessage.getDefaultInstance().getCount());
        assertEquals(copy, new LazyProtoBuilder(m).mergeFrom(m).build());
        // LazyProtoBuilder starts from the default instance, not from the message it is given;
        // only mergeFrom brings that message's fields over.
        assertEquals(ConfigMessage.getDefaultInstance(), new LazyProtoBuilder(m).build());
        assertThrows(IllegalArgumentException.class, () -> m.setKind(EventKind.UNRECOGNIZED));
        // A rejected kind leaves the stored kind as it was.
        assertEquals(EventKind.UNSPECIFIED, m.getKind());
    }

    @Test
    public void settingsMessagesAnswerTheirDefaults() {
        for (ProtoMessage m : new ProtoMessage[] {new SettingsMessage(), new SettingsProto()}) {
            ProtoMessage def = m.getDefaultInstanceForType();
            assertSame(m.getClass(), def.getClass());
            assertNotSame(m, def);
            assertTrue(m.isInitialized());
            ProtoMessage built = m.toBuilder().build();
            assertSame(m.getClass(), built.getClass());
            assertEquals(def, built);
            // The schema object from dynamicMethod(3) holds the same default instance that
            // getDefaultInstanceForType returns.
            assertSame(def, ((MessageSchemaInfo) m.dynamicMethod(3)).defaultInstance);
        }
    }

    @Test
    public void pageListAddsPagesWithoutSharingLists() {
        PageListBuilder b = PageList.newBuilder();
        PageList list = b.build();
        list.addPage(new PageRequest());
        list.addPage(new PageRequest());
        // Pages added to a built list reach neither the shared EMPTY list nor the builder, which
        // still builds an empty list.
        assertTrue(ProtoLists.EMPTY.isEmpty());
        assertEquals(PageList.newBuilder().build(), b.build());
        PageList copy = (PageList) list.toBuilder().build();
        assertEquals(list, copy);
        copy.addPage(new PageRequest());
        // The copy starts equal but owns its own list, so a page added to it leaves the original
        // unequal.
        assertNotEquals(list, copy);
    }

    private static Parcel roundTrip(Parcelable... items) {
        Parcel p = Parcel.obtain();
        p.writeTypedArray(items, 0);
        // Rewinding is needed because writing leaves the position at the end, where
        // createTypedArray would find nothing.
        p.setDataPosition(0);
        return p;
    }

    @Test
    public void archiveEntriesAndTripletsComeBackEqualFromAParcel() {
        ArchiveEntry[] entries = roundTrip(new ArchiveEntry("Morning", null, new StartTime(5), null),
                new ArchiveEntry("Night", "Jazz", null, new EndTime(9))).createTypedArray(ArchiveEntry.CREATOR);
        assertEquals("Morning", entries[0].title);
        assertNull(entries[0].subtitle);
        assertEquals(new StartTime(5), entries[0].startTime);
        // Null subtitle, start and end times come back as null, and the set times come back equal.
        assertNull(entries[0].endTime);
        assertEquals("Jazz", entries[1].subtitle);
        assertNull(entries[1].startTime);
        assertEquals(new EndTime(9), entries[1].endTime);
        StringTriplet[] triplets = roundTrip(new StringTriplet("lib", null, "c0ffee"),
                new StringTriplet("a", "1.2", "b")).createTypedArray(StringTriplet.CREATOR);
        // A null middle field survives the parcel.
        assertEquals(Arrays.asList("lib", null, "c0ffee", "a", "1.2", "b"), Arrays.asList(triplets[0].name,
                triplets[0].version, triplets[0].checksum, triplets[1].name, triplets[1].version, triplets[1].checksum));
    }
}
