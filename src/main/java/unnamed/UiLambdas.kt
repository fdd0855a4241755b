// The app's own UI lambdas: labels, the archives list and retry content, semantics setters, the
// seek bar's state lambdas and the restart lambdas of the screen composables.
package unnamed

import org.velmerex.app.R

/** A text label: the given string, or the string resource when built from an id. */
class LabelContentLambda(private val label: String?, kind: Byte) : (Any?, Any?) -> Any? {
    /**
     * Stays 0 when a label string is given and is set only by the secondary constructor.
     */
    private var res = 0

    constructor(res: Int) : this(null, 0) {
        this.res = res
    }

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as Composer
        // A non-null label wins. Otherwise the resource is resolved through the composer on every
        // call.
        Texts.text(label ?: StringResources.stringResource(res, c), c = c)
        return Unit
    }
}

/** The vector fill base type; it also holds the player screen's static button labels. */
abstract class Brush {
    companion object {
        /**
         * Each label is made once, when the companion is initialised, and shared by every use.
         */
        @JvmField val primaryIcon = LabelContentLambda(R.string.share)
        @JvmField val secondaryIcon = LabelContentLambda(R.string.archives)
        @JvmField val tertiaryIcon = LabelContentLambda(R.string.theme)
        @JvmField val extraIcon = LabelContentLambda(R.string.privacy_settings)
    }
}

object ArchivesSingletons {
    /**
     * A literal arrow rather than a string resource, so it is the same in every locale.
     */
    @JvmField val backIcon = LabelContentLambda("\u2190", 0)
    @JvmField val loadingContent = LabelContentLambda(R.string.loading)
    @JvmField val emptyContent = LabelContentLambda(R.string.empty_archives)
}

class LiveButtonLabel(private val isPlaying: Boolean) : (Any?, Any?) -> Any? {
    /**
     * Builds a new label lambda on each call and shows Stop live while isPlaying is true.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? =
        LabelContentLambda(if (isPlaying) R.string.stop_live else R.string.play_live).invoke(composer, changed)
}

/** The archives error: its message and a retry button. */
class RetryContent(private val onRetry: () -> Any?, kind: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as Composer
        // Stacks the error text and the retry button in one column. The button runs the caller's
        // onRetry.
        NodeKind.emit(c, NodeKind.COLUMN, null, object : (Any?, Any?) -> Any? {
            override fun invoke(p1: Any?, p2: Any?): Any? {
                LabelContentLambda(R.string.archives_error).invoke(c, 0)
                Buttons.renderHeader(onRetry, null, false, null, null, null, LabelContentLambda(R.string.retry), c, 0x30000000)
                return Unit
            }
        })
        return Unit
    }
}

/** The archives list: one details row per loaded item; a click plays, a long click opens. */
class ArchivesListContent(private val state: ArchivesState, private val click: (Any?) -> Any?, private val longClick: (Any?) -> Any?, kind: Byte) :
    (Any?) -> Any? {
    override fun invoke(scope: Any?): Any? {
        (scope as LazyScope).items((state as ArchivesLoaded).items) { item, c ->
            CommonUtils.DetailsSection(item as DetailsItem, longClick, click, c as Composer, 0)
        }
        return Unit
    }
}

/** A details row's click: an archive item plays, anything else opens its link. */
class DetailsClickLambda(private val section: DetailsItem, private val onOpenUrl: (Any?) -> Any?, private val onPlay: (Any?) -> Any?, kind: Byte) : () -> Any? {
    /**
     * An ArchiveItem goes to onPlay. Any other DetailsItem, which in this sealed hierarchy means
     * WebLinkItem, goes to onOpenUrl.
     */
    override fun invoke(): Any? = if (section is ArchiveItem) onPlay.invoke(section) else onOpenUrl.invoke(section)
}

/** Sets the content description. */
open class DescriptionLambda(private val description: String, kind: Byte) : (Any?) -> Any? {
    override fun invoke(config: Any?): Any? {
        (config as SemanticsConfig).contentDescription = description
        return Unit
    }
}

/**
 * Only renames DescriptionLambda and behaves identically.
 */
class SemanticsLabel(description: String, kind: Byte) : DescriptionLambda(description, kind)

/** Marks a heading. */
class TitleSemanticsLambda(kind: Byte) : (Any?) -> Any? {
    override fun invoke(config: Any?): Any? {
        (config as SemanticsConfig).heading = true
        return Unit
    }
}

/** The seek bar's drag: keeps the dragged value. */
class StateSetterLambda(private val current: MutableValue, kind: Byte) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // The dragged value stays here until SeekFinishLambda reads and clears it.
        current.setValue(value)
        return Unit
    }
}

/** The seek bar's drag end: seeks to the dragged value and clears it. */
class SeekFinishLambda(private val current: MutableValue, private val onSeek: (Any?) -> Any?) : () -> Any? {
    override fun invoke(): Any? {
        (current.getValue() as Float?)?.let { onSeek.invoke(it.toLong()) }
        // Cleared even when no seek was sent, so the next drag starts empty.
        current.setValue(null)
        return Unit
    }
}

/** Restarts PlaybackSeekBar, or with kind 1 ProvideServices. */
class RestartLambda(private val a: Any, private val b: Any, private val d: Any, private val changed: Int, private val kind: Byte) :
    (Any?, Any?) -> Any? {
    /**
     * The typed constructor always picks kind 0, the seek bar.
     */
    constructor(state: PlaybackState, onPlayPause: () -> Any?, onSeek: (Any?) -> Any?, changed: Int) : this(state, onPlayPause, onSeek, changed, 0)

    override fun invoke(c: Any?, ch: Any?): Any? {
        // Sets bit 0 of the saved flags before recomputing them for the replayed call. Every
        // restart lambda below does the same.
        val flags = RuntimeHelpers.updateChangedFlags(changed or 1)
        // Kind 0 casts the three stored values to the seek bar's arguments. Any other kind casts
        // them to ProvideServices' owner, holder and params, so the values must match the kind.
        if (kind.toInt() == 0) MediaUtils.PlaybackSeekBar(a as PlaybackState, b as () -> Any?, d as (Any?) -> Any?, c as Composer, flags)
        else MediaUtils.ProvideServices(a as EntryOwner, b as SaveableStateHolder, d as ScreenParams, c as Composer, flags)
        return Unit
    }
}

/** Restarts PlayLiveButton, or with the state constructor PlaybackStatusText. */
class ToggleRestartLambda(private val flag: Boolean, private val onStart: (() -> Any?)?, private val changed: Int, kind: Byte) :
    (Any?, Any?) -> Any? {
    /**
     * Non-null only after the state constructor has run. It, not the kind byte, decides which
     * composable is replayed.
     */
    private var state: PlaybackState? = null

    /**
     * In this form, flag carries the loading value and onStart is null.
     */
    constructor(state: PlaybackState, loading: Boolean, changed: Int) : this(loading, null, changed, 0) {
        this.state = state
    }

    override fun invoke(c: Any?, ch: Any?): Any? {
        val flags = RuntimeHelpers.updateChangedFlags(changed or 1)
        val s = state
        if (s != null) MediaUtils.PlaybackStatusText(s, flag, c as Composer, flags)
        else MediaUtils.PlayLiveButton(flag, onStart, c as Composer, flags)
        return Unit
    }
}

class ControlsRestartLambda(private val state: PlaybackState, private val a: () -> Any?, private val b: () -> Any?, private val d: () -> Any?,
                            private val e: () -> Any?, private val onSeek: (Any?) -> Any?, private val isPlaying: Boolean,
                            private val f: () -> Any?, private val h: () -> Any?, private val changed: Int) : (Any?, Any?) -> Any? {
    override fun invoke(c: Any?, ch: Any?): Any? {
        // Replays PlaybackControls with every callback in the order it was captured.
        MediaUtils.PlaybackControls(state, a, b, d, e, onSeek, isPlaying, f, h, c as Composer, RuntimeHelpers.updateChangedFlags(changed or 1))
        return Unit
    }
}

class ScreenRestartLambda(kind: Byte, private val changed: Int, private val host: SaveableStateHolder, private val params: ScreenParams) :
    (Any?, Any?) -> Any? {
    override fun invoke(c: Any?, ch: Any?): Any? {
        // The kind byte is ignored, and only the holder and params are replayed.
        MediaUtils.ViewModelHost(host, params, c as Composer, RuntimeHelpers.updateChangedFlags(changed or 1))
        return Unit
    }
}

class TitleRestartLambda(private val modifier: UiModifier?, private val changed: Int, kind: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(c: Any?, ch: Any?): Any? {
        // Replays AppTitle with the same modifier, which may be null.
        MediaUtils.AppTitle(modifier, c as Composer, RuntimeHelpers.updateChangedFlags(changed or 1))
        return Unit
    }
}

/** Restarts DetailsSection. */
class DetailsRestartLambda(private val section: DetailsItem, private val onOpenUrl: (Any?) -> Any?, private val onPlay: (Any?) -> Any?, private val changed: Int, kind: Byte) :
    (Any?, Any?) -> Any? {
    override fun invoke(c: Any?, ch: Any?): Any? {
        // Passes onOpenUrl and onPlay back in the same positions DetailsSection received them in.
        CommonUtils.DetailsSection(section, onOpenUrl, onPlay, c as Composer, RuntimeHelpers.updateChangedFlags(changed or 1))
        return Unit
    }
}

/** Restarts CenteredContent. */
class CenteredRestartLambda(private val content: (Any?, Any?) -> Any?, private val changed: Int, kind: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(c: Any?, ch: Any?): Any? {
        // Replays CenteredContent with the same content lambda.
        CommonUtils.CenteredContent(content, c as Composer, RuntimeHelpers.updateChangedFlags(changed or 1))
        return Unit
    }
}
