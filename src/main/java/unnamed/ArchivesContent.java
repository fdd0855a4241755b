package unnamed;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.velmerex.app.R;

public final class ArchivesContent implements Function2 {
    // 0 renders the screen, 1 restarts the screen composable
    public final byte kind;
    public final ArchivesState state;
    public final Function1 onItemClick;
    public final Function1 onItemLongClick;

    public final Function0 onBack;
    public final Function0 onRetry;

    public ArchivesContent(ArchivesState state, Function1 onItemClick, Function1 onItemLongClick, Function0 onBack, Function0 onRetry) {
        this.kind = 0;
        this.state = state;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
        this.onBack = onBack;
        this.onRetry = onRetry;
    }

    public ArchivesContent(ArchivesState state, Function1 onItemClick, Function1 onItemLongClick, Function0 onBack, Function0 onRetry, int i) {
        this.kind = 1;
        this.state = state;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
        this.onBack = onBack;
        this.onRetry = onRetry;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                if (composer.O(changed & 1, (changed & 3) != 2)) {
                    si0 fillModifier = tm2.c;
                    nn1 columnModifier = i01.I(fillModifier);
                    eu columnPolicy = cu.a(ht3.r, rp0.A, composer, 0);
                    int columnHash = Long.hashCode(composer.T);
                    o12 columnLocals = composer.l();
                    nn1 materializedColumn = i01.B(composer, columnModifier);
                    yx nodeFactory = tw.b;
                    composer.Z();
                    if (composer.S) {
                        composer.k(nodeFactory);
                    } else {
                        composer.j0();
                    }
                    db policySetter = tw.e;
                    kn5.F(composer, policySetter, columnPolicy);
                    db localsSetter = tw.d;
                    kn5.F(composer, localsSetter, columnLocals);
                    Integer columnHashKey = columnHash;
                    db hashSetter = tw.f;
                    kn5.q(composer, columnHashKey, hashSetter);
                    m7 nodeUpdater = tw.g;
                    kn5.D(composer, nodeUpdater);
                    db modifierSetter = tw.c;
                    kn5.F(composer, modifierSetter, materializedColumn);
                    MediaUtils.AppTitle(null, composer, 0);
                    sk verticalAlignment = rp0.z;
                    kn1 modifier = kn1.a;
                    nn1 rowModifier = kn5.z(modifier, 4.0f, 2);
                    wd2 rowPolicy = vd2.a(ht3.q, verticalAlignment, composer, 48);
                    int rowHash = Long.hashCode(composer.T);
                    o12 rowLocals = composer.l();
                    nn1 materializedRow = i01.B(composer, rowModifier);
                    composer.Z();
                    if (composer.S) {
                        composer.k(nodeFactory);
                    } else {
                        composer.j0();
                    }
                    kn5.F(composer, policySetter, rowPolicy);
                    kn5.F(composer, localsSetter, rowLocals);
                    kn5.q(composer, rowHash, hashSetter);
                    kn5.D(composer, nodeUpdater);
                    kn5.F(composer, modifierSetter, materializedRow);
                    String backLabel = bp4.E(R.string.back, composer);
                    boolean labelChanged = composer.f(backLabel);
                    Object label = composer.L();
                    EmptyMarker empty = ComposerSentinel.EMPTY;
                    if (labelChanged || label == empty) {
                        label = new SemanticsLabel(backLabel, (byte) 2);
                        composer.g0(label);
                    }
                    nn1 backModifier = oi2.a(modifier, false, (Function1) label);
                    am.e(1572864, ArchivesSingletons.backIcon, composer, this.onBack, null, backModifier, null, false);
                    nw2.b(bp4.E(R.string.archives, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((q13) composer.j(r13.a)).g, composer, 0, 131070);
                    composer.p(true);
                    ArchivesState state = this.state;
                    if (j01.g(state, ArchivesLoading.INSTANCE)) {
                        composer.W(-256045887);
                        CommonUtils.CenteredContent(ArchivesSingletons.loadingContent, composer, 6);
                        composer.p(false);
                    } else if (state instanceof ArchivesError) {
                        composer.W(-256042629);
                        CommonUtils.CenteredContent(am.v(2032967684, new RetryContent(this.onRetry, (byte) 0), composer), composer, 6);
                        composer.p(false);
                    } else if (state instanceof ArchivesLoaded) {
                        composer.W(-256022977);
                        if (((ArchivesLoaded) state).items.isEmpty()) {
                            composer.W(653237373);
                            CommonUtils.CenteredContent(ArchivesSingletons.emptyContent, composer, 6);
                            composer.p(false);
                        } else {
                            composer.W(653451025);
                            Function1 onItemClick = this.onItemClick;
                            Function1 onItemLongClick = this.onItemLongClick;
                            boolean argsChanged = composer.h(state) | composer.f(onItemClick) | composer.f(onItemLongClick);
                            Object listContent = composer.L();
                            if (argsChanged || listContent == empty) {
                                listContent = new ArchivesListContent(state, onItemClick, onItemLongClick, (byte) 1);
                                composer.g0(listContent);
                            }
                            e13.b(fillModifier, null, null, null, null, null, false, null, (Function1) listContent, composer, 6);
                            composer.p(false);
                        }
                        composer.p(false);
                    } else {
                        composer.W(-256046430);
                        composer.p(false);
                        Errors.noWhenBranchMatched();
                        return null;
                    }
                    composer.p(true);
                    break;
                } else {
                    composer.R();
                    break;
                }
            default:
                Composer composer2 = (Composer) obj;
                CommonUtils.ContentLayout(this.state, this.onItemClick, this.onItemLongClick, this.onBack, this.onRetry, composer2, gt.G(1));
                break;
        }
        return unit;
    }
}
