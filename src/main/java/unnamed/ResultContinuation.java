/*
 * Coroutine continuation for the handler's suspending execute: it stores the resumed result and
 * sets the sign bit of label, so execute recognises it as its own resumed frame. It then re-enters
 * execute with itself to continue from the saved label.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;

public final class ResultContinuation extends ContinuationBase {
    public Serializable L$0;
    public Iterator L$1;
    public int label;
    public Object result;
    public final TaggedHandler this$0;

    public ResultContinuation(TaggedHandler handler, ContinuationBase continuation) {
        super(continuation);
        this.this$0 = handler;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.execute(null, null, this);
    }
}
