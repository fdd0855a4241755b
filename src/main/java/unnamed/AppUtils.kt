/*
 * Collects unrelated static helpers in the companion object of an abstract class with no instance
 * state. The helpers cover shared empty arrays, array concatenation and binary search, packed
 * float radii and matrix conversion, Int hashing with a modular rolling hash, Bundle and
 * IconCompat conversion, snapshot read-observer handling, a suspend completion state machine and
 * serializer name lookups. The composable helpers form one chain: elevatedButton, outlinedButton
 * and textButton fill their style defaults and then call button, which draws a clickable surface.
 * dialogHost draws dialogs for back-stack entries after populateVisibleEntries attaches lifecycle
 * observers to them. retainSnapshot tells the in-place case of clearSnapshotObserver apart from a
 * new snapshot by object identity. writeAc4SyncHeader writes the seven-byte header form that
 * parseAudioHeader reads back, and parseAudioHeader looks up sample counts in FRAME_SIZES.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewParent
import androidx.core.graphics.drawable.IconCompat
import org.velmerex.app.R
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.util.PriorityQueue
import java.util.concurrent.ConcurrentHashMap

abstract class AppUtils : RenderableContent {
    constructor() : super()
    companion object {
        val ZERO: Int = 0
        // Zero-length arrays handed out wherever an empty result is needed; a zero-length array
        // has no elements to change, so one instance can be shared instead of allocating a new one
        // each time.
        @JvmField
        val EMPTY_INT_ARRAY = IntArray(0)
        val EMPTY_LONG_ARRAY = LongArray(0)
        @JvmField
        val EMPTY_OBJECT_ARRAY = arrayOfNulls<Any>(0)

        // key under which the alternative-name map of a descriptor is cached
        val NAMES_CACHE_KEY = Marker(9.toByte())
        val NORMAL_CLOSURE = CloseCode(1000)

        // Constructs three more CloseCode values and drops them, so their only effect is whatever
        // the CloseCode constructor does when the companion object is first initialised.
        init {
            CloseCode(1007)
            CloseCode(1008)
            CloseCode(1002)
        }

        val TAG_CALLBACK = TaggedCallback(6.toByte())
        val TAG_FUNCTION = TaggedFunction(12.toByte())
        val TAG_ACTION = TaggedAction(22.toByte())
        // FEATURES holds ADDITIONAL_VIDEO_CSI as its single element, so code that walks this array
        // sees only that feature.
        val ADDITIONAL_VIDEO_CSI = Feature("additional_video_csi", -1, 1L, true)
        val FEATURES = arrayOf(ADDITIONAL_VIDEO_CSI)

        // A corner radius is a Long with the x value in the high 32 bits and the y value in the
        // low 32 bits, matching createRoundedRect. The first test requires the top-left corner's
        // two halves to be bit-identical, and the rest require all four corners to equal that
        // Long. Example: 0x0000000500000005 on every corner gives true, while 0x0000000500000006
        // fails at the first test.
        fun hasUniformCorners(rect: RoundedRect): Boolean {
            val radius = rect.topLeftRadius
            return (radius ushr 32) == (0xffffffffL and radius) && radius == rect.topRightRadius &&
                radius == rect.bottomRightRadius && radius == rect.bottomLeftRadius
        }
        // Falls back to the view_tree_disjoint_parent tag when the real parent is null, so a
        // detached view can still report a logical parent; a tag of any other type yields null.
        fun getViewTreeParent(view: View): ViewParent? {
            val parent = view.parent
            if (parent != null) return parent
            val tag = view.getTag(R.id.view_tree_disjoint_parent)
            return if (tag is ViewParent) tag else null
        }

        // Sums the lengths in a Long first, so the total can be checked against Int range before
        // allocating; checkArgument compares the Long sum with its Int truncation. Each array is
        // then copied at the running offset in argument order, so [1, 2] and [3] give [1, 2, 3].
        // With no arguments the result is an empty array.
        fun concatLongArrays(vararg arrays: LongArray): LongArray {
            var length: Long = 0
            for (array in arrays) {
                length += array.size.toLong()
            }
            val total: Int = length.toInt()
            Checks.checkArgument(
                length == total.toLong(),
                "the total number of elements (%s) in the arrays must fit in an int",
                length
            )
            val result = LongArray(total)
            var start = 0
            for (array in arrays) {
                System.arraycopy(
                    array,
                    0,
                    result,
                    start,
                    array.size
                )
                start += array.size
            }
            return result
        }

        // Splits radius into its high word (x) and low word (y), reads each as a float and packs
        // them back in the same layout. The one packed value is used for all four corners, so
        // hasUniformCorners reports true for the result whenever the two halves are equal.
        fun createRoundedRect(left: Float, top: Float, right: Float, bottom: Float, radius: Long): RoundedRect {
            val radiusX = java.lang.Float.intBitsToFloat((radius shr 32).toInt())
            val radiusY = java.lang.Float.intBitsToFloat((radius and 4294967295L).toInt())
            val packed = (java.lang.Float.floatToRawIntBits(radiusX).toLong() shl 32) or
                (java.lang.Float.floatToRawIntBits(radiusY).toLong() and 4294967295L)
            return RoundedRect(
                left,
                top,
                right,
                bottom,
                packed,
                packed,
                packed,
                packed
            )
        }

        // the float bits go into the low word, the unit type bits stay in the high word
        fun packFloatBits(value: Float, typeBits: Long): Long {
            // Masking the raw bits with 0xffffffff keeps the sign extension of negative floats out
            // of the high word. Without the mask, a negative value such as -1.0f would fill
            // typeBits with ones.
            val packed = typeBits or (java.lang.Float.floatToRawIntBits(value).toLong() and 4294967295L)
            PackedUnits.TYPES
            return packed
        }

        // This helper and packIntAsFloat both narrow their argument to Float and set the high word
        // to 4294967296 (1 shl 32), so only bit 32 is set among the type bits. Example:
        // packIntAsFloat(2) gives 0x0000000140000000, since 2.0f has raw bits 0x40000000. Ints
        // above 16777216 can lose low digits in the conversion to Float.
        fun packDoubleAsFloat(value: Double): Long {
            return packFloatBits(value.toFloat(), 4294967296L)
        }

        fun packIntAsFloat(value: Int): Long {
            return packFloatBits(value.toFloat(), 4294967296L)
        }

        // converts the 3x3 android matrix into a column-major 4x4 matrix
        fun matrixTo4x4(matrix: FloatArray, matrix2: Matrix) {
            // getValues writes the nine values in row-major order. The array must hold at least 16
            // floats, because the layout below writes indices up to 15.
            matrix2.getValues(matrix)
            // All nine inputs are copied to locals first because the rewrite reuses the same
            // array, and indices such as 1 and 3 would otherwise be overwritten before they are
            // read.
            val scaleX = matrix[0]
            val skewX = matrix[1]
            val transX = matrix[2]
            val skewY = matrix[3]
            val scaleY = matrix[4]
            val transY = matrix[5]
            val persp0 = matrix[6]
            val persp1 = matrix[7]
            val persp2 = matrix[8]
            // Column 0 becomes (scaleX, skewY, 0, persp0) and column 1 becomes (skewX, scaleY, 0,
            // persp1). Column 2 is the identity column (0, 0, 1, 0), and column 3 carries both
            // translations and the last perspective term.
            matrix[0] = scaleX
            matrix[1] = skewY
            matrix[2] = 0.0f
            matrix[3] = persp0
            matrix[4] = skewX
            matrix[5] = scaleY
            matrix[6] = 0.0f
            matrix[7] = persp1
            matrix[8] = 0.0f
            matrix[9] = 0.0f
            matrix[10] = 1.0f
            matrix[11] = 0.0f
            matrix[12] = transX
            matrix[13] = transY
            matrix[14] = 0.0f
            matrix[15] = persp2
        }

        // Works inside a movable group keyed 206. On the first pass the slot holds no
        // ReferenceHolder, so a new one is stored, wrapping a ComposerContext built from the
        // composer's compound key hash, recompose flag, observer holder and parent context; later
        // passes reuse it. The current local map is written into localsState on every call, so a
        // reused context still sees fresh locals. composer.end(false) closes the group this call
        // opened.
        fun getOrCreateState(composer: Composer): ComposerContext {
            composer.startMovableGroup(206, GroupKeys.REFERENCE)
            if (composer.inserting) SlotOps.prepareWriter(composer.writer)
            val slot = composer.nextSlot()
            var holder: ReferenceHolder? = slot as? ReferenceHolder
            if (holder == null) {
                holder = IndexedReferenceHolder(
                    ContextHolder(
                        ComposerContext(
                            composer,
                            composer.compoundKeyHash,
                            composer.recomposeFlag,
                            composer.observerHolder,
                            composer.composition.parentContext
                        )
                    ),
                    -1
                )
                composer.updateValue(holder)
            }
            val context = (holder.value as ContextHolder).context
            val locals = composer.currentLocalMap()
            context.localsState.setValue(locals)
            composer.end(false)
            return context
        }

        // Folds the high word into the low one with xor, the same formula as Long.hashCode.
        // Example: 0x100000001 gives 0x100000000, whose Int truncation is 0.
        fun hashLong(value: Long): Int = (value xor (value ushr 32)).toInt()

        @JvmStatic
        fun hashOf(obj: Any?): Int {
            return mixHash(obj?.hashCode() ?: 0)
        }

        // Runs block with observer notified of state reads, choosing between reusing the current
        // snapshot and opening a temporary one around block.
        fun runInSnapshot(observer: (Any?) -> Any?, block: () -> Any?): Any? {
            val monitor = Snapshots.currentSnapshotHolder.get() as Snapshot?
            if (monitor is TransparentMutableSnapshot) {
                if (monitor.threadId == ThreadIds.currentThreadId()) {
                    val previousObserver = monitor.readObserver
                    val previousWriteObserver = monitor.writeObserver
                    try {
                        monitor.readObserver = Snapshots.mergedObserver(observer, previousObserver, true)
                        monitor.writeObserver = previousWriteObserver
                        return block.invoke()
                    } finally {
                        monitor.readObserver = previousObserver
                        monitor.writeObserver = previousWriteObserver
                    }
                }
            }
            // Otherwise a scope is opened. A current snapshot that is not mutable gets a nested
            // snapshot with the observer, while a mutable or absent one is wrapped in a
            // TransparentMutableSnapshot.
            val nestedSnapshot: Snapshot = if (monitor != null && monitor !is MutableSnapshot) {
                monitor.takeNestedSnapshot(observer)
            } else {
                TransparentMutableSnapshot(monitor as? MutableSnapshot, observer, null, true, false)
            }
            // makeCurrent returns the snapshot it replaced, and that snapshot is restored before
            // the nested one is disposed, so the nested snapshot is no longer current when dispose
            // runs.
            try {
                val previous = nestedSnapshot.makeCurrent()
                try {
                    return block.invoke()
                } finally {
                    Snapshot.restoreCurrent(previous)
                }
            } finally {
                nestedSnapshot.dispose()
            }
        }

        // Returns true at once when alwaysMapNames is set. Otherwise it returns true only if one
        // of the descriptor's annotations is a JsonNames instance, so a non-null empty annotation
        // list gives false.
        fun isRequiredAnnotated(descriptor: SerialDescriptor, json: JsonFormat): Boolean {
            if (json.configuration.alwaysMapNames) return true
            val annotations = descriptor.annotations
            if (annotations == null || annotations.isNotEmpty()) {
                val it = annotations.iterator()
                while (it.hasNext()) {
                    val next = it.next()
                    if (next is JsonNames) {
                        return true
                    }
                }
            }
            return false
        }

        // Registers name -> index in the map and rejects a name that is already present. The error
        // names both the new element and the element that already owns the name, worded as "enum
        // value" when the descriptor's kind equals ENUM and as "property" otherwise. Example:
        // adding 'id' for index 2 when 'id' already maps to 0 throws and leaves the map unchanged.
        fun addEnumNameOrThrow(linkedHashMap: LinkedHashMap<String, Int>, classDescriptor: SerialDescriptor, name: String, index: Int) {
            val kindName = if (Equality.areEqual(classDescriptor.kind(), SerialKinds.ENUM)) {
                "enum value"
            } else {
                "property"
            }
            if (linkedHashMap.containsKey(name)) {
                val other = (MapUtils.getValue(name, linkedHashMap) as Number).toInt()
                val exceptionMessage = "The suggested name '$name' for $kindName ${classDescriptor.elementName(index)}" +
                    " is already one of the names for $kindName " +
                    "${classDescriptor.elementName(other)}" +
                    " in $classDescriptor"
                // formatMessage receives -1 as its first argument, and the thrown
                // SerializationFailure carries the formatted text with no cause.
                throw SerializationFailure(JsonErrors.formatMessage(-1, exceptionMessage, null, null, null), null)
            }
            linkedHashMap.put(name, index)
        }

        // Hand-written suspend state machine. Label 0 runs action once, label 1 handles the
        // resumption after action has suspended, and any other label is an error. savedCause is
        // kept in the continuation so the resumed path can still attach it.
        fun resumeWithCoroutine(
            collector: Collector, action: CompletionAction, cause: Throwable?, continuation: ContinuationRef): Any? {
            val state: CompletionContinuation
            // A continuation of this type whose label has the sign bit set is being re-entered, so
            // the bit is cleared and the object is reused; in every other case a fresh
            // CompletionContinuation wraps the caller's continuation.
            if (continuation is CompletionContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                continuation.label -= Int.MIN_VALUE
                state = continuation
            } else {
                state = CompletionContinuation(continuation)
            }
            val result = state.result
            val label = state.label
            val unitValue: Any = Unit
            var savedCause: Throwable? = cause
            if (label == 0) {
                ResultChecks.throwOnFailure(result)
                val invoked = try {
                    // savedCause and label 1 are stored before action is invoked, so if action
                    // suspends, the later resume call finds both.
                    state.savedCause = savedCause
                    state.label = 1
                    action.invoke(collector, savedCause, state)
                } catch (th: Throwable) {
                    // If action throws something other than the incoming cause, that cause is
                    // attached to it as suppressed so neither failure is lost; the same object is
                    // never added to itself.
                    if (savedCause != null && savedCause !== th) {
                        ExceptionUtils.addSuppressed(th, savedCause)
                    }
                    throw th
                }
                val suspended: Any = CoroutineMarkers.COROUTINE_SUSPENDED
                // COROUTINE_SUSPENDED is passed up unchanged so the caller suspends too; any other
                // result means action has finished, and Unit is returned.
                if (invoked === suspended) {
                    return suspended
                }
                return unitValue
            }
            // Labels other than 0 and 1 are reported through Errors.illegalState; the null return
            // is reached only if that call returns.
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            // Resumption: throwOnFailure rethrows a failure delivered to the continuation, again
            // with the saved cause attached as suppressed.
            savedCause = state.savedCause
            try {
                ResultChecks.throwOnFailure(result)
                return unitValue
            } catch (th: Throwable) {
                if (savedCause != null && savedCause !== th) {
                    ExceptionUtils.addSuppressed(th, savedCause)
                }
                throw th
            }
        }


        // Searches only the first elementCount entries, which must be sorted ascending. Using ushr
        // keeps the midpoint correct even if low + high overflows Int. A miss returns low.inv(),
        // which is -(insertion point) - 1. Example: for [1, 3, 5] and key 4, the loop ends with
        // low = 2 and returns -3. If the key occurs more than once, any matching index may be
        // returned.
        fun binarySearchLong(
            array: LongArray,
            elementCount: Int,
            key: Long
        ): Int {
            var low = 0
            var high = elementCount - 1

            while (low <= high) {
                val mid = (low + high) ushr 1
                val midVal = array[mid]

                if (midVal < key) {
                    low = mid + 1
                } else if (midVal > key) {
                    high = mid - 1
                } else {
                    return mid // key found
                }
            }
            return low.inv() // key not found
        }
        // Same search over an IntArray. elementCount 0 skips the loop and returns -1, which
        // encodes insertion point 0.
        fun binarySearchInt(array: IntArray, elementCount: Int, key: Int): Int {
            var low = 0
            var high = elementCount - 1

            while (low <= high) {
                val mid = (low + high) ushr 1
                val midVal = array[mid]

                if (midVal < key) {
                    low = mid + 1
                } else if (midVal > key) {
                    high = mid - 1
                } else {
                    return mid
                }
            }
            return low.inv()
        }



        @JvmStatic
        fun isAndroidRAndAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R


        // Looks name up with elementIndex, where -3 means not found. The alternative-name map is
        // consulted only on a miss with useAlternativeNames enabled; otherwise the plain index,
        // found or -3, is returned.
        fun getEnumEntryIndex(descriptor: SerialDescriptor, json: JsonFormat, name: String): Int {
            Equality.areEqual(descriptor.kind(), StructureKinds.CLASS)
            val index = descriptor.elementIndex(name)
            val notFound = -3
            if (index == -3 && json.configuration.useAlternativeNames) {
                // The alternative-name map is cached per descriptor in the format's schemaCache.
                // On first use, an inner ConcurrentHashMap of capacity 2 is created, and the map
                // built by NameMapBuilder is stored in it under NAMES_CACHE_KEY, so later lookups
                // skip the build.
                val cache = json.schemaCache
                val builder = NameMapBuilder(descriptor, json)
                val entries = cache.entries as ConcurrentHashMap<Any?, Any?>
                val perDescriptor = entries.get(descriptor) as Map<*, *>?
                var names: Any? = perDescriptor?.get(NAMES_CACHE_KEY)
                if (names == null) {
                    names = builder.build()
                    var holder = entries.get(descriptor)
                    if (holder == null) {
                        holder = ConcurrentHashMap<Any?, Any?>(2)
                        entries.put(descriptor, holder)
                    }
                    (holder as MutableMap<Any?, Any?>).put(NAMES_CACHE_KEY, names)
                }
                // A name that is also absent from the alternative map yields -3, like a plain
                // miss.
                val found = (names as Map<*, *>).get(name) as Int?
                return found ?: notFound
            }
            return index
        }

        // Converts each element in list order and collects the results in an immutable sequence;
        // every element must be a Bundle, or the cast throws ClassCastException.
        fun buildFromBundles(converter: Converter, list: List<*>): ImmutableArraySeq {
            val elementsBuilder = ImmutableItems.builder()
            var i = 0
            while (i < list.size) {
                val bundle = list.get(i) as Bundle
                elementsBuilder.add(converter.apply(bundle))
                i++
            }
            return elementsBuilder.build()
        }


        // A transparent snapshot owned by this thread has its read observer cleared in place, and
        // that same object is returned. In every other case, a new transparent snapshot with no
        // observer is created over the argument, made current and returned. retainSnapshot relies
        // on that identity when deciding whether to dispose.
        fun clearSnapshotObserver(snapshot: Snapshot): Snapshot {
            if (snapshot is TransparentMutableSnapshot) {
                if (snapshot.threadId == ThreadIds.currentThreadId()) {
                    snapshot.readObserver = null
                    return snapshot
                }
            }
            if (snapshot is TransparentReadonlySnapshot) {
                if (snapshot.threadId == ThreadIds.currentThreadId()) {
                    snapshot.readObserver = null
                    return snapshot
                }
            }
            // The value makeCurrent returns, the snapshot it replaced, is dropped here, so this
            // method does not record what to restore later.
            val snapshotObsInClear = Snapshots.createTransparentSnapshot(snapshot, null, false)
            snapshotObsInClear.makeCurrent()
            return snapshotObsInClear
        }
        // Recursive square-and-multiply modulo 1073807359: the base is squared while the exponent
        // is halved, and an odd exponent multiplies in one extra factor of driver. Example:
        // modPow(3, 2) calls modPow(1, 4), which returns 4, and then 4 * 2 gives 8. The exponent
        // must be at least 1, since 0 halves to 0 and never reaches the base case, which returns
        // driver without reducing it.
        fun modPow(exponent: Int, driver: Long): Long {
            if (exponent == 1) return driver

            // driver * driver stays within Long only while driver is below about 3 * 10^9; values
            // already reduced below the modulus always fit.
            val result = modPow(exponent shr 1, driver * driver % 1073807359)
            return if (exponent and 1 == 0) result % 1073807359L
            else result % 1073807359L * driver % 1073807359L
        }
        // Polynomial hash of the first n shingles in Horner form: each step multiplies the running
        // value by 16785407 and adds the next token's hash offset by 2147483647, all modulo
        // 1073807359. n must not exceed shingles.size, and shingles[0] is read even when n is 0 or
        // 1.
        fun rollingHash(n: Int, shingles: Array<String>): Long {
            var hash: Long = (Helpers.hashToken(shingles[0]) + 2147483647L) % 1073807359L
            var i = 1
            while (i < n) {
                val shifted = hash * 16785407L % 1073807359L
                hash = ((Helpers.hashToken(shingles[i]) + 2147483647L) % 1073807359L + shifted) % 1073807359L
                i++
            }
            return hash
        }
        // The result's capacity equals the collection size; each converter result must be a
        // Bundle, or the cast throws.
        fun mapToBundles(list: Collection<*>, converter: Converter): ArrayList<Bundle> {
            val arrayList = ArrayList<Bundle>(list.size)
            val it = list.iterator()
            while (it.hasNext()) {
                arrayList.add(converter.apply(it.next()) as Bundle)
            }
            return arrayList
        }


        // Resolves a SavedStateViewModel through a provider for owner that uses the saved-state
        // factory and empty extras. The lookup key is the ViewModelProvider DefaultKey prefix
        // followed by the class's qualified name.
        fun getViewModel(owner: StoreOwner): SavedStateViewModel? {
            val factory = SavedStateFactories.FACTORY
            val extras = EmptyExtras.INSTANCE

            val provider = ViewModelProviderImpl(owner, factory, extras)
            val reflect = ClassRefs.kotlinClass(SavedStateViewModel::class.java)

            val canonicalName = ComposeHelpers.qualifiedNameOf(reflect)
            if (canonicalName != null) {
                return provider.getViewModel(
                    reflect,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
                ) as SavedStateViewModel
            }
            // A class with no qualified name is reported through Errors.illegalArgument; the null
            // return is reached only if that call returns.
            Errors.illegalArgument("Local and anonymous classes can not be ViewModels")
            return null
        }
        // Keeps up to topK candidates in heap, and poll removes the head. While the heap size
        // differs from topK, every new candidate is offered. Once the size equals topK, a
        // candidate is offered only if both its score and its packed hash are at least those of
        // the head. A candidate already in the heap is skipped, and an add that takes the size
        // past topK is followed by a poll, which brings the size back to topK.
        fun offerTopCandidate(topK: Int, packed: Long, displayText: String, score: Int, heap: PriorityQueue<Candidate>) {
            val candidate = Candidate(score, packed, displayText)
            if (heap.size != topK || (heap.peek().score <= score && heap.peek().hash <= packed)) {
                if (!heap.contains(candidate)) {
                    heap.add(candidate)
                    if (heap.size > topK) {
                        heap.poll()
                    }
                }
            }
        }

        // Multiplies by a constant, rotates left by 15 and multiplies by a second constant,
        // letting Int overflow wrap at each step; an input of 0 always maps to 0.
        fun mixHash(i: Int): Int {
            var hashCode2 = (i * -862048943)
            var hashCode3 = Integer.rotateLeft(hashCode2, 15)
            var returnedCode4 = (hashCode3  * 461845907).toInt()
            return returnedCode4
        }
        // Values already wrapped in either memoizing class come back unchanged, so wrapping twice
        // adds no extra layer. A Serializable value gets the serializable wrapper, and anything
        // else, null included, gets the plain one.
        fun wrapSerializable(value: ValueSupplier?): ValueSupplier {
            return when (value) {
                is MemoizingSupplier -> value
                is SerializableMemoizingSupplier -> value
                is Serializable -> SerializableMemoizingSupplier(value)
                else -> MemoizingSupplier(value)
            }
        }
        // Mode 1 gives true only when FlagState is not set. Any other mode gives true when the
        // flag is unset or its value is true. Example: a flag set to false yields false for every
        // mode.
        fun shouldUseFallback(mode: Int): Boolean {

            return if (mode - 1 != 0) {
                !FlagState.isSet() || FlagState.value()
            } else !FlagState.isSet()

        }
        // When previous and snapshot are the same transparent snapshot, as in the in-place case of
        // clearSnapshotObserver, the given observer is put back and nothing is disposed. A
        // same-object snapshot of any other type is reported through StateErrors.fail. Different
        // objects mean a new snapshot was made current, so previous is restored first and only
        // then is snapshot disposed.
        fun retainSnapshot(previous: Snapshot, snapshot: Snapshot, observer: ((Any?) -> Any?)?) {
            if (previous === snapshot) {
                if (previous is TransparentMutableSnapshot) {
                    previous.readObserver = observer
                    return
                }
                if (previous is TransparentReadonlySnapshot) {
                    previous.readObserver = observer
                    return
                }
                StateErrors.fail(
                    previous,
                    "Non-transparent snapshot was reused: "
                )
                return
            }
            Snapshot.restoreCurrent(previous)
            snapshot.dispose()
        }

        // Joins n consecutive tokens starting at index, separated by single spaces with none
        // trailing. Example: tokens [a, b, c, d] with index 1 and n 2 give "b c". If fewer than
        // index + n tokens exist, it logs an error and returns the empty string.
        fun shingle(tokens: Array<String>, index: Int, n: Int): String {
            if (tokens.size < n + index) {
                AdsLog.level
                AdsLog.error("Unable to construct shingle")
                return ""
            }
            val sb = StringBuilder()
            var i = index
            var size = (n + index) - 1
            // The loop appends the first n - 1 tokens, each followed by a space, and the last
            // token is appended on its own so no separator trails.
            while (i < size) {
                sb.append(tokens[i])
                sb.append(' ')
                i++
            }
            sb.append(tokens[index + n - 1])
            return sb.toString()
        }

        // These Bundle helpers write only when their flag is true. The String variants also skip
        // null values, which leaves any existing entry under that key untouched.
        fun putIntIf(bundle: Bundle, name: String, integer: Int, includeOnProbe: Boolean) {

            if (includeOnProbe) bundle.putInt(name, integer)
        }
        // Takes the key first and the bundle second, unlike the neighbouring helpers.
        fun putStringIfNotNull(str: String, bundle: Bundle, value: String?) {
            if (value != null) bundle.putString(str, value)
        }
        fun putStringIf(bundle: Bundle, key: String, value: String?, include: Boolean) {
            if (include && value != null) bundle.putString(key, value)
        }
        fun putBooleanIf(bundle: Bundle, key: String, value: Boolean, include: Boolean) {
            if (include) bundle.putBoolean(key, value)
        }

        // Converts an IconCompat into a platform Icon by switching on mType. Type -1 returns the
        // wrapped Icon as it is and skips the tint step. Types 1 to 6 build an Icon from the
        // bitmap, resource, data, URI string or adaptive content held in mObj1, and then apply the
        // compat's tint list and, when it differs from the default, its tint mode.
        fun toIcon(compat: IconCompat, context: Context?): Icon? {
            val type = compat.mType
            var packageName: String? = null
            val icon: Icon
            when (type) {
                -1 -> return compat.mObj1 as Icon?
                1 -> icon = Icon.createWithBitmap(compat.mObj1 as Bitmap)
                2 -> {
                    if (type == -1) {
                        val obj = compat.mObj1
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            packageName = IconApi28.getResPackage(obj)
                        } else {
                            try {
                                packageName = obj.javaClass.getMethod("getResPackage").invoke(obj) as String?
                            } catch (e: IllegalAccessException) {
                                Log.e("IconCompat", "Unable to get icon package", e)
                            } catch (e: InvocationTargetException) {
                                Log.e("IconCompat", "Unable to get icon package", e)
                            } catch (e: NoSuchMethodException) {
                                Log.e("IconCompat", "Unable to get icon package", e)
                            }
                        }
                    } else {
                        if (type != 2) {
                            IconErrors.fail(compat, "called getResPackage() on ")
                            return null
                        }
                        // The resource package is mString1 when that string is non-empty,
                        // otherwise the part of the mObj1 string before its first ':'. Example:
                        // "pkg:drawable/x" gives "pkg".
                        val resPackage = compat.mString1
                        packageName = if (resPackage != null && !TextUtils.isEmpty(resPackage)) {
                            compat.mString1
                        } else {
                            (compat.mObj1 as String).split(":")[0]
                        }
                    }
                    icon = Icon.createWithResource(packageName, compat.mInt1)
                }
                // mInt1 and mInt2 are passed as the offset and length into the byte array, in the
                // order Icon.createWithData takes them.
                3 -> icon = Icon.createWithData(compat.mObj1 as ByteArray, compat.mInt1, compat.mInt2)
                4 -> icon = Icon.createWithContentUri(compat.mObj1 as String)
                5 -> icon = Icon.createWithAdaptiveBitmap(compat.mObj1 as Bitmap)
                6 -> {
                    // Android R and later build the adaptive icon directly from the URI. Older
                    // versions decode the bitmap here, which needs a Context and throws
                    // IllegalArgumentException without one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        icon = IconApi30.createWithAdaptiveBitmapContentUri(compat.uri)
                    } else {
                        if (context == null) {
                            throw IllegalArgumentException(
                                "Context is required to resolve the file uri of the icon: " + compat.uri
                            )
                        }
                        val uri: Uri = compat.uri
                        val scheme = uri.scheme
                        val stream: InputStream?
                        if ("content" != scheme && "file" != scheme) {
                            stream = try {
                                FileInputStream(File(compat.mObj1 as String))
                            } catch (e: FileNotFoundException) {
                                Log.w("IconCompat", "Unable to load image from path: $uri", e)
                                null
                            }
                        } else {
                            stream = try {
                                context.contentResolver.openInputStream(uri)
                            } catch (e: Exception) {
                                Log.w("IconCompat", "Unable to load image from URI: $uri", e)
                                null
                            }
                        }
                        // A missing stream is reported through UriErrors.fail. Otherwise, use
                        // closes the stream after BitmapFactory has decoded it.
                        if (stream == null) {
                            UriErrors.fail(compat.uri, "Cannot load adaptive icon from uri: ")
                            return null
                        }
                        icon = Icon.createWithAdaptiveBitmap(stream.use { BitmapFactory.decodeStream(it) })
                    }
                }
                else -> {
                    Errors.illegalArgument("Unknown type")
                    return null
                }
            }
            val tintList: ColorStateList? = compat.mTintList
            if (tintList != null) {
                icon.setTintList(tintList)
            }
            val tintMode = compat.mTintMode
            if (tintMode != IconCompat.DEFAULT_TINT_MODE) {
                icon.setTintMode(tintMode)
            }
            return icon
        }

        // sync word 0xAC40, the 0xFFFF escape, then a 24-bit size
        fun writeAc4SyncHeader(size: Int, buffer: ByteReader) {
            // reset(7) sizes the buffer to the seven header bytes before they are written. Only
            // the low 24 bits of size are kept, so 0x012345 is written as 0x01, 0x23, 0x45.
            // parseAudioHeader reads this layout back as the 65535 escape with a seven-byte
            // header.
            buffer.reset(7)
            val data = buffer.data
            data[0] = (-84).toByte()
            data[1] = 64.toByte()
            data[2] = (-1).toByte()
            data[3] = (-1).toByte()
            data[4] = (size shr 16 and 0xff).toByte()
            data[5] = (size shr 8 and 0xff).toByte()
            data[6] = (size and 0xff).toByte()
        }

        fun currentSnapshot(): Snapshot? {
            return Snapshots.currentSnapshotHolder.get() as Snapshot?
        }

        // Maps KeyEvent.ACTION_DOWN (0) to 2, ACTION_UP (1) to 1 and any other action to 0.
        fun keyEventType(event: KeyEvent): Int {
            val action = event.action
            if (action != 0) {
                if (action != 1) {
                    return 0
                }
                return 1
            }
            return 2
        }

        // Shared button body. It works out which arguments changed, fills in defaulted ones,
        // remembers an interaction source, animates elevation when one is given, and draws a
        // clickable surface holding content. elevatedButton, outlinedButton and textButton all end
        // here with defaults 0.
        fun button(
            onClick: () -> Any?,
            modifier: Modifier,
            enabled: Boolean,
            shape: Shape,
            colors: ButtonColors,
            elevation: ButtonElevation?,
            border: BorderStroke?,
            contentPadding: PaddingValues,
            content: (Any?, Any?) -> Any?,
            composer: Composer,
            changed: Int,
            defaults: Int
        ) {
            var isEnabled = enabled
            composer.startRestartGroup(-1310015664)
            // dirty collects the changed-state bits of every parameter
            var dirty = if ((changed and 6) == 0) {
                (if (composer.changedInstance(onClick)) 4 else 2) or changed
            } else {
                changed
            }
            // Each parameter owns a 3-bit group of dirty (6, 0x30, 0x180 and so on, up to
            // 0x30000000). When the caller's changed bits leave a group at zero, the composer is
            // asked: the higher bit (4, 32, 256, ...) marks a change and the lower bit (2, 16,
            // 128, ...) marks no change. For modifier, enabled, border and padding, a defaults bit
            // fills the group with both bits.
            val modifierDefault = defaults and 2
            var modifierValue = modifier
            if (modifierDefault != 0) {
                dirty = dirty or 0x30
            } else if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changed(modifier)) 32 else 16)
            }
            val enabledDefault = defaults and 4
            if (enabledDefault != 0) {
                dirty = dirty or 0x180
            } else if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.changedBoolean(isEnabled)) 256 else 128)
            }
            var shapeValue = shape
            // shape, colors and elevation are compared only when they are not defaulted. A
            // defaulted one is recorded as unchanged, and its group is cleared again once the
            // default value has been computed.
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if ((defaults and 8) == 0 && composer.changed(shape)) 2048 else 1024)
            }
            var colorsValue = colors
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if ((defaults and 0x10) == 0 && composer.changed(colors)) 16384 else 8192)
            }
            var elevationValue = elevation
            if ((changed and 0x30000) == 0) {
                dirty = dirty or (if ((defaults and 0x20) == 0 && composer.changed(elevation)) 131072 else 65536)
            }
            val borderDefault = defaults and 0x40
            var borderValue = border
            if (borderDefault != 0) {
                dirty = dirty or 0x180000
            } else if ((changed and 0x180000) == 0) {
                dirty = dirty or (if (composer.changed(border)) 1048576 else 524288)
            }
            val paddingDefault = defaults and 0x80
            if (paddingDefault == 0) {
                if ((changed and 0xc00000) == 0) {
                    dirty = dirty or (if (composer.changed(contentPadding)) 8388608 else 4194304)
                }
            } else {
                dirty = dirty or 12582912
            }
            if ((defaults and 0x100) != 0) {
                dirty = dirty or 0x6000000
            } else if ((changed and 0x6000000) == 0) {
                dirty = dirty or (if (composer.changed(null)) 67108864 else 33554432)
            }
            if ((changed and 0x30000000) == 0) {
                dirty = dirty or (if (composer.changedInstance(content)) 536870912 else 268435456)
            }
            val forceChanged = true
            val paddingValue: PaddingValues
            // The masked value equals 306783378 only when bit 0 is clear and the lower bit of
            // every group is set. Any other value, or a set bit in the first argument, lets
            // shouldExecute run the body instead of skipping to the group end.
            if (composer.shouldExecute(dirty and 1, (dirty and 0x12492493) != 306783378)) {
                composer.startDefaults()
                // When the caller's bit 0 is set and the defaults are still valid, the defaults
                // pass is skipped and the given values are kept; only the dirty groups of
                // defaulted shape, colors and elevation are cleared. Otherwise every defaulted
                // argument is computed below.
                if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                    composer.skipToGroupEnd()
                    if ((defaults and 8) != 0) {
                        dirty = dirty and 0x1c00.inv()
                    }
                    if ((defaults and 0x10) != 0) {
                        dirty = dirty and 0xe000.inv()
                    }
                    if ((defaults and 0x20) != 0) {
                        dirty = dirty and 0x70000.inv()
                    }
                    paddingValue = contentPadding
                } else {
                    if (modifierDefault != 0) {
                        modifierValue = ModifierCompanion.DEFAULT
                    }
                    if (enabledDefault != 0) {
                        isEnabled = true
                    }
                    if ((defaults and 8) != 0) {
                        ButtonDefaultValues.contentPadding
                        shapeValue = Shapes.fromToken(ButtonTokens.containerShape, composer)
                        dirty = dirty and 0x1c00.inv()
                    }
                    // Default colours are built from the filled-button tokens once per ColorScheme
                    // and cached on the scheme, so later buttons reuse the same ButtonColors.
                    if ((defaults and 0x10) != 0) {
                        ButtonDefaultValues.contentPadding
                        val scheme = composer.consume(ColorSchemes.localColorScheme) as ColorScheme
                        var cached = scheme.defaultButtonColors
                        if (cached == null) {
                            val container = ColorSchemes.colorFor(scheme, FilledButtonTokens.containerColor)
                            val label = ColorSchemes.colorFor(scheme, FilledButtonTokens.labelTextColor)
                            val disabledContainerBase = ColorSchemes.colorFor(scheme, FilledButtonTokens.disabledContainerColor)
                            val disabledContainer = ColorUtils.copyWithAlpha(FilledButtonTokens.disabledContainerOpacity, disabledContainerBase)
                            val disabledLabelBase = ColorSchemes.colorFor(scheme, FilledButtonTokens.disabledLabelTextColor)
                            val disabledLabel = ColorUtils.copyWithAlpha(FilledButtonTokens.disabledLabelTextOpacity, disabledLabelBase)
                            cached = ButtonColors(container, label, disabledContainer, disabledLabel)
                            scheme.defaultButtonColors = cached
                        }
                        colorsValue = cached
                        dirty = dirty and 0xe000.inv()
                    }
                    if ((defaults and 0x20) != 0) {
                        ButtonDefaultValues.contentPadding
                        val defaultElevation = FilledButtonTokens.containerElevation
                        elevationValue = ButtonElevation(defaultElevation)
                        dirty = dirty and 0x70000.inv()
                    }
                    if (borderDefault != 0) {
                        borderValue = null
                    }
                    paddingValue = if (paddingDefault != 0) ButtonDefaultValues.contentPadding else contentPadding
                }
                composer.endDefaults()
                // MutableInteractions is remembered in its own replace group, so the same instance
                // survives recomposition and is shared by the elevation effect and the surface.
                composer.startReplaceGroup(1691738187)
                var remembered = composer.rememberedValue()
                val empty = ComposerSentinel.EMPTY
                if (remembered === empty) {
                    remembered = MutableInteractions()
                    composer.updateRememberedValue(remembered)
                }
                val interactions = remembered as MutableInteractions
                composer.end(false)
                // A disabled button draws with the disabled container and content colours.
                val containerColor = if (isEnabled) colorsValue.containerColor else colorsValue.disabledContainerColor
                val contentColor = if (isEnabled) colorsValue.contentColor else colorsValue.disabledContentColor
                val animationState: AnimationState?
                if (elevationValue == null) {
                    composer.startReplaceGroup(1691921830)
                    composer.end(false)
                    animationState = null
                } else {
                    composer.startReplaceGroup(-499611205)
                    // elevationFlags gathers the enabled group (dirty bits 7 to 9, moved to bits 1
                    // to 3) and the elevation group (dirty bits 16 to 18, moved to bits 7 to 9)
                    // into the positions the effect test below reads.
                    val elevationFlags = ((dirty shr 6) and 0xe) or ((dirty shr 9) and 0x380)
                    var listValue = composer.rememberedValue()
                    if (listValue === empty) {
                        listValue = StateList()
                        composer.updateRememberedValue(listValue)
                    }
                    val interactionList = listValue as StateList
                    val interactionsChanged = composer.changed(interactions)
                    var collector = composer.rememberedValue()
                    // The interaction collector is rebuilt whenever interactions changes and is
                    // launched keyed on interactions. It fills interactionList, whose last item is
                    // handed to the elevation effect.
                    if (interactionsChanged || collector === empty) {
                        collector = CollectInteractionsEffect(interactions, interactionList, null, 0.toByte())
                        composer.updateRememberedValue(collector)
                    }
                    Effects.launchEffect(composer, collector as SuspendBlock, interactions)
                    val lastInteraction = ListUtils.lastOrNull(interactionList) as Interaction?
                    val target: Float = if (isEnabled) {
                        elevationValue.elevation
                    } else {
                        0.0f
                    }
                    var animatableValue = composer.rememberedValue()
                    // The animatable is created once, starting from the first target; later
                    // targets are passed to AnimateElevationEffect instead of recreating it.
                    if (animatableValue === empty) {
                        val initial = Dp(target)
                        val converter = Helpers.DP_CONVERTER
                        animatableValue = AnimatableValue(initial, converter, null, 12)
                        composer.updateRememberedValue(animatableValue)
                    }
                    val animatable = animatableValue as AnimatableValue
                    val targetDp = Dp(target)
                    // The effect is rebuilt when the animatable, the target, the enabled flag, the
                    // elevation object or the last interaction changes. For the enabled flag and
                    // the elevation, the caller's dirty bits are used when they already mark a
                    // change, and the composer is asked otherwise.
                    val effectChanged = composer.changedInstance(animatable) or composer.changedFloat(target) or
                        ((((elevationFlags and 0xe) xor 6) > 4 && composer.changedBoolean(isEnabled)) || (elevationFlags and 6) == 4) or
                        (if ((((elevationFlags and 0x380) xor 0x180) <= 256 || !composer.changed(elevationValue)) &&
                            (elevationFlags and 0x180) != 256) false else forceChanged) or
                        composer.changedInstance(lastInteraction)
                    var animateEffect = composer.rememberedValue()
                    if (effectChanged || animateEffect === empty) {
                        animateEffect = AnimateElevationEffect(animatable, target, isEnabled, elevationValue, lastInteraction, null)
                        composer.updateRememberedValue(animateEffect)
                    }
                    Effects.launchEffect(composer, animateEffect as SuspendBlock, targetDp)
                    animationState = animatable.state
                    composer.end(false)
                }
                // With no elevation the surface gets 0; otherwise it gets the animatable's current
                // Dp value.
                val currentElevation = if (animationState != null) (animationState.valueState.getValue() as Dp).value else 0.0f
                var semanticsBlock = composer.rememberedValue()
                if (semanticsBlock === empty) {
                    semanticsBlock = TaggedSemantics(8.toByte())
                    composer.updateRememberedValue(semanticsBlock)
                }
                // The flags keep the onClick, enabled and shape groups (dirty bits 1 to 3 and 7 to
                // 12, selected by 0x1f8e) and move the border group (dirty bits 19 to 21) up six
                // places to bits 25 to 27. The trailing 64 is passed to clickableSurface as it is.
                Surfaces.clickableSurface(
                    onClick,
                    Semantics.semantics(modifierValue, false, semanticsBlock as (Any?) -> Any?),
                    isEnabled,
                    shapeValue,
                    containerColor,
                    contentColor,
                    currentElevation,
                    borderValue,
                    interactions,
                    Helpers.rememberComposableLambda(-535639973, ButtonContent(contentColor, paddingValue, content), composer),
                    composer,
                    (dirty and 0x1f8e) or ((dirty shl 6) and 0xe000000),
                    64
                )
            } else {
                composer.skipToGroupEnd()
                paddingValue = contentPadding
            }
            // When a scope comes back, ButtonRestarter captures the resolved values together with
            // the caller's original changed and defaults, so a restart re-enters with them.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateScope = ButtonRestarter(
                    onClick, modifierValue, isEnabled, shapeValue, colorsValue, elevationValue, borderValue,
                    paddingValue, content, changed, defaults
                )
            }
        }

        // Shows one dialog for each visible back-stack entry of navigator. The visible list is
        // rebuilt from the back stack whenever the stack changes. populateVisibleEntries attaches
        // an observer to each entry's lifecycle with access to that same list. Finally, a
        // TransitionCompleteEffect is launched keyed on the in-progress transitions and the
        // transitioning list.
        fun dialogHost(navigator: DialogNavigator, composer: Composer, changed: Int) {
            composer.startRestartGroup(294589392)
            // When the low two bits are exactly 2 and the composer is skipping, the body is
            // skipped; anything else runs it.
            if ((((if (composer.changedInstance(navigator)) 4 else 2) or changed) and 3) != 2 || !composer.skipping()) {
                val stateHolder = ComposeHelpers.rememberStateHolder(composer)
                val backStackState = StateCollectors.collectAsState(navigator.state().backStack, composer)
                val backStack = backStackState.getValue() as List<*>
                val inspecting = composer.consume(InspectionMode.LOCAL) as Boolean
                val backStackChanged = composer.changed(backStack)
                var remembered = composer.rememberedValue()
                val empty = ComposerSentinel.EMPTY
                if (backStackChanged || remembered === empty) {
                    val visible = StateList()
                    remembered = visible
                    val filtered = ArrayList<Any?>()
                    for (item in backStack) {
                        val entry = item as NavEntry
                        // outside of inspection only entries that reached STARTED are shown
                        if (!inspecting && entry.lifecycleHolder.lifecycle.currentState.compareTo(LifecycleState.STARTED) < 0) {
                            continue
                        }
                        filtered.add(item)
                    }
                    visible.addAll(filtered)
                    composer.updateRememberedValue(remembered)
                }
                // The remembered visible list is passed to populateVisibleEntries together with
                // the current back stack.
                val visibleEntries = remembered as StateList
                populateVisibleEntries(visibleEntries, backStackState.getValue() as List<*>, composer, 0)
                val transitionsState = StateCollectors.collectAsState(navigator.state().transitionsInProgress, composer)
                var transitionsRemembered = composer.rememberedValue()
                if (transitionsRemembered === empty) {
                    transitionsRemembered = StateList()
                    composer.updateRememberedValue(transitionsRemembered)
                }
                val transitioning = transitionsRemembered as StateList
                composer.startReplaceGroup(-367418626)
                // Only entries in the visible list get a dialog, not every entry of the raw back
                // stack.
                val iterator = visibleEntries.listIterator()
                while (true) {
                    val stateIterator = iterator as StateListIterator
                    if (!stateIterator.hasNext()) {
                        break
                    }
                    val entry = stateIterator.next() as NavEntry
                    val destination = entry.destination as DialogDestination
                    // The dismiss callback is rebuilt when either the navigator or the entry
                    // instance changes, so it captures the current pair.
                    val callbackChanged = composer.changedInstance(navigator) or composer.changedInstance(entry)
                    var dismiss = composer.rememberedValue()
                    if (callbackChanged || dismiss === empty) {
                        dismiss = DismissCallback(navigator, entry, 4.toByte())
                        composer.updateRememberedValue(dismiss)
                    }
                    Dialogs.dialog(
                        dismiss as () -> Any?,
                        destination.properties,
                        Helpers.rememberComposableLambda(
                            1129586364,
                            DialogContent(entry, navigator, stateHolder, transitioning, destination),
                            composer
                        ),
                        composer,
                        384
                    )
                }
                composer.end(false)
                val transitions = transitionsState.getValue() as Set<*>
                val effectChanged = composer.changed(transitionsState) or composer.changedInstance(navigator)
                var effect = composer.rememberedValue()
                if (effectChanged || effect === empty) {
                    effect = TransitionCompleteEffect(transitionsState, navigator, transitioning, null)
                    composer.updateRememberedValue(effect)
                }
                Effects.launchEffectForKeys(transitions, transitioning, effect as SuspendBlock, composer)
            } else {
                composer.skipToGroupEnd()
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateScope = TaggedRestarter(navigator, changed, 2.toByte())
            }
        }

        // Fills the elevated-style defaults and hands everything to button with defaults 0. The
        // constant 0x6d92580 ORs fixed bits into the enabled, shape, colors, elevation, border,
        // padding and extra-slot groups, so only onClick and modifier are compared here, and
        // content's group comes from changed alone.
        fun elevatedButton(
            onClick: () -> Any?,
            modifier: Modifier,
            enabled: Boolean,
            shape: Shape,
            colors: ButtonColors,
            elevation: ButtonElevation,
            contentPadding: PaddingValues,
            content: (Any?, Any?) -> Any?,
            composer: Composer,
            changed: Int
        ) {
            var isEnabled = enabled
            composer.startRestartGroup(-102343472)
            val dirty = changed or (if (composer.changedInstance(onClick)) 4 else 2) or
                (if (composer.changed(modifier)) 32 else 16) or 0x6d92580
            val colorsValue: ButtonColors
            val paddingValue: PaddingValues
            val elevationValue: ButtonElevation
            val shapeValue: Shape
            if (composer.shouldExecute(dirty and 1, (0x12492493 and dirty) != 306783378)) {
                composer.startDefaults()
                val masked: Int
                if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                    composer.skipToGroupEnd()
                    // Clearing 0x7fc00 drops the shape, colors and elevation groups (dirty bits 10
                    // to 18), so button, given defaults 0, asks the composer about those three
                    // itself.
                    masked = dirty and 0x7fc00.inv()
                    shapeValue = shape
                    colorsValue = colors
                    elevationValue = elevation
                    paddingValue = contentPadding
                } else {
                    ButtonDefaultValues.contentPadding
                    shapeValue = Shapes.fromToken(ButtonTokens.containerShape, composer)
                    val scheme = composer.consume(ColorSchemes.localColorScheme) as ColorScheme
                    val cached = scheme.elevatedButtonColors
                    colorsValue = if (cached == null) {
                        val created = ButtonColors(
                            ColorSchemes.colorFor(scheme, ButtonStyleTokens.elevatedContainerColor),
                            ColorSchemes.colorFor(scheme, ButtonStyleTokens.elevatedLabelTextColor),
                            ColorUtils.copyWithAlpha(0.12f, ColorSchemes.colorFor(scheme, ButtonStyleTokens.elevatedDisabledContainerColor)),
                            ColorUtils.copyWithAlpha(0.38f, ColorSchemes.colorFor(scheme, ButtonStyleTokens.elevatedDisabledLabelTextColor))
                        )
                        scheme.elevatedButtonColors = created
                        created
                    } else {
                        cached
                    }
                    val defaultElevation = ButtonStyleTokens.elevatedContainerElevation
                    elevationValue = ButtonElevation(defaultElevation)
                    masked = dirty and 0x7fc00.inv()
                    paddingValue = ButtonDefaultValues.contentPadding
                    isEnabled = true
                }
                composer.endDefaults()
                // masked and 0x7ffffffe clears bit 0 and the sign bit before the flags are passed
                // on, and defaults 0 tells button that every argument is explicit.
                button(onClick, modifier, isEnabled, shapeValue, colorsValue, elevationValue, null, paddingValue, content, composer, masked and 0x7ffffffe, 0)
            } else {
                composer.skipToGroupEnd()
                shapeValue = shape
                colorsValue = colors
                elevationValue = elevation
                paddingValue = contentPadding
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateScope = StyledButtonRestarter(
                    onClick, modifier, isEnabled, shapeValue, colorsValue, elevationValue, paddingValue, content,
                    changed, 1.toByte()
                )
            }
        }

        // Follows the same pattern as elevatedButton but with outlined colours and a border
        // stroke. Elevation is passed as null, so button skips the elevation animation and draws
        // at 0.
        fun outlinedButton(
            onClick: () -> Any?,
            modifier: Modifier,
            enabled: Boolean,
            shape: Shape,
            colors: ButtonColors,
            border: BorderStroke,
            contentPadding: PaddingValues,
            content: (Any?, Any?) -> Any?,
            composer: Composer,
            changed: Int
        ) {
            var isEnabled = enabled
            composer.startRestartGroup(399974542)
            val dirty = changed or (if (composer.changedInstance(onClick)) 4 else 2) or
                (if (composer.changed(modifier)) 32 else 16) or 0x6cb2580
            val shapeValue: Shape
            val paddingValue: PaddingValues
            val borderValue: BorderStroke
            val colorsValue: ButtonColors
            if (composer.shouldExecute(dirty and 1, (0x12492493 and dirty) != 306783378)) {
                composer.startDefaults()
                val masked: Int
                if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                    composer.skipToGroupEnd()
                    // 0x38fc00 clears the shape, colors and border groups (dirty bits 10 to 15 and
                    // 19 to 21), so button compares those three itself.
                    masked = dirty and 0x38fc00.inv()
                    shapeValue = shape
                    colorsValue = colors
                    borderValue = border
                    paddingValue = contentPadding
                } else {
                    ButtonDefaultValues.contentPadding
                    shapeValue = Shapes.fromToken(ButtonTokens.containerShape, composer)
                    val scheme = composer.consume(ColorSchemes.localColorScheme) as ColorScheme
                    var cached = scheme.outlinedButtonColors
                    if (cached == null) {
                        val transparent = ColorUtils.TRANSPARENT
                        val label = ColorSchemes.colorFor(scheme, ButtonStyleTokens.outlinedLabelTextColor)
                        val disabledLabelBase = ColorSchemes.colorFor(scheme, ButtonStyleTokens.outlinedDisabledLabelTextColor)
                        val disabledLabel = ColorUtils.copyWithAlpha(ButtonStyleTokens.outlinedDisabledLabelTextOpacity, disabledLabelBase)
                        cached = ButtonColors(transparent, label, transparent, disabledLabel)
                        scheme.outlinedButtonColors = cached
                    }
                    colorsValue = cached
                    val outlineWidth = ButtonTokens.outlineWidth
                    composer.startReplaceGroup(-112346942)
                    // The outline colour is read inside its own replace group. The border stroke
                    // is rebuilt on every defaults pass rather than cached on the scheme like the
                    // colours.
                    val outlineColor = ColorSchemes.currentColorFor(ButtonStyleTokens.outlinedOutlineColor, composer)
                    composer.end(false)
                    val brush = SolidColor(outlineColor)
                    borderValue = BorderStroke(outlineWidth, brush)
                    masked = dirty and 0x38fc00.inv()
                    paddingValue = ButtonDefaultValues.contentPadding
                    isEnabled = true
                }
                composer.endDefaults()
                button(onClick, modifier, isEnabled, shapeValue, colorsValue, null, borderValue, paddingValue, content, composer, masked and 0x7ffffffe, 0)
            } else {
                composer.skipToGroupEnd()
                shapeValue = shape
                colorsValue = colors
                borderValue = border
                paddingValue = contentPadding
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateScope = StyledButtonRestarter(
                    onClick, modifier, isEnabled, shapeValue, colorsValue, borderValue, paddingValue, content,
                    changed, 0.toByte()
                )
            }
        }

        // For each entry, a disposable effect on its lifecycle installs a DialogLifecycleObserver
        // that holds the entry, the visible list and the inspection flag, and the observer is
        // recreated when any of those three changes. The skip test requires the bits selected by
        // 0x13 to equal 18, which means bit 0 is clear and both arguments are unchanged.
        fun populateVisibleEntries(visible: StateList, entries: List<*>, composer: Composer, changed: Int) {
            composer.startRestartGroup(1537894851)
            if ((((if (composer.changedInstance(visible)) 4 else 2) or changed or
                    (if (composer.changedInstance(entries)) 32 else 16)) and 0x13) == 18 && composer.skipping()) {
                composer.skipToGroupEnd()
            } else {
                val inspecting = composer.consume(InspectionMode.LOCAL) as Boolean
                for (item in entries) {
                    val entry = item as NavEntry
                    val lifecycle = entry.lifecycleHolder.lifecycle
                    val observerChanged = composer.changedBoolean(inspecting) or composer.changedInstance(visible) or
                        composer.changedInstance(entry)
                    var observer = composer.rememberedValue()
                    if (observerChanged || observer === ComposerSentinel.EMPTY) {
                        observer = DialogLifecycleObserver(entry, visible, inspecting)
                        composer.updateRememberedValue(observer)
                    }
                    Effects.disposableEffect(lifecycle, observer as (Any?) -> Any?, composer)
                }
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateScope = ListRestarter(2.toByte(), changed, visible, entries)
            }
        }

        // Text-button variant. Its constant 0x6db25b0 also fixes the modifier group, so only
        // onClick is compared here, and button receives no elevation and no border.
        fun textButton(
            onClick: () -> Any?,
            modifier: Modifier,
            enabled: Boolean,
            shape: Shape,
            colors: ButtonColors,
            contentPadding: PaddingValues,
            content: (Any?, Any?) -> Any?,
            composer: Composer,
            changed: Int
        ) {
            var isEnabled = enabled
            composer.startRestartGroup(-1061374109)
            val dirty = changed or (if (composer.changedInstance(onClick)) 4 else 2) or 0x6db25b0
            val paddingValue: PaddingValues
            val shapeValue: Shape
            val colorsValue: ButtonColors
            val modifierValue: Modifier
            if (composer.shouldExecute(dirty and 1, (0x12492493 and dirty) != 306783378)) {
                composer.startDefaults()
                val masked: Int
                if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                    composer.skipToGroupEnd()
                    shapeValue = shape
                    colorsValue = colors
                    paddingValue = contentPadding
                    // 0xfc00 clears the shape and colors groups (dirty bits 10 to 15), so button
                    // compares those two itself.
                    masked = dirty and 0xfc00.inv()
                    modifierValue = modifier
                } else {
                    ButtonDefaultValues.contentPadding
                    shapeValue = Shapes.fromToken(ButtonTokens.containerShape, composer)
                    val scheme = composer.consume(ColorSchemes.localColorScheme) as ColorScheme
                    // Text-button colours use the scheme's Primary colour for the label and a
                    // transparent container, built once and cached on the scheme.
                    var cached = scheme.textButtonColors
                    if (cached == null) {
                        val transparent = ColorUtils.TRANSPARENT
                        val label = ColorSchemes.colorFor(scheme, ColorSchemeKey.Primary)
                        val disabledLabelBase = ColorSchemes.colorFor(scheme, TextButtonTokens.disabledLabelTextColor)
                        val disabledLabel = ColorUtils.copyWithAlpha(TextButtonTokens.disabledLabelTextOpacity, disabledLabelBase)
                        cached = ButtonColors(transparent, label, transparent, disabledLabel)
                        scheme.textButtonColors = cached
                    }
                    colorsValue = cached
                    masked = dirty and 0xfc00.inv()
                    paddingValue = ButtonDefaultValues.textContentPadding
                    modifierValue = ModifierCompanion.DEFAULT
                    isEnabled = true
                }
                composer.endDefaults()
                button(onClick, modifierValue, isEnabled, shapeValue, colorsValue, null, null, paddingValue, content, composer, masked and 0x7ffffffe, 0)
            } else {
                composer.skipToGroupEnd()
                modifierValue = modifier
                shapeValue = shape
                colorsValue = colors
                paddingValue = contentPadding
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateScope = TextButtonRestarter(onClick, modifierValue, isEnabled, shapeValue, colorsValue, paddingValue, content, changed)
            }
        }

        // Fourteen sample counts indexed by the 4-bit rate index in parseAudioHeader. Index 13 is
        // the only one read at 44100, while indices 0 to 13 are read at 48000.
        val FRAME_SIZES = intArrayOf(
            2002,
            2000,
            1920,
            1601,
            1600,
            1001,
            1000,
            960,
            800,
            800,
            480,
            400,
            400,
            2048
        )

        // Reads one frame header and returns its output rate, its total size in bytes and its
        // sample count. The fields are consumed in a fixed order, so each optional read depends on
        // the flag bits read before it.
        fun parseAudioHeader(reader: BitReader): FrameInfo {
            val syncWord = reader.readBits(16)
            var frameSize = reader.readBits(16)
            val headerSize: Int
            // A 16-bit size of 65535 escapes to a 24-bit size with a 7-byte header; otherwise the
            // header is 4 bytes, so a size of 1000 without the escape gives a totalSize of 1004.
            if (frameSize == 65535) {
                frameSize = reader.readBits(24)
                headerSize = 7
            } else {
                headerSize = 4
            }
            var totalSize = frameSize + headerSize
            // A sync word of 44097 adds two more bytes to the total.
            if (syncWord == 44097) {
                totalSize += 2
            }
            // A 2-bit value of 3 is followed by further 2-bit groups, read for as long as the flag
            // bit after each group is set.
            if (reader.readBits(2) == 3) {
                do {
                    reader.readBits(2)
                } while (reader.readBit())
            }
            val sequenceCounter = reader.readBits(10)
            // The 3-bit value is read only when the preceding bit is set, and the 2 bits are
            // skipped only when that value is above 0.
            if (reader.readBit() && reader.readBits(3) > 0) {
                reader.skipBits(2)
            }
            val outputSampleRate: Int = if (reader.readBit()) {
                48000
            } else {
                44100
            }
            val rateIndex = reader.readBits(4)

            val array = FRAME_SIZES
            var sampleCount: Int
            // Unsupported combinations, such as 44100 with any index but 13, or 48000 with index
            // 14 or 15, give a sample count of 0. Example: 48000 with index 8 and sequenceCounter
            // 7 gives 7 % 5 = 2, so the count is 800 + 1 = 801.
            if (outputSampleRate == 44100 && rateIndex == 13) {
                sampleCount = array[rateIndex]
            } else if (outputSampleRate == 48000 && rateIndex < 14) {
                sampleCount = array[rateIndex]
                // some frames of the 5-frame sequence carry one extra sample
                when (sequenceCounter % 5) {
                    1, 3 -> if (rateIndex == 3 || rateIndex == 8) sampleCount++
                    2 -> if (rateIndex == 8 || rateIndex == 11) sampleCount++
                    4 -> if (rateIndex == 3 || rateIndex == 8 || rateIndex == 11) sampleCount++
                }
            } else {
                sampleCount = 0
            }
            return FrameInfo(outputSampleRate, totalSize, sampleCount)
        }

        // Consumes the bitstream info block. Its only output is presentation.level, which is set
        // to the 5-bit version when level is still -1, the version is at most 15 and the 3-bit
        // mode is 0 or 1; the first qualifying value wins.
        fun parseBitstreamInfo(reader: BitReader, presentation: PresentationInfo) {
            val version = reader.readBits(5)
            reader.skipBits(2)
            if (reader.readBit()) {
                reader.skipBits(5)
            }
            // Versions 7 to 10 carry one more bit, which must be skipped to keep later fields
            // aligned.
            if (version in 7..10) {
                reader.skipBit()
            }
            if (reader.readBit()) {
                val mode = reader.readBits(3)
                if (presentation.level == -1 && version in 0..15 && (mode == 0 || mode == 1)) {
                    presentation.level = version
                }
                if (reader.readBit()) {
                    skipLanguageTag(reader)
                }
            }
        }
        // Walks count entries, skipping 24 bits for each entry in compact form. In full form, an
        // optional 6-bit field sets channelCount to the value plus 1 (1 to 64), and a later entry
        // overwrites an earlier one.
        fun parseProgramInfo(reader: BitReader, presentation: PresentationInfo) {
            reader.skipBits(2)
            val compact = reader.readBit()
            val count = reader.readBits(8)
            var index = 0
            while (index < count) {
                reader.skipBits(2)
                if (reader.readBit()) {
                    reader.skipBits(5)
                }
                if (compact) {
                    reader.skipBits(24)
                } else {
                    if (reader.readBit()) {
                        if (!reader.readBit()) {
                            reader.skipBits(4)
                        }
                        presentation.channelCount = reader.readBits(6) + 1
                    }
                    reader.skipBits(4)
                }
                index += 1
            }
            // An optional trailing block may carry a language tag, which is skipped with
            // skipLanguageTag.
            if (reader.readBit()) {
                reader.skipBits(3)
                if (reader.readBit()) {
                    skipLanguageTag(reader)
                }
            }
        }
        // The 6-bit count must lie between 2 and 42, or a ParseException is thrown; otherwise
        // count * 8 bits are skipped, so a count of 3 skips 24 bits.
        fun skipLanguageTag(reader: BitReader) {
            val byteCount = reader.readBits(6)
            if (byteCount < 2 || byteCount > 42) {
                throw ParseException.malformed(
                    String.format(
                        "Invalid language tag bytes number: %d. Must be between 2 and 42.",
                        byteCount
                    )
                )
            } else {
                reader.skipBits(byteCount shl 3)
            }
        }


        // A missing key yields a new empty Bundle that is not put into bundle, so changes to it
        // reach bundle only if the caller stores it there.
        fun getOrCreateBundle(key: String, bundle: Bundle): Bundle = bundle.getBundle(key) ?: Bundle()



        // The styled surface button of the player screen: an elevated button whose literal
        // arguments stand for its defaults.
        @JvmStatic
        fun renderStyledSurface(
            onClick: () -> Any?, modifier: Modifier, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
            elevation: ButtonElevation?, contentPadding: PaddingValues?, content: (Any?, Any?) -> Any?, composer: Composer, changed: Int
        ) = Buttons.renderStyledButton(onClick, modifier, enabled, shape, colors, elevation, contentPadding, content, composer, changed)
    }
}
