package unnamed;

/**
 * Stand-in: the state machine of a flow's "run the completion action safely" step
 * (AppUtils.resumeWithCoroutine): label, the resume result and the cause, kept across a suspension.
 */
public final class CompletionContinuation extends ContinuationBase implements ContinuationRef {
    public int label;
    public Object result;
    public Throwable savedCause;

    public CompletionContinuation(ContinuationRef completion) {
        super(completion);
    }

    // Re-enters at label 1, which reads neither the collector nor the action.
    @Override
    protected Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return AppUtils.Companion.resumeWithCoroutine(new Collector() { }, (collector, cause, continuation) -> null, null, this);
    }
}
