package unnamed;

import java.io.Serializable;
import java.util.Iterator;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for a merged multi-role library class. Tag 17 is an opaque controller listener. execute
 * is a suspending forEach: it calls the suspend function action(item, continuation) for each item
 * and resumes through ResultContinuation when an action suspends.
 */
public final class TaggedHandler {
    public final byte tag;

    public TaggedHandler(byte tag) {
        this.tag = tag;
    }

    // On re-entry both arguments are null: the action (a kotlin function, so Serializable) and
    // the iterator come back from the continuation.
    public final Object execute(Object items, Object action, ContinuationBase continuation) {
        ResultContinuation state;
        if (continuation instanceof ResultContinuation && (((ResultContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (ResultContinuation) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new ResultContinuation(this, continuation);
        }
        ResultChecks.throwOnFailure(state.result);
        Iterator it;
        if (state.label == 0) {
            it = ((Iterable) items).iterator();
        } else if (state.label == 1) {
            action = state.L$0;
            it = state.L$1;
        } else {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        Object suspended = CoroutineMarkers.COROUTINE_SUSPENDED;
        while (it.hasNext()) {
            state.L$0 = (Serializable) action;
            state.L$1 = it;
            state.label = 1;
            if (((Function2) action).invoke(it.next(), state) == suspended) {
                return suspended;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
