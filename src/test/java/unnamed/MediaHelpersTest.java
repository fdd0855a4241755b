/*
 * Checks media helpers on hand-made inputs: AC-4 frame and presentation headers written as bit
 * strings, MP4 box sniffing through a peekable input, playback position extrapolation, command
 * intersection, PlayerInfo merging, playlist setting, Bundle utilities and track-selection
 * ranking. bin and bits turn readable binary text into a BitReader, so each header field appears
 * at its exact width. at and info build position and player records with every other field left
 * null. The expected values below can be traced by hand through these builders.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import com.google.common.collect.ImmutableList;
import java.nio.ByteBuffer;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velmerex.app.PlaybackServiceTest;

@RunWith(RobolectricTestRunner.class)
public class MediaHelpersTest {
    static final CommonUtils.Companion C = CommonUtils.Companion;
    static final AppUtils.Companion A = AppUtils.Companion;
    /**
     * UNSET is the player's unknown-time marker, used for positions and durations that are not
     * set.
     */
    static final long UNSET = ExoPlayerImpl.TIME_UNSET;

    /**
     * Left-pads the binary form to width bits, e.g. bin(5, 4) is 0101; a value wider than width
     * makes repeat get a negative count and throw.
     */
    static String bin(int value, int width) {
        String s = Integer.toBinaryString(value);
        return "0".repeat(width - s.length()) + s;
    }

    static BitReader bits(String s) {
        byte[] data = new byte[s.length() / 8 + 50];
        // Packs most significant bit first: character i goes to byte i / 8 under mask 0x80 >> (i %
        // 8), so index 9 sets 0x40 of byte 1; the 50 extra zero bytes let a parser read past the
        // written bits and see zeros.
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == '1') data[i >> 3] |= 0x80 >> (i & 7);
        return new BitReader(data);
    }

    static FrameInfo frame(int seq, boolean at48k, int rateIndex) {
        // Writes sync word 0xAC40, frame size 100, two zero bits, the 10-bit sequence, a zero bit,
        // the base-rate bit and the 4-bit rate index.
        return A.parseAudioHeader(bits(bin(0xAC40, 16) + bin(100, 16) + "00" + bin(seq, 10) + "0" + (at48k ? "1" : "0") + bin(rateIndex, 4)));
    }

    @Test public void ac4SyncFrames() {
        ScratchBuffer header = new ScratchBuffer(0);
        // 0x1012345 does not fit 16 bits, so the header carries 0xFFFF in the size slot and then
        // the low 24 bits, 0x012345, for seven bytes in all.
        A.writeAc4SyncHeader(0x1012345, header);
        assertEquals(7, header.limit);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 7; i++) s.append(bin(header.data[i] & 0xff, 8));
        assertEquals(bin(0xAC40, 16) + bin(0xFFFF, 16) + bin(0x012345, 24), s.toString());
        s.append("00").append(bin(4, 10)).append("01").append(bin(8, 4));
        // Read back, the size is 0x012345 plus the 7 header bytes, and sequence 4 at rate index 8
        // on the 48 kHz base gives 801 samples.
        assertEquals(new FrameInfo(48000, 0x012345 + 7, 801), A.parseAudioHeader(bits(s.toString())));

        // With sync word 0xAC41, two more bytes are added to the size (100 + 4 + 2 = 106), and the
        // extra bits between the fixed fields are consumed before the rate bits; sequence 2 at
        // index 11 gives 401.
        String crcVariableWait = bin(0xAC41, 16) + bin(100, 16) + "11" + "011" + "100" + bin(2, 10) + "1001" + "11" + "1" + bin(11, 4);
        assertEquals(new FrameInfo(48000, 106, 401), A.parseAudioHeader(bits(crcVariableWait)));
        // On the 44.1 kHz base, index 13 gives 2048 samples and the size gains only the 4 header
        // bytes.
        assertEquals(new FrameInfo(44100, 104, 2048), frame(0, false, 13));
        // Indices with no defined count, such as 8 at 44.1 kHz or 14 at 48 kHz, give 0 samples
        // instead of an error.
        assertEquals(0, frame(0, false, 8).sampleCount);
        assertEquals(0, frame(0, true, 14).sampleCount);
        // Rows are sequence, rate index, expected samples; at some indices the count depends on
        // the sequence, e.g. index 3 gives 1602 for sequence 1 and 1601 for sequence 2.
        int[][] counts = {{5, 8, 800}, {1, 3, 1602}, {2, 3, 1601}, {4, 11, 401}, {3, 11, 400}};
        for (int[] c : counts) assertEquals(Arrays.toString(c), c[2], frame(c[0], true, c[1]).sampleCount);
    }

    @Test public void ac4PresentationFields() throws Exception {
        PresentationInfo info = new PresentationInfo();
        BitReader r = bits(bin(9, 5) + "00" + "100000" + "0" + "1" + bin(1, 3) + "1" + bin(2, 6) + bin(0, 16));
        A.parseBitstreamInfo(r, info);
        assertEquals(9, info.level);
        // 25 bits carry set fields, and the reader ends at 41, so the parser also consumes the 16
        // zero bits after them.
        assertEquals(41, r.position);
        A.parseBitstreamInfo(bits(bin(3, 5) + "00" + "0" + "1" + bin(0, 3) + "0"), info);
        // This input does not set level, so the 9 from the earlier parse survives on the shared
        // object.
        assertEquals(9, info.level);
        for (String other : new String[] {bin(3, 5) + "000" + "1" + bin(2, 3), bin(16, 5) + "000" + "1" + bin(0, 3)}) {
            PresentationInfo fresh = new PresentationInfo();
            A.parseBitstreamInfo(bits(other + "0"), fresh);
            // Neither input sets level, so a fresh object keeps its initial -1.
            assertEquals(-1, fresh.level);
        }

        r = bits("00" + "0" + bin(2, 8) + "00" + "100000" + "11" + bin(5, 6) + "0000" + "00" + "0" + "10" + "0000" + bin(7, 6) + "0000"
                + "1" + "000" + "1" + bin(3, 6) + bin(0, 24));
        A.parseProgramInfo(r, info = new PresentationInfo());
        assertEquals(8, info.channelCount);
        // The record has 61 bits of set fields plus 24 zero bits, and the reader stops at exactly
        // 85, having consumed all of them.
        assertEquals(85, r.position);
        r = bits("00" + "1" + bin(1, 8) + "00" + "0" + bin(0xFFFFFF, 24) + "0");
        A.parseProgramInfo(r, info = new PresentationInfo());
        assertEquals(2, info.channelCount);
        // With its third bit set, the record takes a shorter path that yields 2 channels and
        // consumes all 39 written bits, including the 24 all-ones bits.
        assertEquals(39, r.position);

        for (int n : new int[] {2, 42}) {
            r = bits(bin(n, 6));
            A.skipLanguageTag(r);
            // A 6-bit byte count is followed by that many bytes, so count 42 ends at 6 + 8 × 42 =
            // 342.
            assertEquals(6 + 8 * n, r.position);
        }
        for (int n : new int[] {1, 43}) {
            // Counts just outside 2..42 raise ParseException with a message stating the range.
            ParseException e = assertThrows(ParseException.class, () -> A.skipLanguageTag(bits(bin(n, 6))));
            assertEquals("Invalid language tag bytes number: " + n + ". Must be between 2 and 42.", e.getMessage());
        }
    }

    static byte[] box(int size, String type, String payload) {
        // Writes a 4-byte big-endian size and a 4-character type, then the payload; the size is an
        // argument so a box can declare a length that differs from its bytes.
        return ByteBuffer.allocate(8 + payload.length()).putInt(size).put(type.getBytes()).put(payload.getBytes()).array();
    }

    static boolean findBox(boolean scan, byte[]... boxes) throws Exception {
        ByteBuffer all = ByteBuffer.allocate(200);
        for (byte[] b : boxes) all.put(b);
        // Only the filled part of the 200-byte buffer is passed on, so the input ends where the
        // last box ends.
        byte[] data = Arrays.copyOf(all.array(), all.position());
        return MediaUtils.findMp4Box(new PeekableInput() {
            int pos;

            public boolean peekFully(byte[] target, int offset, int length, boolean allowEnd) {
                // Returns false instead of throwing when too few bytes remain, which is how the
                // end of data reaches findMp4Box; allowEnd is ignored.
                if (pos + length > data.length) return false;
                System.arraycopy(data, pos, target, offset, length);
                pos += length;
                return true;
            }

            public boolean advancePeekPosition(int length, boolean allowEnd) {
                // Moves the cursor even when it overshoots and returns false once it is past the
                // end.
                pos += length;
                return pos <= data.length;
            }
        }, scan);
    }

    @Test public void mp4BoxesAndAudioDeviceTypes() throws Exception {
        byte[] ftyp = box(16, "ftyp", "heic0000");
        // Without scanning, only an ftyp box with brand heic matches; another brand, another box
        // type, or a 12-byte ftyp holding just the brand all fail.
        assertTrue(findBox(false, ftyp));
        assertFalse(findBox(false, box(16, "ftyp", "mif10000")));
        assertFalse(findBox(false, box(16, "moov", "heic0000")));
        assertFalse(findBox(false, box(12, "ftyp", "heic")));
        // With scanning, the free and skip boxes after ftyp are stepped over until an mpvd box is
        // found.
        assertTrue(findBox(true, ftyp, box(8, "free", ""), box(12, "skip", "xxxx"), box(8, "mpvd", "")));
        // Running out of boxes before an mpvd box gives false.
        assertFalse(findBox(true, ftyp, box(12, "skip", "xxxx")));
        // A declared size of 4, smaller than the 8-byte header, ends the scan with false.
        assertFalse(findBox(true, ftyp, box(4, "skip", ""), box(8, "mpvd", "")));
        // Size 1 means a 64-bit size follows the type; 24 covers the 16-byte header and the 8-byte
        // brand payload, and the scan then reaches mpvd.
        byte[] large = ByteBuffer.allocate(24).putInt(1).put("ftyp".getBytes()).putLong(24).put("heic0000".getBytes()).array();
        assertTrue(findBox(true, large, box(8, "mpvd", "")));

        for (int type = 0; type < 40; type++) {
            // Across 0..39, exactly five values are accepted.
            boolean expected = type == 7 || type == 8 || type == 26 || type == 27 || type == 30;
            assertEquals("type " + type, expected, C.isCompatibleType(type));
        }
    }

    static SessionPositionInfo at(int index, long eventMs, long durationMs) {
        // Every record has position 10000 and -1 in its last two fields; only the item index,
        // event time and duration vary.
        return new SessionPositionInfo(new SessionPositionInfo.PositionInfo(index, 0, 10000, -1, -1), eventMs, durationMs);
    }

    static PlayerInfo info(SessionPositionInfo pos, boolean playing, float n, float o, PlaybackTimeline timeline, Object tracks) {
        // The float o is what previousLevel reports after a merge; the 1.5 in Parameters is the
        // rate at which elapsed time advances the position.
        return new PlayerInfo(null, null, pos, null, null, null, new PlayerInfo.Parameters(1.5f), null, null, null, timeline, null, null, n, o,
                null, null, null, null, null, null, null, null, null, null, playing, null, null, null, null, null, tracks, null);
    }

    static PlayerInfo info(SessionPositionInfo pos, boolean playing) {
        return info(pos, playing, 1, 1, PlaybackTimeline.EMPTY, null);
    }

    @Test public void positionsAndCommands() {
        SessionPositionInfo pos = at(0, 100, 12000);
        PlayerInfo paused = info(pos, false), playing = info(pos, true);
        // A cached position of 7000 is used only when it is set and the third argument is at least
        // the event time of 100; at 99 or with UNSET, the info's own 10000 wins while paused.
        assertEquals(7000, C.getPlaybackPosition(paused, 7000, 100, 2000));
        assertEquals(10000, C.getPlaybackPosition(paused, 7000, 99, 2000));
        assertEquals(10000, C.getPlaybackPosition(paused, UNSET, 100, 2000));
        // DEFAULT position info gives 0 even with a cached 7000.
        assertEquals(0, C.getPlaybackPosition(info(SessionPositionInfo.DEFAULT, false), 7000, 100, 2000));
        assertEquals(7000, C.getPlaybackPosition(playing, 7000, 100, 2000));
        // While playing, the info position advances by elapsed time × 1.5: 10000 + 1000 × 1.5 =
        // 11500, and 10000 + 2000 × 1.5 = 13000 is capped at the 12000 duration.
        assertEquals(11500, C.getPlaybackPosition(playing, 7000, 99, 1000));
        assertEquals(12000, C.getPlaybackPosition(playing, UNSET, 100, 2000));
        SessionPositionInfo open = at(0, SystemClock.elapsedRealtime() - 4000, UNSET);
        // With no elapsed time given, the time since the event is used: Robolectric's clock stays
        // at now, so 10000 + 4000 × 1.5 = 16000, with no cap because the duration is unset.
        assertEquals(16000, C.getPlaybackPosition(info(open, true), UNSET, 0, UNSET));

        PlayerCommands a = new PlayerCommandsBuilder().add(1).add(17).add(30).build();
        PlayerCommands x = C.intersectCommands(a, new PlayerCommandsBuilder().add(30).add(2).add(17).build());
        // Only commands present in both sets survive, and a null on either side gives the shared
        // EMPTY instance.
        assertTrue(x.contains(17) && x.contains(30) && !x.contains(1) && !x.contains(2));
        assertSame(PlayerCommands.EMPTY, C.intersectCommands(null, a));
        assertSame(PlayerCommands.EMPTY, C.intersectCommands(a, null));

        // Position, event time and duration are ignored, and changing any one of the four other
        // fields alone breaks the match.
        assertTrue(C.isSameFormat(pos, new SessionPositionInfo(new SessionPositionInfo.PositionInfo(0, 0, 3, -1, -1), 5, 6)));
        for (int[] v : new int[][] {{1, 0, -1, -1}, {0, 1, -1, -1}, {0, 0, 0, -1}, {0, 0, -1, 0}}) {
            assertFalse(Arrays.toString(v), C.isSameFormat(pos, new SessionPositionInfo(new SessionPositionInfo.PositionInfo(v[0], v[1], 10000, v[2], v[3]), 100, 12000)));
        }
    }

    @Test public void mergeAndSetItems() {
        MediaItem first = PlaybackServiceTest.item("a", "http://127.0.0.1/a", null), second = PlaybackServiceTest.item("b", "http://127.0.0.1/b", null);
        PlaybackTimeline two = new PlaybackTimeline(Arrays.asList(first, second));
        PlayerInfo old = info(at(0, 0, UNSET), true, 1, 0.5f, two, "old tracks");
        PlayerInfo fresh = info(at(1, 0, UNSET), true, 0, 1, PlaybackTimeline.EMPTY, "new tracks");
        PlayerCommands all = new PlayerCommandsBuilder().add(17).add(30).build();
        ControllerHolder v10 = new ControllerHolder(new ControllerInfo("c", 10));
        // The update comes back unchanged when nothing is excluded, and also when the commands are
        // EMPTY even with both exclusions.
        assertSame(fresh, C.mergePlayerInfo(old, fresh, new BundlingExclusions(false, false), all, false, v10));
        assertSame(fresh, C.mergePlayerInfo(old, fresh, new BundlingExclusions(true, true), PlayerCommands.EMPTY, false, v10));
        // With both exclusions, all commands and the flag set, timeline, tracks and previousLevel
        // come from the old info while the position comes from the update.
        PlayerInfo merged = C.mergePlayerInfo(old, fresh, new BundlingExclusions(true, true), all, true, v10);
        assertSame(two, merged.timeline);
        assertEquals("old tracks", merged.currentTracks);
        assertEquals(0.5f, merged.previousLevel, 0);
        assertEquals(1, merged.sessionPositionInfo.positionInfo.mediaItemIndex);
        // With neither exclusion, the update's own previousLevel of 1 is kept even though the flag
        // is true.
        assertEquals(1f, C.mergePlayerInfo(old, info(at(1, 0, UNSET), true, 0.3f, 1, two, null), new BundlingExclusions(false, false), all, true, v10).previousLevel, 0);
        PlayerInfo beyond = info(at(2, 0, UNSET), true, 1, 1, two, null);
        // Index 2 is past the two-item timeline: the controller built with 9 gets an empty
        // timeline, while the one built with 10 gets IllegalStateException.
        assertTrue(C.mergePlayerInfo(old, beyond, new BundlingExclusions(true, false), all, false, new ControllerHolder(new ControllerInfo("c", 9))).timeline.isEmpty());
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> C.mergePlayerInfo(old, beyond, new BundlingExclusions(true, false), all, false, v10));
        assertTrue(e.getMessage().startsWith("Invalid PlayerInfo update, old index: 0 (count=2), new index = 2"));

        List<String> calls = new ArrayList<>();
        // All eight combinations of start index, availability of command 20 and list contents run
        // in loop order, and the calls are collected.
        for (int index : new int[] {-1, 1}) {
            for (boolean canChange : new boolean[] {true, false}) {
                for (List<Object> items : Arrays.<List<Object>>asList(Arrays.asList(first, second), Collections.emptyList())) {
                    C.setPlaylistItem(new ItemSetter() {
                        public boolean isCommandAvailable(int command) { return canChange && command == 20; }
                        public void setMediaItem(MediaItem item) { calls.add("z " + item.mediaId); }
                        public void setMediaItem(MediaItem item, long ms) { calls.add("d " + item.mediaId + " " + ms); }
                        public void setMediaItems(List<?> list) { calls.add("E " + list.size()); }
                        public void setMediaItems(List<?> list, int start, long ms) { calls.add("n " + list.size() + " " + start + " " + ms); }
                    }, new MediaItemsWithStartPosition(items, index, 500));
                }
            }
        }
        // With command 20, the whole list goes to setMediaItems, with start and position only when
        // the index is not -1. Without it, just the first item goes to setMediaItem, even for
        // index 1. An empty list then makes no call.
        assertEquals(Arrays.asList("E 2", "E 0", "z a", "n 2 1 500", "n 0 1 500", "d a 500"), calls);
    }

    @Test public void bundlesAndTrackSelection() {
        Bundle x = new Bundle(), y = new Bundle();
        x.putString("k", "x");
        y.putString("k", "y");
        assertEquals(Arrays.asList("x", "y"), A.buildFromBundles(b -> ((Bundle) b).getString("k"), Arrays.asList(x, y)));
        // The identity function casts nothing itself, so the ClassCastException comes from the
        // helper treating each element as a Bundle.
        assertThrows(ClassCastException.class, () -> A.buildFromBundles(b -> b, Arrays.asList("x")));
        assertEquals(Arrays.asList(y, x), A.mapToBundles(Arrays.asList(y, x), b -> b));

        Bundle parent = new Bundle();
        parent.putBundle("child", x);
        // The stored child comes back as the same object, while a missing key yields an empty
        // Bundle that is not put into the parent.
        assertSame(x, A.getOrCreateBundle("child", parent));
        assertTrue(A.getOrCreateBundle("none", parent).isEmpty());
        assertFalse(parent.containsKey("none"));
        // Of the nine put calls, only i, s, u and b land: a false condition or a null string
        // writes nothing, and b is stored although its value is false.
        A.putIntIf(parent, "i", 5, true);
        A.putIntIf(parent, "j", 6, false);
        A.putStringIfNotNull("s", parent, "v");
        A.putStringIfNotNull("t", parent, null);
        A.putStringIf(parent, "u", "w", true);
        A.putStringIf(parent, "v", "w", false);
        A.putStringIf(parent, "w", null, true);
        A.putBooleanIf(parent, "b", false, true);
        A.putBooleanIf(parent, "c", true, false);
        assertEquals("[b, child, i, s, u] 5 v w false", new TreeSet<>(parent.keySet()) + " " + parent.getInt("i") + " "
                + parent.getString("s") + " " + parent.getString("u") + " " + parent.getBoolean("b", true));

        Intent intent = new Intent("go");
        parent.putParcelable("p", intent);
        assertSame(intent, MediaUtils.getParcelableCompat(parent, "p", Intent.class));
        // Both a stored value of another class and a missing key give null.
        assertNull(MediaUtils.getParcelableCompat(parent, "p", Bundle.class));
        assertNull(MediaUtils.getParcelableCompat(parent, "q", Intent.class));

        Format en = GROUP.formats.get(0), de = GROUP.formats.get(1);
        int[] support = {4, 3};
        boolean[] selected = {true, false};
        TrackSelectionState state = new TrackSelectionState(new TrackGroupInfo("g", en, de), true, support, selected);
        // The arrays are changed after construction, yet state still equals the row built from the
        // original values, so it does not see later writes to them.
        support[0] = 3;
        selected[1] = true;
        assertTrue(state.adaptive);
        // Each row is adaptive, two support values and two selected flags; only the first row
        // equals state with the same hash, and changing any single field breaks equality.
        int[][] variants = {{1, 4, 3, 1, 0}, {0, 4, 3, 1, 0}, {1, 4, 4, 1, 0}, {1, 4, 3, 1, 1}};
        for (int[] v : variants) {
            TrackSelectionState other = new TrackSelectionState(new TrackGroupInfo("g", en, de), v[0] == 1, new int[] {v[1], v[2]}, new boolean[] {v[3] == 1, v[4] == 1});
            assertEquals(Arrays.toString(v), v == variants[0], state.equals(other) && state.hashCode() == other.hashCode());
        }
        // A one-format group reports adaptive false even when true is passed.
        assertFalse(new TrackSelectionState(new TrackGroupInfo("h", en), true, new int[] {4}, new boolean[] {true}).adaptive);
        // The support and selected arrays must match the group's two formats; a single support
        // value is rejected.
        assertThrows(IllegalArgumentException.class, () -> new TrackSelectionState(state.trackGroup, true, new int[] {4}, selected));

        CandidateRank english = rank(0, 4, null, null), byDefault = rank(1, 4, null, null), plain = rank(3, 4, null, null), tooBig = rank(0, 3, null, null);
        // Eligibility is 1 for track 0 and track 1 at support 4. It is 0 for track 3, for support
        // 3, and for track 2, unless the audio argument is fr.
        assertEquals(Arrays.asList(1, 1, 0, 0, 0, 1), Arrays.asList(english.getSelectionEligibility(), byDefault.getSelectionEligibility(), plain.getSelectionEligibility(), tooBig.getSelectionEligibility(), rank(2, 4, null, null).getSelectionEligibility(), rank(2, 4, "fr", null).getSelectionEligibility()));
        // Order runs preferred language, then default track, then the plain track, then the
        // preferred track at support 3.
        assertTrue(english.compareTo(byDefault) > 0 && byDefault.compareTo(plain) > 0 && plain.compareTo(tooBig) > 0);
        // With text argument de, the de track outranks the preferred en track.
        assertTrue(rank(1, 4, null, "de").compareTo(rank(0, 4, null, "de")) > 0);
    }

    // en, de (default), fr (forced), it; the parameters prefer en
    static final TrackGroupInfo GROUP = new TrackGroupInfo("g", new Format("en", 0, 0, null), new Format("de", 1, 0, null), new Format("fr", 2, 0, null), new Format("it", 0, 0, null));

    static CandidateRank rank(int track, int support, String audio, String text) {
        return new CandidateRank(0, GROUP, track, new TrackSelectorParameters(ImmutableList.of("en"), ImmutableList.of(), false), support, audio, text);
    }
}
