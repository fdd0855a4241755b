/*
 * Static helpers for a playback app. They fall into four groups: an ISO-BMFF box scanner that only
 * peeks at its input, a Poly1305 tag routine with little-endian word helpers, and a removal
 * routine for a compact hash table whose bucket array is packed into byte, short or int arrays.
 * The fourth group is a set of Compose-style UI functions for the seek bar, controls, status text
 * and title. Every UI function follows one protocol: open a restart group, fold per-parameter
 * change bits into a flags word, run or skip the body, then attach a restart lambda holding the
 * same arguments so the runtime can recompose that function alone. Smaller helpers format
 * durations, pack two ints or two floats into a long, build Instant parse errors, cache
 * PackageManager feature lookups in static Boolean fields, and rethrow checked exceptions
 * unchecked through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.velmerex.app.R;

/**
 * Every member is static; the Boolean caches below start as null, meaning the lookup has not been
 * done yet.
 */
public abstract class MediaUtils implements UtilityMarker {
   public static Boolean cachedFlagM;
   public static Boolean cachedFlagN;
   public static Boolean cachedFlagO;
   public static final Element[] emptyArray = new Element[0];
   public static final Object lock = new Object();
   /**
    * Entry i holds 10 to the power i for i from 0 to 9; 10^9 is the largest power of ten that fits
    * in an int.
    */
   public static final int[] POWERS_OF_TEN = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
   public static final int[] PATTERN_D = {1, 2, 4, 5, 7, 8, 10, 11, 13, 14};
   public static final int[] PATTERN_E = {3, 6};
   public static final int[] PATTERN_F = {1, 2, 4, 5, 7, 8};
   public static final ShortConfig sizeConstant = new ShortConfig((byte) 6);
   public static final DividerConfig dividerConstant = new DividerConfig((byte) 20);
   public static final SmallConfig radixConstant = new SmallConfig((byte) 21);
   /**
    * Each flag is filled by the first call that needs it and then reused for the life of the
    * process. Writes are unsynchronized, so two first calls running at once may both query
    * PackageManager and each store its own result.
    */
   public static Boolean watchFeatureFlag;
   public static Boolean googleFeatureFlag;
   public static Boolean servicesUpdaterFlag;

   /**
    * Returns normally for any value that is not a FailureBox. A FailureBox makes it throw the
    * boxed exception unchanged.
    */
   public static final void unwrapThrowable(Object value) {
      try {
         if (value instanceof FailureBox) {
            // The throw is caught just below and passed through sneakyThrow, so a checked
            // exception leaves this method without a throws clause.
            throw ((FailureBox) value).exception;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Keeps text that is no longer than maxLength. Otherwise it cuts to maxLength characters and
    * appends "...": a 70-character string with maxLength 64 becomes 67 characters.
    */
   public static final String truncateWithEllipsis(String text, int maxLength) {
      return text.length() <= maxLength ? text.toString() : text.subSequence(0, maxLength).toString() + "...";
   }

   /**
    * Allocates the bucket array for the packed hash table in the narrowest type that can hold
    * every 1-based entry index. For example, 256 gives byte[256], 512 gives short[512] and 131072
    * gives int[131072]. getUnsignedElement and setElement read and write these arrays whatever
    * their element type.
    */
   public static Object newPackedArray(int slotSize) {
      Object result;
      // highestOneBit equals the value only for powers of two, so 6 fails while 8 passes; 1 and
      // values above 2^30 are rejected by the range test.
      if (2 <= slotSize && slotSize <= 1073741824 && Integer.highestOneBit(slotSize) == slotSize) {
         if (slotSize <= 256) {
            result = new byte[slotSize];
         } else if (slotSize <= 65536) {
            result = new short[slotSize];
         } else {
            result = new int[slotSize];
         }
      } else {
         // The StringBuilder capacity is the 41-character message prefix plus the number of digits
         // in slotSize.
         int digits = String.valueOf(slotSize).length();
         Errors.throwIllegalArgument(StringHelpers.appendTo(new StringBuilder(digits + 41), "must be power of 2 between 2^1 and 2^30: ", slotSize));
         result = null;
      }

      return result;
   }

   // The first box must be 'ftyp' with the 'heic' brand; when requested, the following boxes are scanned for 'mpvd'.
   public static boolean findMp4Box(PeekableInput input, boolean checkFirstBoxtype) throws IOException {
      // Sixteen bytes fit the largest header: a 32-bit size, the type, and a 64-bit size.
      ScratchBuffer scratch = new ScratchBuffer(16);
      boolean firstBox = true;

      while (true) {
         scratch.reset(8);
         // Bytes are only peeked, never consumed, so the caller's read position is unchanged; a
         // false result from peekFully ends the scan with false.
         if (!input.peekFully(scratch.data, 0, 8, true)) {
            return false;
         }

         // A box header is a 32-bit unsigned size followed by a 32-bit type, both big-endian as
         // ISO-BMFF requires.
         long atomSize = scratch.readUnsignedInt();
         int atomType = scratch.readInt();
         int atomHeaderBytesRead;
         // Under ISO-BMFF a size of 1 means the real size follows as a 64-bit value, which makes
         // the header 16 bytes long.
         if (atomSize == 1L) {
            if (!input.peekFully(scratch.data, 8, 8, true)) {
               return false;
            }

            scratch.setLimit(16);
            atomSize = scratch.readLong();
            atomHeaderBytesRead = 16;
         } else {
            atomHeaderBytesRead = 8;
         }

         long headerLength = atomHeaderBytesRead;
         // A size smaller than its own header cannot describe a box, so the scan stops with false.
         // This also catches size 0, which ISO-BMFF uses for a box that runs to the end of the
         // file.
         if (atomSize < headerLength) {
            break;
         }

         int atomDataSize = (int) (atomSize - headerLength);
         if (firstBox) {
            // The first box must carry at least 8 data bytes, the 4-byte major brand plus the
            // 4-byte minor version, or the input is rejected at once.
            if (atomType != 1718909296 || atomDataSize < 8) {
               return false;
            }

            scratch.reset(4);
            input.peekFully(scratch.data, 0, 4, false);
            if (scratch.readInt() != 1751476579) {
               return false;
            }

            if (!checkFirstBoxtype) {
               return true;
            }

            // The 4 brand bytes were already peeked, so only the rest of the first box is skipped.
            // A 24-byte first box has 16 data bytes, and 12 are skipped here.
            atomDataSize -= 4;
            input.advancePeekPosition(atomDataSize, false);
         } else {
            if (atomType == 1836086884) {
               return true;
            }

            // Boxes with an empty body need no skip; the next pass reads the following header
            // directly.
            if (atomDataSize != 0) {
               input.advancePeekPosition(atomDataSize, false);
            }
         }

         // Only the first pass does the type and brand checks; every later box is just compared
         // against the target type and skipped.
         firstBox = false;
      }

      return false;
   }

   // Poly1305 one-time authenticator: bytes 0..15 of mac hold r, bytes 16..31 hold s.
   public static byte[] poly1305Authenticate(byte[] mac, byte[] data) {
      // r is split into five 26-bit limbs. Each limb comes from a 4-byte little-endian window at
      // offsets 0, 3, 6, 9 and 12, shifted right by 0, 2, 4, 6 and 8 bits, so limb i holds bits
      // 26i to 26i+25. The accumulator h0..h4 uses the same radix 2^26.
      long r0 = readUnsignedIntLe(0, mac) & 0x3ffffffL;
      long r1Raw = readUnsignedIntLe(3, mac) >> 2;
      long r2Raw = readUnsignedIntLe(6, mac) >> 4;
      long r3Raw = readUnsignedIntLe(9, mac) >> 6;
      long r4Raw = readUnsignedIntLe(12, mac) >> 8;
      // The buffer holds a 16-byte block plus one more byte for the 2^128 pad bit of a full block.
      byte[] buffer = new byte[17];
      long h2 = 0L;
      long h1 = 0L;
      long h3 = 0L;
      long h4 = 0L;
      long h0 = 0L;
      int offset = 0;

      while (true) {
         int length = data.length;
         if (offset >= length) {
            break;
         }

         // Only the last block can be shorter than 16 bytes; an empty data array skips the loop,
         // leaves h at zero, and the tag equals s.
         int blockSize = Math.min(16, length - offset);
         System.arraycopy(data, offset, buffer, 0, blockSize);
         // The standard's pad bit goes right after the message bytes. A full block sets byte 16
         // and adds 2^128. A 5-byte tail sets byte 5, zeroes bytes 6 to 16, and so adds 2^40.
         buffer[blockSize] = 1;
         if (blockSize != 16) {
            blockSize++;
            Arrays.fill(buffer, blockSize, 17, (byte) 0);
         }

         // These masks apply the standard's clamping of r to the already-shifted limbs; they give
         // the same values on every block.
         long r4 = r4Raw & 0xfffffL;
         long r3 = r3Raw & 0x3f03fffL;
         long r2 = r2Raw & 0x3ffc0ffL;
         long r1 = r1Raw & 0x3ffff03L;
         // Since 2^130 is congruent to 5 modulo 2^130-5, a partial product that lands past limb 4
         // wraps into a lower limb multiplied by 5. That is why these premultiplied limbs appear
         // in the sums below.
         long s4 = r4 * 5L;
         long s3 = r3 * 5L;
         long s2 = r2 * 5L;
         long s1 = r1 * 5L;
         long a0 = h0 + (readUnsignedIntLe(0, buffer) & 0x3ffffffL);
         long a1 = h1 + (readUnsignedIntLe(3, buffer) >> 2 & 0x3ffffffL);
         long a2 = h2 + (readUnsignedIntLe(6, buffer) >> 4 & 0x3ffffffL);
         long a3 = h3 + (readUnsignedIntLe(9, buffer) >> 6);
         // Limb 4 covers bits 104 to 129, so the pad byte at position 16, which is bit 128, enters
         // as bit 24 of that limb.
         long a4 = h4 + (readUnsignedIntLe(12, buffer) >> 8 | buffer[16] << 24);
         // Schoolbook multiplication of h by r modulo 2^130-5. Each term is below about 2^55, so
         // the five-term sums and their carries fit in a long.
         long d0 = s1 * a4 + (a3 * s2 + (a2 * s3 + (a1 * s4 + a0 * r0)));
         long d1 = s2 * a4 + (a3 * s3 + (a2 * s4 + (a0 * r1 + a1 * r0))) + (d0 >> 26);
         long d2 = s3 * a4 + (a3 * s4 + (a1 * r1 + a0 * r2 + a2 * r0)) + (d1 >> 26);
         long d3 = a4 * s4 + (a2 * r1 + (a1 * r2 + a0 * r3) + a3 * r0) + (d2 >> 26);
         long d4 = a3 * r1 + (a2 * r2 + (a1 * r3 + a0 * r4)) + a4 * r0 + (d3 >> 26);
         // The carry out of limb 4 is multiplied by 5 and folded back into limb 0, which keeps h
         // just above 130 bits between blocks.
         long carry = (d4 >> 26) * 5L + (d0 & 0x3ffffffL);
         h0 = carry & 0x3ffffffL;
         h1 = (d1 & 0x3ffffffL) + (carry >> 26);
         offset += 16;
         h3 = d3 & 0x3ffffffL;
         h4 = d4 & 0x3ffffffL;
         h2 = d2 & 0x3ffffffL;
      }

      // The final pass carries through all the limbs so that each holds at most 26 bits before the
      // comparison with the modulus.
      long c2 = h2 + (h1 >> 26);
      long f2 = c2 & 0x3ffffffL;
      long c3 = h3 + (c2 >> 26);
      long f3 = c3 & 0x3ffffffL;
      long c4 = h4 + (c3 >> 26);
      long f4 = c4 & 0x3ffffffL;
      long c0 = (c4 >> 26) * 5L + h0;
      long f0 = c0 & 0x3ffffffL;
      // g is computed as h + 5 - 2^130, with the 2^130 subtracted from limb 4 below. When h is at
      // least 2^130-5, g is non-negative and equals h reduced once.
      long g0 = f0 + 5L;
      long f1 = (h1 & 0x3ffffffL) + (c0 >> 26);
      long g1 = f1 + (g0 >> 26);
      long g2 = f2 + (g1 >> 26);
      long g3 = f3 + (g2 >> 26);
      long g4 = f4 + (g3 >> 26) + -67108864L;
      // The arithmetic shift turns the sign of g4 into all ones when h is below the modulus, so h
      // is kept; otherwise g is kept. The choice is made with masks, not branches.
      long selector = g4 >> 63;
      long notSelector = ~selector;
      long final1 = f1 & selector | g1 & 0x3ffffffL & notSelector;
      long final2 = f2 & selector | g2 & 0x3ffffffL & notSelector;
      long final3 = f3 & selector | g3 & 0x3ffffffL & notSelector;
      // The five 26-bit limbs are repacked into four 32-bit words, and the matching word of s is
      // added to each. Carries run from word to word through sum1 and sum2, and the carry out of
      // the top word is dropped, giving a sum modulo 2^128.
      long mac0 = readUnsignedIntLe(16, mac) + ((f0 & selector | g0 & 0x3ffffffL & notSelector | final1 << 26) & 0xffffffffL);
      long mac1 = readUnsignedIntLe(20, mac) + ((final1 >> 6 | final2 << 20) & 0xffffffffL);
      long mac2 = readUnsignedIntLe(24, mac) + ((final2 >> 12 | final3 << 14) & 0xffffffffL);
      long mac3 = readUnsignedIntLe(28, mac) + ((final3 >> 18 | (f4 & selector | g4 & notSelector) << 8) & 0xffffffffL);
      byte[] tag = new byte[16];
      writeIntLe(tag, mac0 & 0xffffffffL, 0);
      long sum1 = mac1 + (mac0 >> 32);
      writeIntLe(tag, sum1 & 0xffffffffL, 4);
      long sum2 = mac2 + (sum1 >> 32);
      writeIntLe(tag, sum2 & 0xffffffffL, 8);
      writeIntLe(tag, mac3 + (sum2 >> 32) & 0xffffffffL, 12);
      return tag;
   }

   /**
    * Indices 0 to 5 map to index + 2; every other value, including negatives and 6, maps to 8.
    */
   public static int mapIndexToPattern(int index) {
      switch (index) {
         case 0:
            return 2;
         case 1:
            return 3;
         case 2:
            return 4;
         case 3:
            return 5;
         case 4:
            return 6;
         case 5:
            return 7;
         default:
            return 8;
      }
   }

   /**
    * Reads a bucket from the packed array as an unsigned value. A byte of -1 reads as 255, and the
    * char cast turns a short of -1 into 65535.
    */
   public static int getUnsignedElement(int index, Object array) {
      int result;
      if (array instanceof byte[]) {
         result = ((byte[])array)[index] & 255;
      } else if (array instanceof short[]) {
         result = (char)((short[])array)[index];
      } else {
         result = ((int[])array)[index];
      }

      return result;
   }

   /**
    * Assembles four bytes in little-endian order into a long from 0 to 2^32-1; bytes 01 02 03 04
    * give 0x04030201. Reading past the array end throws, so pos+3 must be in range.
    */
   public static long readUnsignedIntLe(int pos, byte[] data) {
      return ((long)data[pos] & 255L | ((long)data[pos + 1] & 255L) << 8 | ((long)data[pos + 2] & 255L) << 16 | ((long)data[pos + 3] & 255L) << 24) & 4294967295L;
   }

   public static void checkProvidesNotNull(Object object) {
      if (object == null) {
         ErrorHelpers.throwNullPointer("Cannot return null from a non-@Nullable @Provides method");
      }
   }

   /**
    * Writing narrows the value to the element type: 300 stored in a byte[] reads back as 44.
    * newPackedArray chooses the type so that real indices fit.
    */
   public static void setElement(int index, int value, Object array) {
      if (array instanceof byte[]) {
         ((byte[]) array)[index] = (byte) value;
         return;
      }

      if (array instanceof short[]) {
         ((short[]) array)[index] = (short) value;
         return;
      }

      ((int[]) array)[index] = value;
   }

   /**
    * Fails with an IllegalState message built from the class's canonical name whenever the
    * property is null.
    */
   public static void checkPropertySet(Object property, Class clz) {
      if (property == null) {
         Errors.throwIllegalState(String.valueOf(clz.getCanonicalName()).concat(" must be set"));
      }
   }

   /**
    * Writes the low 32 bits of input in little-endian order at offset; higher bits are dropped.
    * The parameter order differs from readUnsignedIntLe.
    */
   public static void writeIntLe(byte[] data, long input, int offset) {
      long remaining = input;

      for(int i = 0; i < 4; ++i) {
         data[offset + i] = (byte)((int)(remaining & 255L));
         remaining >>= 8;
      }

   }

   /**
    * The first call's result is cached in googleFeatureFlag, so the Context passed to later calls
    * is not consulted.
    */
   public static boolean hasGoogleFeature(Context context) {
      Boolean cached = googleFeatureFlag;
      if (cached == null) {
         cached = context.getPackageManager().hasSystemFeature("cn.google");
         googleFeatureFlag = cached;
      }

      return cached;
   }

   // Removes the matching entry from its bucket chain and returns its index, or -1 when absent.
   public static int findInHashTable(Object x, Object value, int h, Object table, int[] next, Object[] xKeys, Object[] values) {
      // h is the bucket mask, one less than the table size. With h = 7 and hash 0x2B, the bucket
      // is 3 and the stored hash prefix is 0x28.
      int hash = AppUtils.hashOf(x);
      int bucket = hash & h;
      // Buckets hold 1-based entry indices, so 0 means empty and ptr is the index minus one.
      int nextEntry = getUnsignedElement(bucket, table);
      if (nextEntry != 0) {
         // Each next[] word keeps the entry's hash bits above the mask together with the link to
         // the next entry below it. Comparing prefixes first avoids calling equals on most
         // non-matching keys.
         int hashPrefixMask = ~h;
         int hashPrefix = hash & hashPrefixMask;
         int lastPtr = -1;

         while (true) {
            int ptr = nextEntry - 1;
            int entry = next[ptr];
            nextEntry = entry & h;
            // Passing null for values matches on the key alone; otherwise the value must also be
            // equal.
            if ((entry & hashPrefixMask) == hashPrefix && Objects.equals(x, xKeys[ptr]) && (values == null || Objects.equals(value, values[ptr]))) {
               // A match at the head of the chain is unlinked by pointing the bucket at its
               // successor, which may be 0 to empty the bucket.
               if (lastPtr == -1) {
                  setElement(bucket, nextEntry, table);
                  return ptr;
               }

               // An inner match is spliced out by keeping the predecessor's prefix bits and
               // replacing only its link with the removed entry's link.
               next[lastPtr] = next[lastPtr] & hashPrefixMask | nextEntry & h;
               return ptr;
            }

            if (nextEntry == 0) {
               return -1;
            }

            lastPtr = ptr;
         }
      }

      return -1;
   }

   /**
    * Draws a spacer. When the track duration is positive it adds a seek slider and a row showing
    * the elapsed time and the total time; it always draws a play or pause button.
    */
   public static final void PlaybackSeekBar(PlaybackState state, Function0 onPlayPause, Function1 onSeek, Composer composer, int changed) {
      composer.startRestartGroup(1833411769);
      // Each parameter takes a 3-bit slot in flags: 4 marks the argument as changed and 2 as the
      // same. Slot 0 is state, slot 1 is onPlayPause and slot 2 is onSeek.
      int flags = changed | (composer.changed(state) ? 4 : 2) | (composer.changedInstance(onPlayPause) ? 32 : 16) | (composer.changedInstance(onSeek) ? 256 : 128);
      // Comparing against 146 detects the case where all three slots report the same value and bit
      // 0 does not force a run; the body is skipped only then, if the composer allows skipping.
      if (composer.shouldExecute(flags & 1, (flags & 0x93) != 146)) {
         EmptyModifier baseModifier = EmptyModifier.INSTANCE;
         Spacers.spacer(composer, SizeModifiers.height(baseModifier, 16.0F));
         long trackDurationMs = state.duration;
         EmptyMarker empty = ComposerSentinel.EMPTY;
         // With a duration of 0 or less, no slider or time row is drawn, but the empty replace
         // group keeps the slot layout stable across both cases.
         if (trackDurationMs > 0L) {
            composer.startReplaceGroup(71096242);
            // Remembered values are matched by call order, so the rememberedValue calls in this
            // branch must stay in the same order and count on every run.
            Object remembered = composer.rememberedValue();
            if (remembered == empty) {
               remembered = RuntimeHelpers.mutableStateOf(null);
               composer.updateRememberedValue(remembered);
            }

            MutableValue currentTimeMs = (MutableValue) remembered;
            Float dragged = (Float) currentTimeMs.getValue();
            float sliderValue;
            if (dragged != null) {
               sliderValue = dragged;
            } else {
               // Outside a drag, the slider follows the playback position clamped to the duration:
               // position 90000 with duration 60000 shows 60000, labelled 1:00.
               sliderValue = LayoutHelpers.coerceIn(state.position, 0L, state.duration);
            }

            String seekLabel = StringResources.stringResource(R.string.seek, composer);
            FloatSpan range = new FloatSpan(0.0F, trackDurationMs);
            FillModifier fillWidth = SizeModifiers.FILL_WIDTH;
            boolean labelChanged = composer.changed(seekLabel);
            Object rememberedSemantics = composer.rememberedValue();
            if (labelChanged || rememberedSemantics == empty) {
               rememberedSemantics = new DescriptionLambda(seekLabel, (byte) 5);
               composer.updateRememberedValue(rememberedSemantics);
            }

            UiModifier sliderModifier = Semantics.semantics(fillWidth, false, (Function1) rememberedSemantics);
            Object rememberedChange = composer.rememberedValue();
            if (rememberedChange == empty) {
               // The change handler writes each drag value into currentTimeMs. That state object
               // is remembered once, so the handler never needs rebuilding.
               rememberedChange = new StateSetterLambda(currentTimeMs, (byte) 16);
               composer.updateRememberedValue(rememberedChange);
            }

            Function1 onValueChange = (Function1) rememberedChange;
            // Bits 7 to 9 hold onSeek's change slot; a value of 256 means a new onSeek, so the
            // finish handler is rebuilt to capture it.
            int seekChanged = (flags & 0x380) == 256 ? 1 : 0;
            Object rememberedFinish = composer.rememberedValue();
            if (seekChanged != 0 || rememberedFinish == empty) {
               rememberedFinish = new SeekFinishLambda(currentTimeMs, onSeek);
               composer.updateRememberedValue(rememberedFinish);
            }

            Sliders.slider(sliderValue, onValueChange, sliderModifier, false, range, (Function0) rememberedFinish, null, null, composer, 48);
            RowMeasurePolicy measurePolicy = RowPolicies.rowMeasurePolicy(Arrangements.SPACE_BETWEEN, Alignments.TOP, composer, 6);
            int compositeKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap localMap = composer.currentLocalMap();
            UiModifier rowModifier = ComposedModifiers.materialize(composer, fillWidth);
            UiNodeCompanion.INSTANCE.getClass();
            NodeFactory factory = UiNodeSetters.CONSTRUCTOR;
            composer.startNode();
            // On the first composition a new layout node is created; on later ones the existing
            // node is reused and only updated by the setters below.
            if (composer.inserting) {
               composer.createNode(factory);
            } else {
               composer.useNode();
            }

            LayoutHelpers.set(composer, UiNodeSetters.SET_MEASURE_POLICY, measurePolicy);
            LayoutHelpers.set(composer, UiNodeSetters.SET_LOCALS, localMap);
            LayoutHelpers.setKeyHash(composer, compositeKeyHash, UiNodeSetters.SET_KEY_HASH);
            LayoutHelpers.applyUpdate(composer, UiNodeSetters.APPLY_ON_DEACTIVATED);
            LayoutHelpers.set(composer, UiNodeSetters.SET_MODIFIER, rowModifier);
            // The elapsed-time label uses the slider value, not the playback position, so it
            // follows the thumb during a drag.
            String current = formatDuration((long) sliderValue);
            CompositionLocalKey typography = TypographyLocals.LOCAL_TYPOGRAPHY;
            Texts.text(current, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((TextStyles) composer.consume(typography)).labelMedium, composer, 0, 131070);
            Texts.text(formatDuration(trackDurationMs), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((TextStyles) composer.consume(typography)).labelMedium, composer, 0, 131070);
            // end(true) closes the row's node and end(false) closes the replace group opened for
            // the positive-duration branch.
            composer.end(true);
            composer.end(false);
         } else {
            composer.startReplaceGroup(71979401);
            composer.end(false);
         }

         // The button reads resume only when the player is neither playing nor reconnecting;
         // reconnecting counts as playing here.
         String buttonLabel = StringResources.stringResource(!state.isPlaying && !state.isReconnecting ? R.string.resume : R.string.pause, composer);
         boolean buttonLabelChanged = composer.changed(buttonLabel);
         Object rememberedButton = composer.rememberedValue();
         if (buttonLabelChanged || rememberedButton == empty) {
            rememberedButton = new DescriptionLambda(buttonLabel, (byte) 6);
            composer.updateRememberedValue(rememberedButton);
         }

         // Shifting flags right by 3 and masking with 0xe moves onPlayPause's change bits into the
         // first slot of the surface call.
         AppUtils.renderStyledSurface(onPlayPause, Semantics.semantics(baseModifier, false, (Function1) rememberedButton), false, null, null, null, null,
                 ComposeHelpers.composableLambda(783917195, new LabelContentLambda(buttonLabel, (byte) 2), composer), composer, flags >> 3 & 0xe | 0x30000000);
      } else {
         composer.skipToGroupEnd();
      }

      // A null scope means nothing read in this group can trigger a restart, so no restart lambda
      // is attached.
      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.block = new RestartLambda(state, onPlayPause, onSeek, changed);
      }

   }

   /**
    * Supplies the same provider as the ViewModelStoreOwner, LifecycleOwner and saved-state owner
    * locals, then composes the screen content inside them.
    */
   public static final void ProvideServices(EntryOwner provider, SaveableStateHolder content, ScreenParams params, Composer composer, int changed) {
      composer.startRestartGroup(233973821);
      // params takes no part in the skip test, so only changes to provider or content force a run
      // while skipping is allowed.
      if ((((composer.changedInstance(provider) ? 4 : 2) | changed | (composer.changedInstance(content) ? 32 : 16)) & 0x93) == 146 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         LocalProviders.provide(new ProvidedLocal[]{ViewModelStoreOwnerLocal.LOCAL.provides(provider), LifecycleOwnerLocal.LOCAL.provides(provider), SavedStateOwnerLocal.LOCAL.provides(provider)},
                 ComposeHelpers.composableLambda(1808964477, new ScreenContentLambda(content, params, (byte) 2), composer), composer, 56);
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.block = new RestartLambda(provider, content, params, changed, (byte) 1);
      }

   }

   /**
    * Both spacing slots get Spacing.DEFAULT; the entry is created with the given index, a fixed 1
    * and the color.
    */
   public static StyledEntry createStyledText(String name, TextStyleSpec style, long color, IconPainter painter, IconSource icon, int index) {
      Spacing spacing = Spacing.DEFAULT;
      return new StyledEntry(new StyledText(name, style, spacing, spacing, icon, painter), index, 1, color);
   }

   /**
    * A 160-wide button whose label and accessibility description switch between stop and play
    * depending on isPlaying.
    */
   public static final void PlayLiveButton(boolean isPlaying, Function0 onStart, Composer composer, int changed) {
      composer.startRestartGroup(861601342);
      int flags = (composer.changed(isPlaying) ? 4 : 2) | changed | (composer.changedInstance(onStart) ? 32 : 16);
      if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
         String label = StringResources.stringResource(isPlaying ? R.string.stop_live : R.string.play_live, composer);
         UiModifier sized = SizeModifiers.width(EmptyModifier.INSTANCE, 160.0F);
         boolean labelChanged = composer.changed(label);
         Object remembered = composer.rememberedValue();
         if (labelChanged || remembered == ComposerSentinel.EMPTY) {
            remembered = new DescriptionLambda(label, (byte) 4);
            composer.updateRememberedValue(remembered);
         }

         UiModifier buttonModifier = Semantics.semantics(sized, false, (Function1) remembered);
         // The label lambda gets isPlaying itself, and onStart's change bits move into the
         // button's first slot.
         ComposeHelpers.button(flags >> 3 & 0xe | 0x180000, ComposeHelpers.composableLambda(-1591504098, new LiveButtonLabel(isPlaying), composer), composer, onStart, null, buttonModifier, null, false);
      } else {
         composer.skipToGroupEnd();
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.block = new ToggleRestartLambda(isPlaying, onStart, changed, (byte) 1);
      }

   }

   public static final void PlaybackControls(PlaybackState state, Function0 onPlayPause, Function0 onSkipBack, Function0 onSkipForward, Function0 onSeekStart, Function1 onSeek, boolean isPlaying, Function0 onStart, Function0 onStop, Composer composer, int changed) {
      // getClass throws on null, which rejects null for the first six arguments; onStart and
      // onStop are not checked.
      state.getClass();
      onPlayPause.getClass();
      onSkipBack.getClass();
      onSkipForward.getClass();
      onSeekStart.getClass();
      onSeek.getClass();
      composer.startRestartGroup(916936257);
      int flags = changed | (composer.changed(state) ? 4 : 2) | (composer.changedInstance(onPlayPause) ? 32 : 16) | (composer.changedInstance(onSkipBack) ? 256 : 128) | (composer.changedInstance(onSkipForward) ? 2048 : 1024)
              | (composer.changedInstance(onSeekStart) ? 16384 : 8192) | (composer.changedInstance(onSeek) ? 131072 : 65536) | (composer.changed(isPlaying) ? 8388608 : 4194304)
              | (composer.changedInstance(onStart) ? 67108864 : 33554432) | (composer.changedInstance(onStop) ? 536870912 : 268435456);
      // The mask checks bits 1 to 3 of each of the nine 3-bit slots plus bit 0; 306783378 is the
      // pattern where every slot reports the same value.
      if (composer.shouldExecute(flags & 1, (0x12492493 & flags) != 306783378)) {
         // Any error disables the controls, and the live-edge state then stays false even while
         // playback is running.
         boolean disabled = state.error != null;
         boolean atLiveEdge = state.mode == PlaybackMode.Live && (state.isPlaying || state.isReconnecting) && !disabled;
         Layouts.box(SizeModifiers.FILL_SIZE, ComposeHelpers.composableLambda(-684608378, new LogoLambda(atLiveEdge, onPlayPause, state, disabled, onSeekStart, onSeek, onSkipForward, onSkipBack, onStop, isPlaying, onStart), composer), composer);
      } else {
         composer.skipToGroupEnd();
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.block = new ControlsRestartLambda(state, onPlayPause, onSkipBack, onSkipForward, onSeekStart, onSeek, isPlaying, onStart, onStop, changed);
      }

   }

   /**
    * Gets a HostViewModel from the current ViewModelStoreOwner, binds the host to it, and renders
    * the host with the model's handle.
    */
   public static final void ViewModelHost(SaveableStateHolder host, ScreenParams params, Composer composer, int changed) {
      composer.startRestartGroup(832919318);
      int flags = (composer.changedInstance(host) ? 4 : 2) | changed | (composer.changedInstance(params) ? 32 : 16);
      if ((flags & 0x13) == 18 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         Object remembered = composer.rememberedValue();
         if (remembered == ComposerSentinel.EMPTY) {
            // The factory lambda has no inputs, so it is created once and reused on every
            // recomposition.
            remembered = new ViewModelFactoryLambda((byte) 2);
            composer.updateRememberedValue(remembered);
         }

         Function1 factory = (Function1) remembered;
         ViewModelOwner owner = ViewModelStoreOwnerLocal.current(composer);
         // Without an owner in the composition the call fails with IllegalState, and the return
         // skips the rest of the body.
         if (owner == null) {
            Errors.throwIllegalState("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
            return;
         }

         TypeRef type = TypeRefs.of(HostViewModel.class);
         FactoryBuilder initializers = new FactoryBuilder((byte) 1);
         initializers.addInitializer(TypeRefs.of(HostViewModel.class), factory);
         // The model comes from the owner's store keyed by its type, so the factory runs only when
         // no instance exists there yet. Owners that supply default extras pass them to the
         // creation.
         HostViewModel viewModel = (HostViewModel) ComposeHelpers.viewModel(type, owner, initializers.build(), owner instanceof DefaultExtrasOwner ? ((DefaultExtrasOwner) owner).defaultExtras() : ExtrasHolder.EMPTY, composer);
         // binding is replaced on every run, so the model always refers to the latest host.
         viewModel.binding = new ScreenBinding(host);
         // params' change bits stay in slot 1, and host's bits move from slot 0 to slot 2 of the
         // render call.
         host.render(viewModel.handle, params, composer, flags & 0x70 | flags << 6 & 0x380);
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.block = new ScreenRestartLambda((byte) 6, changed, host, params);
      }

   }

   /**
    * Shows a single status message chosen in priority order, or, when a track has a title, the
    * title with an optional artist line.
    */
   public static final void PlaybackStatusText(PlaybackState state, boolean songsLoading, Composer composer, int changed) {
      composer.startRestartGroup(-1344572353);
      int flags = changed | (composer.changed(state) ? 4 : 2) | (composer.changed(songsLoading) ? 32 : 16);
      if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
         FillModifier fillWidth = SizeModifiers.FILL_WIDTH;
         TrackInfo track = state.track;
         PlaybackMode mode = state.mode;
         String trackTitle = track != null ? track.title : null;
         PlaybackMode archive = PlaybackMode.Archive;
         // The checks run in this order: songsLoading first, then reconnecting, track title,
         // archive mode and None mode. With songsLoading true, the cannot-play message wins even
         // if a title is present.
         if (songsLoading) {
            composer.startReplaceGroup(-1289791815);
            String message = StringResources.stringResource(mode == archive ? R.string.cant_play_archive : R.string.cant_play, composer);
            TextStyleSpec style = ((TextStyles) composer.consume(TypographyLocals.LOCAL_TYPOGRAPHY)).bodyLarge;
            Texts.text(message, fillWidth, 0L, 0L, null, 0L, new TextAlignment(3), 0L, 0, false, 0, 0, style, composer, 48, 130044);
            composer.end(false);
         } else if (state.isReconnecting) {
            composer.startReplaceGroup(-1289531818);
            String message = StringResources.stringResource(R.string.reconnecting, composer);
            TextStyleSpec style = ((TextStyles) composer.consume(TypographyLocals.LOCAL_TYPOGRAPHY)).bodyLarge;
            Texts.text(message, fillWidth, 0L, 0L, null, 0L, new TextAlignment(3), 0L, 0, false, 0, 0, style, composer, 48, 130044);
            composer.end(false);
         } else if (trackTitle != null) {
            composer.startReplaceGroup(-1289326908);
            CompositionLocalKey typography = TypographyLocals.LOCAL_TYPOGRAPHY;
            TextStyleSpec titleStyle = ((TextStyles) composer.consume(typography)).titleLarge;
            Texts.text(trackTitle, fillWidth, 0L, 0L, null, 0L, new TextAlignment(3), 0L, 0, false, 0, 0, titleStyle, composer, 48, 130044);
            String description = state.track.artist;
            // A missing artist still opens and closes its own empty group, so both cases use the
            // same slot structure.
            if (description == null) {
               composer.startReplaceGroup(-1289126370);
               composer.end(false);
            } else {
               composer.startReplaceGroup(-1289126369);
               TextStyleSpec descriptionStyle = ((TextStyles) composer.consume(typography)).bodyMedium;
               Texts.text(description, fillWidth, 0L, 0L, null, 0L, new TextAlignment(3), 0L, 0, false, 0, 0, descriptionStyle, composer, 48, 130044);
               composer.end(false);
            }

            composer.end(false);
         } else if (mode == archive) {
            composer.startReplaceGroup(-1288883949);
            String message = StringResources.stringResource(R.string.playing_archive, composer);
            TextStyleSpec style = ((TextStyles) composer.consume(TypographyLocals.LOCAL_TYPOGRAPHY)).bodyLarge;
            Texts.text(message, fillWidth, 0L, 0L, null, 0L, new TextAlignment(3), 0L, 0, false, 0, 0, style, composer, 48, 130044);
            composer.end(false);
         } else if (mode == PlaybackMode.None) {
            composer.startReplaceGroup(-1288673707);
            String message = StringResources.stringResource(R.string.tap_to_listen, composer);
            TextStyleSpec style = ((TextStyles) composer.consume(TypographyLocals.LOCAL_TYPOGRAPHY)).bodyLarge;
            Texts.text(message, fillWidth, 0L, 0L, null, 0L, new TextAlignment(3), 0L, 0, false, 0, 0, style, composer, 48, 130044);
            composer.end(false);
         } else {
            // Other modes without a title render nothing, but they still open a distinct group.
            composer.startReplaceGroup(-1288500541);
            composer.end(false);
         }
      } else {
         composer.skipToGroupEnd();
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.block = new ToggleRestartLambda(state, songsLoading, changed);
      }

   }

   /**
    * Puts start in the high 32 bits and end in the low 32 bits: (3, 7) gives 0x0000000300000007.
    * Negative values fail the argument check.
    */
   public static final long packRange(int start, int end) {
      if (start < 0 || end < 0) {
         ArgumentChecks.fail("start and end cannot be negative. [start: " + start + ", end: " + end + "]");
      }

      long packed = (long)start << 32 | (long)end & 4294967295L;
      int rangeMarker = TextRangeInfo.MARKER;
      return packed;
   }

   public static final void AppTitle(UiModifier modifier, Composer composer, int changed) {
      composer.startRestartGroup(-2132532767);
      // ORing in 6 marks the modifier slot as unchanged, so the body runs when bit 0 is set or
      // when skipping is not allowed.
      int flags = changed | 6;
      UiModifier resolvedModifier;
      if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
         String title = StringResources.stringResource(R.string.app_name, composer);
         TextStyleSpec style = ((TextStyles) composer.consume(TypographyLocals.LOCAL_TYPOGRAPHY)).titleLarge;
         FontWeightSpec weight = FontWeightSpec.BOLD;
         UiModifier padded = LayoutHelpers.padding(SizeModifiers.FILL_WIDTH, 16.0F, 12.0F);
         Object remembered = composer.rememberedValue();
         if (remembered == ComposerSentinel.EMPTY) {
            remembered = new TitleSemanticsLambda((byte) 9);
            composer.updateRememberedValue(remembered);
         }

         Texts.text(title, Semantics.semantics(padded, false, (Function1) remembered), 0L, 0L, weight, 0L, new TextAlignment(3), 0L, 0, false, 0, 0, style, composer, 1572864,
                 129980);
         // After a run the restart lambda receives EmptyModifier; after a skip it receives the
         // caller's modifier.
         resolvedModifier = EmptyModifier.INSTANCE;
      } else {
         composer.skipToGroupEnd();
         resolvedModifier = modifier;
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.block = new TitleRestartLambda(resolvedModifier, changed, (byte) 1);
      }

   }

   /**
    * A null argument does nothing; only IOException is swallowed, and other exceptions from close
    * propagate.
    */
   public static void closeQuietly(Closeable closeable) {
      try {
         if (closeable != null) {
            closeable.close();
         }
      } catch (IOException ignored) {
      }

   }

   /**
    * Clamps both halves of a packed range into 0..minimum: (5, 12) with minimum 10 becomes (5,
    * 10).
    */
   public static final long coerceRange(int minimum, long range) {
      int rangeMarker = TextRangeInfo.MARKER;
      int start = (int)(range >> 32);
      if (start < 0) {
         start = 0;
      }

      if (start > minimum) {
         start = minimum;
      }

      int end = (int)(range & 4294967295L);
      if (end < 0) {
         end = 0;
      }

      if (end > minimum) {
         end = minimum;
      }

      long result = range;
      // An unchanged range returns the original long without repacking.
      if (start != (int)(range >> 32) || end != (int)(range & 4294967295L)) {
         result = packRange(start, end);
      }

      return result;
   }

   /**
    * Returns state that starts at the source's current value and is updated by a collector effect,
    * which restarts whenever the source, lifecycle, minimum state or context changes.
    */
   public static final MutableValue collectAsStateLifecycle(StateSource source, Composer composer) {
      Object[] keys = new Object[4];
      keys[0] = source;
      LifecycleHolder lifecycleOwner = (LifecycleHolder) composer.consume(LifecycleOwnerLocal.LOCAL);
      Object initialValue = source.getValue();
      LifecycleRef lifecycle = lifecycleOwner.getLifecycle();
      keys[1] = lifecycle;
      LifecycleState effectiveMinActiveState = LifecycleState.STARTED;
      keys[2] = effectiveMinActiveState;
      EmptyContext context = (EmptyContext) (keys[3] = EmptyContext.INSTANCE);
      // Non-short-circuit | makes every changed() call run, because each one consumes its own
      // slot.
      boolean inputsChanged = composer.changedInstance(lifecycle) | composer.changed(effectiveMinActiveState.ordinal()) | composer.changedInstance(context) | composer.changedInstance(source);
      Object rememberedFlow = composer.rememberedValue();
      EmptyMarker empty = ComposerSentinel.EMPTY;
      if (inputsChanged || rememberedFlow == empty) {
         rememberedFlow = new CollectionTask(lifecycle, source, null, (byte) 8);
         composer.updateRememberedValue(rememberedFlow);
      }

      SuspendBlock flowWithLifecycle = (SuspendBlock) rememberedFlow;
      Object rememberedState = composer.rememberedValue();
      // The state is seeded only once. A new source keeps the previous value until its collector
      // writes one.
      if (rememberedState == empty) {
         rememberedState = RuntimeHelpers.mutableStateOf(initialValue);
         composer.updateRememberedValue(rememberedState);
      }

      MutableValue state = (MutableValue) rememberedState;
      Object[] effectKeys = Arrays.copyOf(keys, 4);
      boolean flowChanged = composer.changedInstance(flowWithLifecycle);
      Object rememberedCollector = composer.rememberedValue();
      if (flowChanged || rememberedCollector == empty) {
         rememberedCollector = new StateCollectorTask(flowWithLifecycle, state, null, (byte) 2);
         composer.updateRememberedValue(rememberedCollector);
      }

      SuspendBlock collector = (SuspendBlock) rememberedCollector;
      EffectContext effectContext = composer.effectCoroutineContext;
      Object[] keyCopy = Arrays.copyOf(effectKeys, effectKeys.length);
      boolean keysChanged = false;
      // Every key is checked without stopping early, again so that the slot count stays fixed.
      for (Object key : keyCopy) {
         keysChanged |= composer.changed(key);
      }

      Object rememberedEffect = composer.rememberedValue();
      if (!keysChanged && rememberedEffect != empty) {
         return state;
      }

      // Storing a new EffectLauncher replaces the remembered one, which restarts collection with
      // the current collector.
      composer.updateRememberedValue(new EffectLauncher(effectContext, collector));
      return state;
   }

   /**
    * getClass rejects a null error before it is boxed.
    */
   public static final FailureBox wrapThrowable(Throwable error) {
      error.getClass();
      return new FailureBox(error);
   }

   /**
    * Copies in 1024-byte reads until read returns -1 and returns the total byte count; a 2500-byte
    * stream returns 2500, whatever sizes the reads return.
    */
   public static long copyStream(InputStream input, OutputStream output, boolean quiet) {
      try {
         long totalLength = 0L;

         try {
            byte[] chunk = new byte[1024];

            while(true) {
               int readLength = input.read(chunk, 0, 1024);
               if (readLength == -1) {
                  return totalLength;
               }

               totalLength += (long)readLength;
               output.write(chunk, 0, readLength);
            }
         } finally {
            // Both streams are closed only when quiet is true, including when the copy fails; with
            // false the caller keeps ownership.
            if (quiet) {
               closeQuietly((Closeable)input);
               closeQuietly((Closeable)output);
            }

         }

      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Requires a declared no-argument constructor that is public; a non-public one fails with a
    * RuntimeException naming the type.
    */
   public static ViewModelBase newInstanceOf(Class type) {
      try {
         Constructor constructor;
         try {
            constructor = type.getDeclaredConstructor();
         } catch (NoSuchMethodException e) {
            ErrorHelpers.throwWithCause("Cannot create an instance of ", type, e);
            return null;
         }

         if (!Modifier.isPublic(constructor.getModifiers())) {
            throw new RuntimeException("Cannot create an instance of " + type);
         }

         try {
            // An exception thrown inside the constructor arrives wrapped in
            // InvocationTargetException, which the outer catch rethrows unchecked.
            Object instance = constructor.newInstance();
            instance.getClass();
            return (ViewModelBase) instance;
         } catch (InstantiationException e) {
            ErrorHelpers.throwWithCause("Cannot create an instance of ", type, e);
            return null;
         } catch (IllegalAccessException e) {
            ErrorHelpers.throwWithCause("Cannot create an instance of ", type, e);
            return null;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The padding zero goes to builder and the digits go to stringBuilder; passing the same builder
    * twice with 7 gives "07".
    */
   public static final void appendTwoDigits(StringBuilder builder, StringBuilder stringBuilder, int value) {
      try {
         if (value < 10) {
            builder.append('0');
         }

         stringBuilder.append(value);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Negative input becomes 0 and gives "0:00". 65000 gives "1:05", and 3725000 gives "1:02:05",
    * since hours appear only when nonzero.
    */
   public static final String formatDuration(long millis) {
      if (millis < 0L) {
         millis = 0L;
      }

      long totalSeconds = millis / 1000L;
      long hours = totalSeconds / 3600L;
      long minutes = totalSeconds % 3600L / 60L;
      long seconds = totalSeconds % 60L;
      return hours > 0L ? String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{hours, minutes, seconds}, 3)) : String.format("%d:%02d", Arrays.copyOf(new Object[]{minutes, seconds}, 2));
   }

   /**
    * Bit 0 is set when the weight is at least SEMI_BOLD's, and bit 1 when edge is 1, so the result
    * ranges from 0 to 3.
    */
   public static final int compareBoundaries(FontWeightSpec fontWeight, int edge) {
      return (RuntimeHelpers.compare(fontWeight.weight, FontWeightSpec.SEMI_BOLD.weight) >= 0 ? 1 : 0) | (edge == 1 ? 1 : 0) << 1;
   }

   /**
    * Treats the long as two float bit patterns and halves each: the pair (4.0, 6.0) becomes (2.0,
    * 3.0).
    */
   public static final long halveFloatPair(long packed) {
      float hiHalf = Float.intBitsToFloat((int)(packed >> 32)) / 2.0F;
      float loHalf = Float.intBitsToFloat((int)(packed & 4294967295L)) / 2.0F;
      return (long)Float.floatToRawIntBits(hiHalf) << 32 | (long)Float.floatToRawIntBits(loHalf) & 4294967295L;
   }

   /**
    * Before API 34 the untyped lookup is checked with isInstance, so a missing key or a value of
    * another type yields null.
    */
   public static Object getParcelableCompat(Bundle bundle, String key, Class type) {
      Object result;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
         result = BundleApi34.getParcelable(bundle, key, type);
      } else {
         Parcelable parcelable = bundle.getParcelable(key);
         result = type.isInstance(parcelable) ? parcelable : null;
      }

      return result;
   }

   /**
    * True only when both features are present; the result is cached in servicesUpdaterFlag.
    */
   public static boolean hasServicesUpdater(Context context) {
      Boolean cached = servicesUpdaterFlag;
      if (cached == null) {
         PackageManager pm = context.getPackageManager();
         cached = pm.hasSystemFeature("com.google.android.feature.services_updater") && pm.hasSystemFeature("cn.google.services");
         servicesUpdaterFlag = cached;
      }

      return cached;
   }

   /**
    * Only fills watchFeatureFlag on the first call; the return value comes from hasGoogleFeature
    * and AppUtils.isAndroidRAndAbove.
    */
   public static boolean isWatchDevice(Context context) {
      PackageManager pm = context.getPackageManager();
      if (watchFeatureFlag == null) {
         watchFeatureFlag = pm.hasSystemFeature("android.hardware.type.watch");
      }

      return hasGoogleFeature(context) && AppUtils.isAndroidRAndAbove();
   }

   /**
    * Returns null when check accepts the character at offset; otherwise returns a ParseFailure
    * naming the expected value, the character and the position.
    */
   public static final ParseFailure expectChar(String input, String expected, int offset, Function1 check) {
      char it = input.charAt(offset);
      return (Boolean)check.invoke(it) != false ? null : instantParseError(input, "Expected " + expected + ", but got '" + it + "' at position " + offset);
   }

   public static final ParseFailure instantParseError(String input, String reason) {
      // Input longer than 64 characters is shown truncated in the message, while the full input is
      // kept in the failure.
      return new ParseFailure(reason + " when parsing an Instant from \"" + truncateWithEllipsis(input, 64) + '"', input);
   }

   /**
    * Subtracts '0' from two characters without validating them: "12:34" at offset 3 gives 34.
    */
   public static final int parseTwoDigits(String input, int offset) {
      return (input.charAt(offset) - 48) * 10 + (input.charAt(offset + 1) - 48);
   }

   /**
    * A CompletedFailure becomes a FailureBox around its cause; every other value passes through
    * unchanged.
    */
   public static final Object unwrapValue(Object value) {
      return value instanceof CompletedFailure ? wrapThrowable(((CompletedFailure)value).cause) : value;
   }

   /**
    * T is inferred as RuntimeException at call sites, so a checked exception passes without a
    * throws clause. The declared return type lets callers write throw sneakyThrow(...), although
    * the method never returns.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }
}
