package unnamed;

/** Stand-in: kotlin's Result.throwOnFailure; rethrows a failed result, ours (FailureBox) or kotlin's. */
public final class ResultChecks {
    public static void throwOnFailure(Object result) {
        MediaUtils.unwrapThrowable(result);
        kotlin.ResultKt.throwOnFailure(result);
    }
}
