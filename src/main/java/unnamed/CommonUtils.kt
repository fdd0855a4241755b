/*
 * Static helpers live on the companion of an abstract RenderableContent subclass and are called
 * directly from other code. They fall into a few groups: argument, state and index checks that
 * format their messages with Guava's Strings.lenientFormat; media-session helpers that merge
 * PlayerInfo updates, estimate playback position and intersect command sets; double and byte-array
 * arithmetic; XML parser and span utilities; and Compose UI functions written against the Composer
 * API. Outside the Compose functions, the only shared mutable state is the public companion fields
 * and the NavigatorNames cache. Each Compose function must run inside a composition. It opens and
 * closes groups and nodes in matching pairs on the Composer it receives, then attaches a restart
 * lambda to the returned scope so the runtime can call it again.
 */
package unnamed

import android.content.Context
import android.media.AudioDeviceInfo
import android.os.Build
import android.os.StrictMode
import android.os.SystemClock
import android.text.Spannable
import android.text.Spanned
import android.util.Log
import com.google.common.base.Strings
import com.google.crypto.tink.subtle.EllipticCurves
import org.velmerex.app.R
import org.xmlpull.v1.XmlPullParser
import java.math.RoundingMode
import java.security.NoSuchAlgorithmException
import java.security.spec.ECParameterSpec
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Callable
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Subclasses supply transformList. Everything else here is reached through the companion, so no
 * instance is needed to use the helpers.
 */
abstract class CommonUtils : RenderableContent {
    /**
     * Each subclass decides how str and list map to the returned list.
     */
    abstract fun transformList(str: String, list: List<*>): List<*>

    companion object {
        // Starts as null. As a public var on the companion it is shared across the whole process,
        // and nothing here synchronizes its reads or writes.
        var cachedFlag: Boolean? = null

        const val INITIAL_VALUE = 0
        // These shared instances are built once, when the companion is initialized. The three
        // TaggedFunction values differ only in the byte tag passed to their constructor.
        val UNIT_PAIR = FloatPair(1.0f, 1.0f)
        val EMPTY_VALUE = ValueHolder(null)
        val DEFAULT_ACTION = TaggedFunction(16.toByte())
        val DEFAULT_CALLBACK = TaggedFunction(29.toByte())
        val DEFAULT_HANDLER = TaggedFunction(5.toByte())

        // Waits for new pointer events as long as any change of the latest event is still pressed.
        suspend fun awaitAllPointersUp(scope: PointerEventHandlerCoroutine, pass: PointerEventPass) {
            // Starts from the event the node already holds. If nothing in it is pressed at call
            // time, the function returns without suspending at all.
            var changes = scope.node.currentEvent.changes
            while (true) {
                var anyPressed = false
                for (i in 0 until changes.size) {
                    if ((changes[i] as PointerInputChange).pressed) {
                        anyPressed = true
                        break
                    }
                }
                if (!anyPressed) {
                    return
                }
                // Each await suspends until the next event for the given pass arrives. The loop
                // then checks the new event's changes again, so it ends on the first event in
                // which every pointer is up.
                changes = (scope.awaitPointerEvent(pass) as PointerEvent).changes
            }
        }

        // Works on a raw Continuation. It returns COROUTINE_SUSPENDED while the handler coroutine
        // is still running, and Unit otherwise. A PointerEventHandlerCoroutine is registered on
        // the node, and the block is started as a coroutine that uses that handler as both
        // receiver and completion. Cancelling the caller then runs HandlerCancellation for the
        // same handler.
        fun runPointerInput(node: PointerInputModifierNode, block: (Any?, Any?) -> Any?, continuation: Continuation<Any?>): Any? {
            val context = continuation.context
            val handlerBlock = PointerHandlerBlock(context, block, null)
            // The cast requires node to be a SuspendingPointerInputNode. Any other implementation
            // fails here with ClassCastException before anything is registered.
            val modifierNode = node as SuspendingPointerInputNode
            val cancellable = CancellableContinuationHandle(1, continuation.intercepted())
            cancellable.initCancellability()
            val handler = PointerEventHandlerCoroutine(modifierNode, cancellable)
            // Adding the handler and the start call share the handlers lock.
            synchronized(modifierNode.handlersLock) {
                modifierNode.handlers.add(handler)
                // The handler is passed both as the receiver and as the completion. Starting the
                // coroutine under the same lock as the add keeps registration and start together
                // for other code that takes handlersLock.
                handlerBlock.body.createCoroutineUnintercepted(handler, handler).intercepted().resume(Unit)
            }
            // Registered only after the handler has been started and added to the node, so a
            // cancellation always finds a handler to act on.
            cancellable.invokeOnCancellation(HandlerCancellation(handler, 25.toByte()))
            // If the continuation has already completed, its value is dropped and Unit is returned
            // in its place.
            val result = cancellable.result
            if (result === COROUTINE_SUSPENDED) {
                return result
            }
            return Unit
        }

        fun asList(elementData: Array<Any?>): ArrayAsList {
            return ArrayAsList(elementData)
        }

        fun asNode(property: () -> Any?): SynchronizedLazy {
            return SynchronizedLazy(property)
        }

        // The template is formatted with expectedCount and actualCount as its first two arguments.
        // Formatting happens only on failure, so a passing check builds no string.
        @JvmStatic
        fun checkArgument(expectedCount: Int, actualCount: Int, errorMessageTemplate: String, isValid: Boolean) {
            if (isValid) {
                return
            }
            // Strings.lenientFormat fills %s placeholders in order and appends any leftover
            // arguments in square brackets. A template with fewer placeholders therefore still
            // shows both counts.
            Logger.illegalArgument(Strings.lenientFormat(errorMessageTemplate, expectedCount, actualCount))
        }

        @JvmStatic
        fun checkArgument(errorMessageTemplate: String, isValid: Boolean) {
            if (isValid) {
                return
            }
            Logger.illegalArgument(errorMessageTemplate)
        }

        // Unlike the overloads that go through Logger, this one throws IllegalArgumentException
        // directly, with no message.
        @JvmStatic
        fun checkArgument(isValid: Boolean) {
            if (isValid) {
                return
            }
            throw IllegalArgumentException()
        }

        // Having separate Int and Long overloads means the value is boxed only on the failure
        // path, when it reaches lenientFormat's vararg.
        @JvmStatic
        fun checkArgument(isValid: Boolean, errorMessageTemplate: String, value: Int) {
            if (isValid) {
                return
            }
            Logger.illegalArgument(Strings.lenientFormat(errorMessageTemplate, value))
        }

        @JvmStatic
        fun checkArgument(isValid: Boolean, errorMessageTemplate: String, value: Long) {
            if (isValid) {
                return
            }
            Logger.illegalArgument(Strings.lenientFormat(errorMessageTemplate, value))
        }

        // A null value is passed straight to lenientFormat, which renders it as the text null.
        @JvmStatic
        fun checkArgument(isValid: Boolean, errorMessageTemplate: String, value: Comparable<*>?) {
            if (isValid) {
                return
            }
            Logger.illegalArgument(Strings.lenientFormat(errorMessageTemplate, value))
        }

        // Element indexes must satisfy 0 <= index < size. For example, index 3 with size 3 fails
        // with "index (3) must be less than size (3)".
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                // A negative size is reported through Logger.illegalArgument before the index is
                // judged. The method then returns rather than throwing IndexOutOfBoundsException
                // itself.
                if (size < 0) {
                    Logger.illegalArgument("negative size: $size")
                    return
                }
                message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                // Reached for any negative index, whatever the size. Index -1 gives "index (-1)
                // must not be negative".
                message = Strings.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        // The parameter is non-null in Kotlin, so a null passed from Java is rejected by the
        // generated parameter check before javaClass is read.
        fun checkNotNull(reference: Any) {
            reference.javaClass
        }

        // The message is used as given, without lenientFormat, and becomes the
        // NullPointerException's message.
        fun checkNotNull(reference: Any?, message: String) {
            if (reference != null) {
                return
            }
            throw NullPointerException(message)
        }

        // Position indexes may equal size, unlike element indexes. Index 3 with size 3 passes,
        // while index 4 fails.
        fun checkPositionIndex(index: Int, size: Int) {
            if (index >= 0 && index <= size) {
                return
            }
            // The message comes from formatPositionIndexError. For a negative size, that function
            // reports the size itself and hands back null.
            Logger.indexOutOfBounds(formatPositionIndexError("index", index, size))
        }

        // Accepts 0 <= start <= end <= size. An empty range such as start 2, end 2 with size 2
        // passes.
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                // The message names the first bound that fails. Start is checked before end, and
                // the inverted order is reported only when both lie in 0..size. For example, start
                // 5, end 3 with size 10 gives "end index (3) must not be less than start index
                // (5)".
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                        } else {
                            formatPositionIndexError("end index", end, size)
                        }
                    } else {
                        formatPositionIndexError("start index", start, size)
                    }
                )
            }
        }

        // The message is handed to Logger.illegalState unformatted.
        @JvmStatic
        fun checkState(message: String, expression: Boolean) {
            if (expression) {
                return
            }
            Logger.illegalState(message)
        }

        // Throws IllegalStateException with no message, directly and without Logger.
        // mergePlayerInfo relies on this overload.
        @JvmStatic
        fun checkState(expression: Boolean) {
            if (expression) {
                return
            }
            throw IllegalStateException()
        }

        // Returns a ScrollState kept through rememberSaveable with ScrollState.SAVER. The factory
        // lambda is also cached in a composer slot, so recompositions pass the same factory
        // instance.
        fun rememberState(composer: Composer): ScrollState {
            val deps = arrayOf<Any>()
            val changed = composer.changed(0)
            var factory = composer.rememberedValue()
            // The factory is rebuilt when composer.changed(0) reports a change or the slot is still
            // empty (ComposerSentinel.EMPTY).
            if (changed || factory === ComposerSentinel.EMPTY) {
                factory = ScrollStateInit(3.toByte())
                composer.updateRememberedValue(factory)
            }
            return SaveableHelpers.rememberSaveable(deps, ScrollState.SAVER, factory as () -> Any?, composer, 0) as ScrollState
        }

        // Assumes the caller already knows the index is out of range. When size >= 0 it returns
        // the greater-than message without comparing index to size. The checks are ordered: index
        // -1 with size -5 yields the negative-index message, and index 7 with size 5 gives "index
        // (7) must not be greater than size (5)".
        fun formatPositionIndexError(desc: String, index: Int, size: Int): String? {
            if (index < 0) {
                return Strings.lenientFormat("%s (%s) must not be negative", desc, index)
            }
            if (size >= 0) {
                return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
            // Only reached with index >= 0 and size < 0. Null is returned after the size has been
            // reported.
            Logger.illegalArgument("negative size: $size")
            return null
        }

        // Names are cached per class in NavigatorNames.cache. A missing or empty annotation is reported and
        // throws IllegalArgumentException, and nothing is cached for that class.
        fun getNavigatorName(navigatorClass: Class<*>): String? {
            val navigatorNames = NavigatorNames.cache
            var navigatorName = navigatorNames[navigatorClass] as String?
            if (navigatorName == null) {
                val annotation = navigatorClass.getAnnotation(NavigatorName::class.java)
                // An annotation that is present but has an empty value is treated the same as a
                // missing one.
                navigatorName = annotation?.value
                if (navigatorName == null || navigatorName.length <= 0) {
                    Logger.fail("No @Navigator.Name annotation found for " + navigatorClass.simpleName)
                    return null
                }
                // The cache is keyed by the Class object, so later calls for the same class skip
                // the reflective annotation lookup.
                navigatorNames.put(navigatorClass, navigatorName)
            }
            return navigatorName
        }

        // ExoPlayerImpl.TIME_UNSET marks an unknown time. When oldState.isPlaying is false and the
        // reported position is stale or unknown, the stored position is returned. When oldState.isPlaying
        // is true, the position is extrapolated from elapsed time and speed. Otherwise
        // newPositionMs is used.
        fun getPlaybackPosition(
            oldState: PlayerInfo,
            newPositionMs: Long,
            positionMs: Long,
            elapsedRealtimeEpochMs: Long
        ): Long {
            val oldPositionInfo = oldState.sessionPositionInfo
            // The stored info counts as current only if it is not the SessionPositionInfo.DEFAULT placeholder and
            // positionMs is not earlier than its eventTimeMs.
            val isPositionCurrent = !oldPositionInfo.equals(SessionPositionInfo.DEFAULT) && positionMs >= oldPositionInfo.eventTimeMs
            if (!oldState.isPlaying) {
                if (!isPositionCurrent || newPositionMs == ExoPlayerImpl.TIME_UNSET) {
                    return oldPositionInfo.positionInfo.positionMs
                }
            } else if (!isPositionCurrent || newPositionMs == ExoPlayerImpl.TIME_UNSET) {
                // When set, elapsedRealtimeEpochMs is used directly as the elapsed interval. When
                // it is unset, the interval is measured from eventTimeMs with
                // SystemClock.elapsedRealtime(), so eventTimeMs must come from that same clock.
                val elapsedMs = if (elapsedRealtimeEpochMs == ExoPlayerImpl.TIME_UNSET) {
                    SystemClock.elapsedRealtime() - oldPositionInfo.eventTimeMs
                } else {
                    elapsedRealtimeEpochMs
                }
                // Example: a stored position of 10000 ms, 2000 ms elapsed and speed 1.5 give 10000
                // + 3000 = 13000 ms. With durationMs 12000, the result is capped to 12000.
                val position = oldPositionInfo.positionInfo.positionMs + (elapsedMs * oldState.playbackParameters.speed).toLong()
                val duration = oldPositionInfo.durationMs
                if (duration != ExoPlayerImpl.TIME_UNSET) {
                    return Math.min(position, duration)
                }
                return position
            }
            // Reached whenever the stored info is current and newPositionMs is set, whether or not
            // playback was active.
            return newPositionMs
        }

        // Either value unknown yields 0 and a zero denominator yields 100. Otherwise the MathUtils.percentInt
        // result is clamped to 0..100.
        fun getPercentage(numerator: Long, denominator: Long): Int {
            if (numerator == ExoPlayerImpl.TIME_UNSET || denominator == ExoPlayerImpl.TIME_UNSET) {
                return 0
            }
            if (denominator == 0L) {
                return 100
            }
            // Whatever MathUtils.percentInt returns, the clamp bounds the result. A numerator
            // larger than the denominator still yields at most 100.
            return MathUtils.constrainValue(MathUtils.percentInt(numerator, denominator), 0, 100)
        }

        // Example: padSide 2 with dimension() of 288 gives 2.0. Any other padSide returns dimension() unchanged.
        fun getScaledDimension(dimensions: DimensionProvider, padSide: Int): Float {
            if (padSide == 2) {
                return dimensions.dimension() * 0.0069444445f
            }
            return dimensions.dimension()
        }

        // A null on either side yields PlayerCommands.EMPTY. The result keeps the order of commandsA.
        fun intersectCommands(commandsA: PlayerCommands?, commandsB: PlayerCommands?): PlayerCommands {
            if (commandsA != null) {
                val commandsArray = commandsA.flags
                if (commandsB != null) {
                    val commandsBuilder = PlayerCommandsBuilder()
                    // Walks commandsA's flags by position and keeps each command that commandsB
                    // also contains. For example, A = {1, 5, 9} and B = {9, 1} yield {1, 9}.
                    for (i in 0 until commandsArray.flags.size()) {
                        val command = commandsArray.get(i)
                        if (commandsB.contains(command)) {
                            commandsBuilder.add(command)
                        }
                    }
                    return commandsBuilder.build()
                }
            }
            return PlayerCommands.EMPTY
        }

        // Starts from newPlayerInfo and copies selected parts of oldPlayerInfo into it. Each step
        // builds on mergedPlayerInfo from the step before, so the timeline choice is made first,
        // then tracks, then the level. A null result follows an invalid index reported through
        // Logger.illegalState.
        fun mergePlayerInfo(
            oldPlayerInfo: PlayerInfo,
            newPlayerInfo: PlayerInfo,
            bundlingExclusions: BundlingExclusions,
            availableCommands: PlayerCommands,
            keepPreviousLevel: Boolean,
            controller: ControllerHolder
        ): PlayerInfo? {
            var mergedPlayerInfo = newPlayerInfo
            // When bundlingExclusions.isTimelineExcluded is set and command 17 is available, the new info takes the
            // old timeline in place of its own.
            if (bundlingExclusions.isTimelineExcluded && availableCommands.contains(17)) {
                val controllerInfo = controller.info
                val interfaceVersion = controllerInfo.interfaceVersion
                val oldTimeline = oldPlayerInfo.timeline
                // An index is flagged only when the old timeline is non-empty, so an empty old
                // timeline lets any index through. For example, an old timeline of 3 windows with
                // a new mediaItemIndex of 3 is out of bounds.
                val indexOutOfBounds = !oldTimeline.isEmpty() && newPlayerInfo.sessionPositionInfo.positionInfo.mediaItemIndex >= oldTimeline.getWindowCount()
                // Legacy sessions may report an index beyond the old timeline; the stale timeline is dropped then.
                if (interfaceVersion < 10 && indexOutOfBounds) {
                    Log.w(
                        "MediaUtils",
                        StringBuilder("Inconsistent update from legacy session (interface version=").append(interfaceVersion).append("). Index ")
                            .append(newPlayerInfo.sessionPositionInfo.positionInfo.mediaItemIndex).append(" is out of bounds of timeline (size=").append(oldTimeline.getWindowCount())
                            .append("). Discarding stale timeline to prevent crash.").toString()
                    )
                    mergedPlayerInfo = newPlayerInfo.copyWithTimeline(PlaybackTimeline.EMPTY)
                } else {
                    val message = "Invalid PlayerInfo update, old index: " + oldPlayerInfo.sessionPositionInfo.positionInfo.mediaItemIndex + " (count=" +
                        oldTimeline.getWindowCount() + "), new index = " + newPlayerInfo.sessionPositionInfo.positionInfo.mediaItemIndex + ", sent from " +
                        controllerInfo.packageName + ", interface version=" + controllerInfo.interfaceVersion
                    // From interface version 10 on, an out-of-range index is reported and the
                    // merge throws IllegalStateException.
                    if (indexOutOfBounds) {
                        Logger.illegalState(message)
                        return null
                    }
                    // Reached only when the index is in range or the old timeline is empty,
                    // whatever the interface version.
                    mergedPlayerInfo = newPlayerInfo.copyWithTimeline(oldTimeline)
                }
            }
            // With bundlingExclusions.areCurrentTracksExcluded and command 30, the old currentTracks are carried over.
            if (bundlingExclusions.areCurrentTracksExcluded && availableCommands.contains(30)) {
                // Applied on top of whichever timeline was chosen above, so both exclusions can
                // take effect in one merge.
                mergedPlayerInfo = mergedPlayerInfo.copyWithCurrentTracks(oldPlayerInfo.currentTracks)
            }
            // A zero level in the new info keeps the previous previousLevel. The position index must lie
            // inside the timeline unless the timeline is empty.
            if (keepPreviousLevel && newPlayerInfo.level == 0.0f) {
                val previousLevel = oldPlayerInfo.previousLevel
                val positionInfo = mergedPlayerInfo.sessionPositionInfo
                val timeline = mergedPlayerInfo.timeline
                // The check uses the timeline chosen earlier, which may be PlaybackTimeline.EMPTY.
                // An empty timeline passes whatever the index.
                checkState(timeline.isEmpty() || positionInfo.positionInfo.mediaItemIndex < timeline.getWindowCount())
                // Rebuilds PlayerInfo through its constructor, taking every value from
                // mergedPlayerInfo except previousLevel, which comes from the old info. The
                // argument order must follow the constructor's parameter order exactly.
                return PlayerInfo(
                    mergedPlayerInfo.a, mergedPlayerInfo.b, positionInfo, mergedPlayerInfo.d, mergedPlayerInfo.e,
                    mergedPlayerInfo.f, mergedPlayerInfo.playbackParameters, mergedPlayerInfo.h, mergedPlayerInfo.i, mergedPlayerInfo.l,
                    timeline, mergedPlayerInfo.k, mergedPlayerInfo.m, mergedPlayerInfo.level, previousLevel,
                    mergedPlayerInfo.q, mergedPlayerInfo.p, mergedPlayerInfo.r, mergedPlayerInfo.s, mergedPlayerInfo.t,
                    mergedPlayerInfo.u, mergedPlayerInfo.v, mergedPlayerInfo.w, mergedPlayerInfo.z, mergedPlayerInfo.A,
                    mergedPlayerInfo.isPlaying, mergedPlayerInfo.y, mergedPlayerInfo.B, mergedPlayerInfo.C, mergedPlayerInfo.D,
                    mergedPlayerInfo.E, mergedPlayerInfo.currentTracks, mergedPlayerInfo.G
                )
            }
            return mergedPlayerInfo
        }

        // True when both infos point at the same media item, period and ad slot. Positions and
        // times inside that item are not compared.
        fun isSameFormat(streamInfo: SessionPositionInfo, anotherStreamInfo: SessionPositionInfo): Boolean {
            return streamInfo.positionInfo.mediaItemIndex == anotherStreamInfo.positionInfo.mediaItemIndex && streamInfo.positionInfo.periodIndex == anotherStreamInfo.positionInfo.periodIndex && streamInfo.positionInfo.adGroupIndex == anotherStreamInfo.positionInfo.adGroupIndex && streamInfo.positionInfo.adIndexInAdGroup == anotherStreamInfo.positionInfo.adIndexInAdGroup
        }

        // The event type is tested first, so parser.name is read only for START_TAG events, where
        // it holds the tag name.
        fun isStartTag(parser: XmlPullParser, startTag: String): Boolean {
            return parser.eventType == XmlPullParser.START_TAG && parser.name.equals(startTag)
        }

        // Uses the multi-item setter when command 20 is available. Otherwise only the first media
        // item is passed on, and an empty list results in no call at all.
        fun setPlaylistItem(switchHelper: ItemSetter, playlistItemSwitch: MediaItemsWithStartPosition) {
            val targetIndex = playlistItemSwitch.startIndex
            val startPositionMs = playlistItemSwitch.startPositionMs
            val mediaItems = playlistItemSwitch.mediaItems
            // With startIndex -1, neither an index nor startPositionMs is passed to the setter.
            if (targetIndex == -1) {
                if (switchHelper.isCommandAvailable(20)) {
                    switchHelper.setMediaItems(mediaItems)
                } else if (!mediaItems.isEmpty()) {
                    switchHelper.setMediaItem(mediaItems.get(0) as MediaItem)
                }
            } else if (switchHelper.isCommandAvailable(20)) {
                switchHelper.setMediaItems(mediaItems, playlistItemSwitch.startIndex, startPositionMs)
            } else if (!mediaItems.isEmpty()) {
                // Without command 20, only the first item is set at startPositionMs, even when
                // startIndex points at a later item.
                switchHelper.setMediaItem(mediaItems[0] as MediaItem, startPositionMs)
            }
        }

        fun isEndTag(parser: XmlPullParser, endTag: String): Boolean {
            return parser.eventType == XmlPullParser.END_TAG && parser.name.equals(endTag)
        }

        // Runs callable while the current thread's StrictMode policy allows disk reads and writes,
        // and restores the previous policy in finally even if callable throws. Any Throwable,
        // including one from the policy calls, is logged, reported under
        // StrictModeUtil.runWithLaxStrictMode and turned into null. A null result can therefore
        // mean either failure or a callable that returned null.
        fun runWithLaxStrictMode(context: Context, callable: Callable<*>): Any? {
            try {
                val originalPolicy = StrictMode.getThreadPolicy()
                try {
                    // Building from originalPolicy keeps the policy's other detections and
                    // penalties and relaxes only disk I/O.
                    val threadPolicy = StrictMode.ThreadPolicy.Builder(originalPolicy).permitDiskReads().permitDiskWrites().build()
                    StrictMode.setThreadPolicy(threadPolicy)
                    return callable.call()
                } finally {
                    StrictMode.setThreadPolicy(originalPolicy)
                }
            } catch (e: Throwable) {
                AdsLog.error("Unexpected exception.", e)
                CrashReporter.forContext(context).report("StrictModeUtil.runWithLaxStrictMode", e)
                return null
            }
        }

        // Strips leading zero bytes from a big-endian magnitude. If the first kept byte has its
        // top bit set, one zero byte is put in front so the value stays non-negative in two's
        // complement. For example, [0x00, 0x00, 0x80] becomes [0x00, 0x80] and [0x00, 0x7F]
        // becomes [0x7F]. An empty array fails at bytes[start] with
        // ArrayIndexOutOfBoundsException.
        fun toMinimalTwosComplement(bytes: ByteArray): ByteArray {
            var signExtensionByte = 0
            var start = 0
            val length = bytes.size
            for (i in 0..<length) {
                // The i == length - 1 test keeps at least one byte, so an all-zero input such as
                // [0, 0] becomes [0].
                if (bytes[i].toInt() != 0 || i == length - 1) {
                    start = i
                    break
                }
            }
            if ((bytes[start].toInt() and 128) == 128) {
                signExtensionByte = 1
            }
            val size = (length - start) + signExtensionByte
            val output = ByteArray(size)
            // The first output byte that ByteArray leaves unfilled is already zero, so the copy
            // starting at offset signExtensionByte is all that is needed for the sign padding.
            System.arraycopy(bytes, start, output, signExtensionByte, size - signExtensionByte)
            return output
        }

        // Holds when no set bit of DoubleHelpers.significand(value) lies below position 52 minus the exponent. 0.0 is
        // accepted explicitly because Math.getExponent returns -1023 for it, and 52 minus any
        // trailing-zero count can never reach that.
        fun isIntegerValued(value: Double): Boolean {
            if (value.isFinite()) {
                // Example: 2.5 is binary 1.01 times 2^1, and its lowest set significand bit is bit
                // 50, so 52 - 50 = 2 exceeds exponent 1 and 2.5 is rejected. For 3.0, binary 1.1
                // times 2^1, the lowest bit is 51, so 52 - 51 = 1 and it is accepted. NaN and
                // infinities are rejected by the isFinite check.
                return value == 0.0 || 52 - java.lang.Long.numberOfTrailingZeros(DoubleHelpers.significand(value)) <= Math.getExponent(value)
            }
            return false
        }

        // Zero, negatives, NaN and infinities are rejected before the significand is examined.
        fun isPowerOfTwo(x: Double): Boolean {
            if (x > 0.0 && x.isFinite()) {
                val significand = DoubleHelpers.significand(x)
                // Clearing the lowest set bit leaves zero only when DoubleHelpers.significand(x) has at most one bit
                // set.
                if ((significand and (significand - 1L)) == 0L) {
                    return true
                }
            }
            return false
        }

        // Returns the smallest k with 2^k >= x. The mode is fixed to CEILING, so 1 is added to the
        // exponent unless x is an exact power of two. For example, 5.0 has exponent 2 and gives 3,
        // 8.0 gives 3, and 0.3 has exponent -2 and gives -1.
        fun log2Ceil(x: Double): Int {
            val mode = RoundingMode.CEILING
            var increment = false
            // This overload reports through Logger.illegalArgument, so zero, negatives, NaN and
            // infinities fail here.
            checkArgument("x must be positive and finite", x > 0.0 && x.isFinite())
            val exponent = Math.getExponent(x)
            // Normal doubles have exponents of at least -1022. Below that, Math.getExponent
            // returns -1023 and the value is subnormal, so it takes the scaled path at the end.
            if (Math.getExponent(x) >= -1022) {
                when (mode) {
                    RoundingMode.UNNECESSARY -> {
                        MathPreconditions.checkRoundingUnnecessary(isPowerOfTwo(x))
                        return exponent
                    }
                    RoundingMode.FLOOR -> {
                        return exponent
                    }
                    RoundingMode.CEILING -> {
                        increment = !isPowerOfTwo(x)
                    }
                    RoundingMode.DOWN -> {
                        if (exponent < 0) {
                            increment = true
                        }
                        increment = increment and !isPowerOfTwo(x)
                    }
                    RoundingMode.UP -> {
                        if (exponent >= 0) {
                            increment = true
                        }
                        increment = increment and !isPowerOfTwo(x)
                    }
                    RoundingMode.HALF_EVEN, RoundingMode.HALF_UP, RoundingMode.HALF_DOWN -> {
                        val normalized = Double.fromBits(x.toRawBits() and 0xfffffffffffffL or 0x3ff0000000000000L)
                        if (normalized * normalized > 2.0) {
                            increment = true
                        }
                    }
                    else -> throw AssertionError()
                }
                return if (increment) exponent + 1 else exponent
            }
            // Subnormal values are scaled by 2^52 first.
            return log2Ceil(x * 4.503599627370496E15) - 52
        }

        // Classic Bluetooth A2DP and SCO outputs match on any API level. BLE headset and speaker
        // match from API 31 (S) and BLE broadcast from API 33 (TIRAMISU), so on older devices
        // those types are rejected.
        fun isCompatibleType(type: Int): Boolean {
            return type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_BLE_SPEAKER)) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && type == AudioDeviceInfo.TYPE_BLE_BROADCAST)
        }

        // A linear scan that returns the value of the first attribute whose name matches exactly
        // and case-sensitively, or null if none does.
        fun getAttributeValue(parser: XmlPullParser, attributeName: String): String? {
            val attributeCount = parser.attributeCount
            var i = 0
            while (i < attributeCount) {
                if (parser.getAttributeName(i).equals(attributeName)) {
                    return parser.getAttributeValue(i)
                }
                i++
            }
            return null
        }

        // Only same-class spans with exactly this range and these flags are removed, so repeated
        // calls replace a span rather than stack copies.
        fun setSingleSpan(text: Spannable, span: Any, spanStart: Int, spanEnd: Int) {
            // getSpans with the span's runtime class returns every span of that class overlapping
            // the range. The loop below narrows these to exact matches.
            val existingSpans = text.getSpans(spanStart, spanEnd, span::class.java)
            for (existingSpan in existingSpans) {
                if (text.getSpanStart(existingSpan) == spanStart && text.getSpanEnd(existingSpan) == spanEnd && text.getSpanFlags(existingSpan) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                    text.removeSpan(existingSpan)
                }
            }
            text.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Ordinal 0 wraps the lambda in SynchronizedLazy. Ordinals 1 and 2 also receive UninitializedValue. Any
        // other ordinal calls Errors.noWhenBranchMatched() and returns null.
        fun createLoader(loaderType: LazyThreadSafetyMode, loaderLambda: () -> Any?): Lazy<Any?>? {
            val context = UninitializedValue
            // Dispatch uses the enum ordinal. In LazyThreadSafetyMode's standard order, 0 is
            // SYNCHRONIZED, 1 is PUBLICATION and 2 is NONE.
            return when (loaderType.ordinal) {
                0 -> {
                    SynchronizedLazy(loaderLambda)
                }
                1 -> {
                    SafePublicationLazy().apply {
                        initializer = loaderLambda
                        // current starts out holding the UninitializedValue object, which these
                        // lazies compare against before running initializer.
                        current = context
                    }
                }
                2 -> {
                    UnsafeLazy().apply {
                        initializer = loaderLambda
                        current = context
                    }
                }
                else -> {
                    Errors.noWhenBranchMatched()
                    null
                }
            }
        }

        // Only the first three ordinals map to NIST curve parameters. Any other curve throws
        // NoSuchAlgorithmException.
        @Throws(NoSuchAlgorithmException::class)
        fun getCurveParameters(curve: EllipticCurves.CurveType): ECParameterSpec {
            return when (curve.ordinal) {
                0 -> {
                    EllipticCurves.getNistP256Params()
                }
                1 -> {
                    EllipticCurves.getNistP384Params()
                }
                2 -> {
                    EllipticCurves.getNistP521Params()
                }
                else -> {
                    throw NoSuchAlgorithmException("curve not implemented:" + curve.toString())
                }
            }
        }

        // The placeholder always gets all-zero bounds and carries only the title.
        fun createPlaceholder(title: String, elementType: Int): Placeholder {
            return Placeholder(PlaceholderBounds(0, 0, 0, 0), title)
        }

        // Chains three elements onto modifier in the order of the then calls. First comes a sized
        // layer using Shapes.defaultShape, then a vertical ScrollableElement driven by the
        // ScrollState and its interactionSource, then a ScrollElement for the same state.
        // Reordering the calls changes which element wraps which.
        fun applyModifiers(modifier: Modifier, arguments: ScrollState): Modifier {
            val scrollState2 = arguments.interactionSource
            return modifier.then(LayerModifiers.sized(EmptyModifier.INSTANCE, Shapes.defaultShape, 518143))
                .then(ScrollableElement(null, null, scrollState2, Orientation.Vertical, arguments, true, true))
                .then(ScrollElement(arguments))
        }

        // Composable row for one DetailsItem. A clickable, full-width, padded row holds a weighted
        // column with the title and the optional subtitle and description, followed by an action
        // symbol whose semantics use a localized label. The click handler and the semantics lambda
        // are cached in composer slots and rebuilt only when their inputs change.
        fun DetailsSection(
            section: DetailsItem,
            onOpenUrl: (Any?) -> Any?,
            onPlay: (Any?) -> Any?,
            composer: Composer,
            changed: Int
        ) {
            composer.startRestartGroup(-1259823223)
            // Bit pairs 4/2, 32/16 and 256/128 record whether section, onOpenUrl and onPlay
            // changed. The second argument to composer.shouldExecute is false only when all three read as
            // unchanged.
            val dirty = changed or (if (composer.changed(section)) 4 else 2) or (if (composer.changedInstance(onOpenUrl)) 32 else 16) or
                (if (composer.changedInstance(onPlay)) 256 else 128)
            // Example: with changed 0 and nothing changed, dirty is 2 | 16 | 128 = 146, and
            // masking with 0x93 keeps 146, so the body may be skipped. If changed has bit 1 set,
            // the masked value is 147 and the body runs.
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val fillModifier = Modifiers.fillMaxWidth
                // Each three-bit field (0xe, 0x70, 0x380) equal to its changed value (4, 32, 256)
                // means that input changed. The remembered click handler must then be rebuilt so
                // it captures the new value.
                val invalid = (dirty and 0xe) == 4 || (dirty and 0x70) == 32 || (dirty and 0x380) == 256
                var clickHandler = composer.rememberedValue()
                val empty = ComposerSentinel.EMPTY
                if (invalid || clickHandler === empty) {
                    clickHandler = DetailsClickLambda(section, onOpenUrl, onPlay, 1.toByte())
                    composer.updateRememberedValue(clickHandler)
                }
                val rowModifier = LayoutHelpers.padding(Semantics.clickable(fillModifier, clickHandler as () -> Any?), 16.0f, 12.0f)
                val alignment = Alignments.centerVertically
                val rowPolicy = RowPolicies.rowMeasurePolicy(SpacedArrangement(16.0f, ArrangementAlignment(2.toByte())), alignment, composer, 54)
                val rowHash = java.lang.Long.hashCode(composer.compoundKeyHash)
                val rowLocals = composer.currentLocalMap()
                val rowMaterialized = ModifierHelper.materialize(composer, rowModifier)
                val nodeFactory = UiNodeSetters.CONSTRUCTOR
                // startNode, then createNode while inserting or useNode while recomposing, is how
                // a layout node is emitted. The setters that follow update the node's measure
                // policy, locals, key hash and modifier.
                composer.startNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setPolicy = UiNodeSetters.SET_MEASURE_POLICY
                LayoutHelpers.set(composer, setPolicy, rowPolicy)
                val setLocals = UiNodeSetters.SET_LOCALS
                LayoutHelpers.set(composer, setLocals, rowLocals)
                val setHash = UiNodeSetters.SET_KEY_HASH
                LayoutHelpers.setKeyHash(composer, rowHash, setHash)
                val applyHash = UiNodeSetters.APPLY_ON_DEACTIVATED
                LayoutHelpers.applyUpdate(composer, applyHash)
                val setModifier = UiNodeSetters.SET_MODIFIER
                LayoutHelpers.set(composer, setModifier, rowMaterialized)
                val weightModifier = LayoutWeight(1.0f)
                val columnPolicy = Layouts.measureLayout(Arrangements.topStart, Alignments.start, composer, 0)
                val columnHash = java.lang.Long.hashCode(composer.compoundKeyHash)
                val columnLocals = composer.currentLocalMap()
                val columnMaterialized = ModifierHelper.materialize(composer, weightModifier)
                // The nested column node uses the same factory and the same setter sequence as the
                // row, with its own policy, locals and weighted modifier.
                composer.startNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                LayoutHelpers.set(composer, setPolicy, columnPolicy)
                LayoutHelpers.set(composer, setLocals, columnLocals)
                LayoutHelpers.setKeyHash(composer, columnHash, setHash)
                LayoutHelpers.applyUpdate(composer, applyHash)
                LayoutHelpers.set(composer, setModifier, columnMaterialized)
                val title = section.title
                val typography = TypographyLocals.LOCAL_TYPOGRAPHY
                Texts.text(title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, (composer.consume(typography) as TextStyles).titleMedium, composer, 0, 131070)
                val subtitle = section.subtitle
                // Each optional text sits in its own replace group, with different keys for the
                // absent and present cases, so the slot table stays aligned whether or not the
                // text exists.
                if (subtitle == null) {
                    composer.startReplaceGroup(-1166338764)
                } else {
                    composer.startReplaceGroup(-1166338763)
                    Texts.text(subtitle, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, (composer.consume(typography) as TextStyles).labelMedium, composer, 0, 131070)
                }
                composer.end(false)
                val desc = section.description
                if (desc == null) {
                    composer.startReplaceGroup(-1166246539)
                } else {
                    composer.startReplaceGroup(-1166246538)
                    Texts.text(desc, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, (composer.consume(typography) as TextStyles).bodyMedium, composer, 0, 131070)
                }
                composer.end(false)
                // end(true) closes the column node, so the action symbol below becomes the row's
                // second child.
                composer.end(true)
                val actionText: Pair<String, String>
                // The action depends on the item's runtime type. ArchiveItem gets the
                // play_archive_item label and WebLinkItem gets the open_in_browser label, each
                // with its own symbol.
                if (section is ArchiveItem) {
                    composer.startReplaceGroup(630183190)
                    val label = StringResources.stringResource(R.string.play_archive_item, composer)
                    actionText = Pair("\u25b6", label)
                    composer.end(false)
                } else {
                    // Any other DetailsItem subtype closes its own replace group and then leaves
                    // through Errors.noWhenBranchMatched().
                    if (section !is WebLinkItem) {
                        composer.startReplaceGroup(630181972)
                        composer.end(false)
                        Errors.noWhenBranchMatched()
                        return
                    }
                    composer.startReplaceGroup(630185620)
                    val label = StringResources.stringResource(R.string.open_in_browser, composer)
                    actionText = Pair("\u2197", label)
                    composer.end(false)
                }
                val symbol = actionText.first
                val label = actionText.second
                val actionStyle = (composer.consume(typography) as TextStyles).titleLarge
                val labelChanged = composer.changed(label)
                var actionHandler = composer.rememberedValue()
                // The semantics lambda depends only on label, so it is rebuilt only when the
                // resolved label text changes.
                if (labelChanged || actionHandler === empty) {
                    actionHandler = DescriptionLambda(label, 1.toByte())
                    composer.updateRememberedValue(actionHandler)
                }
                Texts.text(symbol, Semantics.semantics(EmptyModifier.INSTANCE, false, actionHandler as (Any?) -> Any?), 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, actionStyle, composer, 0, 131068)
                composer.end(true)
            } else {
                composer.skipToGroupEnd()
            }
            // A non-null scope gets a restart lambda holding the same arguments and changed mask,
            // so the runtime can call this function again on its own.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateScope = DetailsRestartLambda(section, onOpenUrl, onPlay, changed, 0.toByte())
            }
        }

        @JvmStatic
        fun CenteredContent(
            content: (Any?, Any?) -> Any?,
            composer: Composer,
            changed: Int
        ) {
            // Lays out a full-size box using Alignments.centerStart and calls content inside it,
            // passing the composer and a changed mask of 6.
            composer.startRestartGroup(-1548861593)
            if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                val fillModifier = Modifiers.fillMaxSize
                val boxPolicy = Boxes.boxOf(Alignments.centerStart, false)
                val boxHash = java.lang.Long.hashCode(composer.compoundKeyHash)
                val boxLocals = composer.currentLocalMap()
                val boxMaterialized = ModifierHelper.materialize(composer, fillModifier)
                val nodeFactory = UiNodeSetters.CONSTRUCTOR
                composer.startNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                LayoutHelpers.set(composer, UiNodeSetters.SET_MEASURE_POLICY, boxPolicy)
                LayoutHelpers.set(composer, UiNodeSetters.SET_LOCALS, boxLocals)
                LayoutHelpers.setKeyHash(composer, boxHash, UiNodeSetters.SET_KEY_HASH)
                LayoutHelpers.applyUpdate(composer, UiNodeSetters.APPLY_ON_DEACTIVATED)
                LayoutHelpers.set(composer, UiNodeSetters.SET_MODIFIER, boxMaterialized)
                // Because content is invoked between startNode and end(true), whatever it emits
                // becomes a child of the box.
                content.invoke(composer, 6)
                composer.end(true)
            } else {
                composer.skipToGroupEnd()
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateScope = CenteredRestartLambda(content, changed, 0.toByte())
            }
        }

        @JvmStatic
        fun ContentLayout(
            item: ArchivesState,
            onPlay: (Any?) -> Any?,
            onDownload: (Any?) -> Any?,
            onShare: () -> Any?,
            onOpenUrl: () -> Any?,
            composer: Composer,
            changed: Int
        ) {
            composer.startRestartGroup(-1394039971)
            val dirty = (if (composer.changed(item)) 4 else 2) or changed or (if (composer.changedInstance(onPlay)) 32 else 16) or
                (if (composer.changedInstance(onDownload)) 256 else 128) or (if (composer.changedInstance(onShare)) 2048 else 1024) or
                (if (composer.changedInstance(onOpenUrl)) 16384 else 8192)
            // Five parameter pairs sit at bits 4/2, 32/16, 256/128, 2048/1024 and 16384/8192. With
            // all five unchanged and changed 0, dirty masked by 0x2493 equals 2 + 16 + 128 + 1024
            // + 8192 = 9362, and the body may be skipped.
            if (composer.shouldExecute(dirty and 1, (dirty and 0x2493) != 9362)) {
                // All layout is delegated to Layouts.box with a full-size modifier and an
                // ArchivesContent lambda built from the item and callbacks under a fixed key.
                Layouts.box(Modifiers.fillMaxSize, ComposeHelpers.composableLambda(-117478878, ArchivesContent(item, onPlay, onDownload, onOpenUrl, onShare), composer), composer)
            } else {
                composer.skipToGroupEnd()
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateScope = ArchivesContent(item, onPlay, onDownload, onShare, onOpenUrl, changed)
            }
        }

        // Requires array to be a SingletonCollection. Any other StringCollection fails the cast
        // with ClassCastException.
        fun toArray2(array: StringCollection): Array<String> {
            val collection = array as SingletonCollection
            val items = collection.items as Collection<String>
            return items.toTypedArray()
        }

        // Collections.singleton never returns null, so requireNonNull always passes. The wrapped
        // set is immutable and holds exactly value.
        fun ofSingle(value: String): SingletonCollection {
            return SingletonCollection(Objects.requireNonNull(Collections.singleton(value)))
        }

        // A non-null style is filled in place and returned. With a null style, one id
        // returns that map entry directly, several ids build a new TtmlStyle, and a null or empty id
        // array returns null. Ids missing from the map pass null to chain().
        fun resolveStyle(style: TtmlStyle?, styleIds: Array<String>?, globalStyles: Map<String, *>): TtmlStyle? {
            if (style == null) {
                if (styleIds == null) {
                    return null
                }
                if (styleIds.size == 1) {
                    return globalStyles[styleIds[0]] as TtmlStyle?
                }
                // An empty id array matches neither branch and reaches the final return, which
                // yields null here because style is null.
                if (styleIds.size > 1) {
                    val chainedStyle = TtmlStyle()
                    for (key in styleIds) {
                        // Styles are chained in the order of styleIds, and each missing id
                        // contributes a null to chain().
                        chainedStyle.chain(globalStyles[key] as TtmlStyle?)
                    }
                    return chainedStyle
                }
            } else if (styleIds == null) {
            } else if (styleIds.size == 1) {
                style.chain(globalStyles[styleIds[0]] as TtmlStyle?)
                return style
            } else if (styleIds.size > 1) {
                for (key in styleIds) {
                    style.chain(globalStyles[key] as TtmlStyle?)
                }
            }
            // Returns style unchanged when styleIds is null, and after in-place chaining when the
            // ids are present.
            return style
        }

        // Searches current.startTimes, which must be sorted ascending, for seekTime + 1. The upper bound
        // comes from current.cues.size, so current.startTimes must be at least that long. An exact match
        // returns its index, otherwise the insertion point. Example: s = [0, 10, 20] with seekTime
        // 9 returns 1; seekTime 12 returns 2.
        fun binarySearchIndex(current: CueTimeline, seekTime: Int): Int {
            var foundIndex: Int
            // Searching for seekTime + 1 means a cue starting exactly at seekTime is not itself
            // matched. With startTimes [0, 10, 20] and seekTime 10, the target 11 is absent and
            // the result is 2.
            val targetTime = seekTime + 1
            var low = 0
            var high = current.cues.size - 1
            while (true) {
                if (low > high) {
                    // -low - 1 encodes the insertion point low as a negative number. inv() at the
                    // end turns it back into low.
                    foundIndex = -low - 1
                    break
                }
                // ushr 1 keeps the midpoint correct even when low + high overflows Int.
                val mid = (low + high) ushr 1
                val midTime = current.startTimes[mid]
                if (midTime < targetTime) {
                    low = mid + 1
                } else if (midTime <= targetTime) {
                    foundIndex = mid
                    break
                } else {
                    high = mid - 1
                }
            }
            return if (foundIndex >= 0) foundIndex else foundIndex.inv()
        }

        // Builds a list lazily. With null, name alone is returned. An ArrayList is appended to in
        // place. Any other value is promoted to a new ArrayList of capacity 4 holding it and name.
        // For example, appendItem(appendItem(null, a), b) gives [a, b].
        fun appendItem(names: Any?, name: Any?): Any? {
            if (names == null) {
                return name
            }
            if (names is ArrayList<*>) {
                (names as ArrayList<Any?>).add(name)
                return names
            }
            val list = ArrayList<Any?>(4)
            list.add(names)
            list.add(name)
            return list
        }

        // A mutable state holder that starts at value; backed by a MutableStateFlow.
        @JvmStatic
        fun newStateHolder(value: Any?): MutableStateHolder = MutableStateHolder(value)
    }
}
