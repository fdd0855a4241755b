/*
 * Draws the archives screen as a Compose content lambda. A full-size column holds the app title,
 * then a row with a back button and the screen title, then a body chosen by the archives state.
 * Kind 0 runs that body directly. Kind 1 instead calls CommonUtils.ContentLayout with the same
 * captured state and callbacks. Every startNode or startReplaceGroup is matched by an end call on
 * the same path, which keeps the composer's group nesting balanced between compositions.
 */
package unnamed;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.velmerex.app.R;

public final class ArchivesContent implements Function2 {
    // 0 renders the screen, 1 restarts the screen composable
    public final byte kind;
    /**
     * Chooses the body branch. It is compared with ArchivesLoading by equality, and with
     * ArchivesError and ArchivesLoaded by type.
     */
    public final ArchivesState state;
    /**
     * Both item callbacks are passed into the list content and also act as remember keys, so
     * supplying a new callback instance rebuilds that content.
     */
    public final Function1 onItemClick;
    public final Function1 onItemLongClick;

    /**
     * onBack is bound to the back button in the header row; onRetry is handed to the error body's
     * RetryContent.
     */
    public final Function0 onBack;
    public final Function0 onRetry;

    /**
     * Builds the rendering form, kind 0.
     */
    public ArchivesContent(ArchivesState state, Function1 onItemClick, Function1 onItemLongClick, Function0 onBack, Function0 onRetry) {
        this.kind = 0;
        this.state = state;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
        this.onBack = onBack;
        this.onRetry = onRetry;
    }

    /**
     * Builds the kind 1 form with the same captured arguments, so that form can re-enter
     * ContentLayout with them.
     */
    public ArchivesContent(ArchivesState state, Function1 onItemClick, Function1 onItemLongClick, Function0 onBack, Function0 onRetry, int i) {
        this.kind = 1;
        this.state = state;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
        this.onBack = onBack;
        this.onRetry = onRetry;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // The body runs only when shouldExecute accepts the change flags. Otherwise
                // skipToGroupEnd at the bottom skips the whole group and the previous output is
                // kept.
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    FillModifier fillModifier = Modifiers.fillMaxSize;
                    Modifier columnModifier = ModifierHelper.applyDefaults(fillModifier);
                    MeasurePolicy columnPolicy = Layouts.measureLayout(Arrangements.topStart, Alignments.start, composer, 0);
                    int columnHash = Long.hashCode(composer.compoundKeyHash);
                    LocalMap columnLocals = composer.currentLocalMap();
                    Modifier materializedColumn = ModifierHelper.materialize(composer, columnModifier);
                    NodeFactory nodeFactory = UiNodeSetters.CONSTRUCTOR;
                    // While the composer is inserting, a new layout node is created from the
                    // factory. Otherwise the node already at this position is reused, and the
                    // setters below update it in place.
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    // The setters are kept in locals because the row node below repeats the same
                    // steps: measure policy, locals, key hash, update and modifier.
                    SetterBlock policySetter = UiNodeSetters.SET_MEASURE_POLICY;
                    LayoutHelpers.set(composer, policySetter, columnPolicy);
                    SetterBlock localsSetter = UiNodeSetters.SET_LOCALS;
                    LayoutHelpers.set(composer, localsSetter, columnLocals);
                    Integer columnHashKey = columnHash;
                    SetterBlock hashSetter = UiNodeSetters.SET_KEY_HASH;
                    LayoutHelpers.setKeyHash(composer, columnHashKey, hashSetter);
                    UpdateBlock nodeUpdater = UiNodeSetters.APPLY_ON_DEACTIVATED;
                    LayoutHelpers.applyUpdate(composer, nodeUpdater);
                    SetterBlock modifierSetter = UiNodeSetters.SET_MODIFIER;
                    LayoutHelpers.set(composer, modifierSetter, materializedColumn);
                    MediaUtils.AppTitle(null, composer, 0);
                    VerticalAlignment verticalAlignment = Alignments.centerVertically;
                    EmptyModifier modifier = EmptyModifier.INSTANCE;
                    // The header row gets horizontal padding of 4 and no vertical padding.
                    Modifier rowModifier = LayoutHelpers.padding(modifier, 4.0f, 0.0f);
                    RowMeasurePolicy rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, verticalAlignment, composer, 48);
                    int rowHash = Long.hashCode(composer.compoundKeyHash);
                    LocalMap rowLocals = composer.currentLocalMap();
                    Modifier materializedRow = ModifierHelper.materialize(composer, rowModifier);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    LayoutHelpers.set(composer, policySetter, rowPolicy);
                    LayoutHelpers.set(composer, localsSetter, rowLocals);
                    LayoutHelpers.setKeyHash(composer, rowHash, hashSetter);
                    LayoutHelpers.applyUpdate(composer, nodeUpdater);
                    LayoutHelpers.set(composer, modifierSetter, materializedRow);
                    String backLabel = StringResources.stringResource(R.string.back, composer);
                    // The semantics label is remembered. It is rebuilt only when the back string
                    // changes or when nothing is stored yet (the EMPTY sentinel), so later
                    // compositions reuse the same object.
                    boolean labelChanged = composer.changed(backLabel);
                    Object label = composer.rememberedValue();
                    EmptyMarker empty = ComposerSentinel.EMPTY;
                    if (labelChanged || label == empty) {
                        label = new SemanticsLabel(backLabel, (byte) 2);
                        composer.updateRememberedValue(label);
                    }
                    Modifier backModifier = Semantics.semantics(modifier, false, (Function1) label);
                    ComposeHelpers.button(1572864, ArchivesSingletons.backIcon, composer, this.onBack, null, backModifier, null, false);
                    Texts.text(StringResources.stringResource(R.string.archives, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((TextStyles) composer.consume(TypographyLocals.LOCAL_TYPOGRAPHY)).titleLarge, composer, 0, 131070);
                    // Closes the row node. The column node stays open until the end(true) that
                    // follows the state branch.
                    composer.end(true);
                    ArchivesState state = this.state;
                    // Each state branch gets its own replace group with a distinct key, so a
                    // change of state replaces the previous body instead of reusing its slots.
                    if (Equality.areEqual(state, ArchivesLoading.INSTANCE)) {
                        composer.startReplaceGroup(-256045887);
                        CommonUtils.CenteredContent(ArchivesSingletons.loadingContent, composer, 6);
                        composer.end(false);
                    } else if (state instanceof ArchivesError) {
                        composer.startReplaceGroup(-256042629);
                        // The error state shows centered retry content that calls onRetry.
                        CommonUtils.CenteredContent(ComposeHelpers.composableLambda(2032967684, new RetryContent(this.onRetry, (byte) 0), composer), composer, 6);
                        composer.end(false);
                    } else if (state instanceof ArchivesLoaded) {
                        composer.startReplaceGroup(-256022977);
                        // The loaded state nests a second replace group: an empty item list shows
                        // the empty placeholder, and any other list shows the lazy column.
                        if (((ArchivesLoaded) state).items.isEmpty()) {
                            composer.startReplaceGroup(653237373);
                            CommonUtils.CenteredContent(ArchivesSingletons.emptyContent, composer, 6);
                            composer.end(false);
                        } else {
                            composer.startReplaceGroup(653451025);
                            Function1 onItemClick = this.onItemClick;
                            Function1 onItemLongClick = this.onItemLongClick;
                            // Uses | rather than || so that every changed call runs, not only the
                            // first one that reports true. The list content is rebuilt if the
                            // state, the click callback or the long-click callback differs.
                            boolean argsChanged = composer.changedInstance(state) | composer.changed(onItemClick) | composer.changed(onItemLongClick);
                            Object listContent = composer.rememberedValue();
                            if (argsChanged || listContent == empty) {
                                listContent = new ArchivesListContent(state, onItemClick, onItemLongClick, (byte) 1);
                                composer.updateRememberedValue(listContent);
                            }
                            LazyColumns.lazyColumn(fillModifier, null, null, null, null, null, false, null, (Function1) listContent, composer, 6);
                            composer.end(false);
                        }
                        composer.end(false);
                    } else {
                        // Any other state opens and closes an empty group, then reports the
                        // unmatched branch and returns null.
                        composer.startReplaceGroup(-256046430);
                        composer.end(false);
                        Errors.noWhenBranchMatched();
                        return null;
                    }
                    composer.end(true);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            default:
                Composer composer2 = (Composer) composerArg;
                // On the restart path, ContentLayout is re-entered with the captured arguments,
                // and updateChangedFlags(1) supplies the change flags for that call.
                CommonUtils.ContentLayout(this.state, this.onItemClick, this.onItemLongClick, this.onBack, this.onRetry, composer2, RuntimeHelpers.updateChangedFlags(1));
                break;
        }
        return unit;
    }
}
