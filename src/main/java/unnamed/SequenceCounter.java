package unnamed;

/** Request-id guard: the id of the active request, the last id given, and whether one finished. */
public final class SequenceCounter {
    public boolean finished;
    public Long activeId;
    public long lastId;
}
