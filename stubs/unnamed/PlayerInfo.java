/*
 * Holds one player snapshot in final fields and copies it with a new timeline or new current
 * tracks, carrying all other fields over unchanged.
 */
package unnamed;

/**
 * Stand-in for the media library's player info record. Only the named fields are read; the
 * lettered ones are carried over as they are.
 */
public final class PlayerInfo {
    public final Object a, b, d, e, f, h, i, k, l, m, p, q, r, s, t, u, v, w, y, z, A, B, C, D, E, currentTracks, G;
    public final SessionPositionInfo sessionPositionInfo;
    public final Parameters playbackParameters;
    public final PlaybackTimeline timeline;
    public final float level, previousLevel;
    public final boolean isPlaying;

    public PlayerInfo(Object a, Object b, SessionPositionInfo sessionPositionInfo, Object d, Object e, Object f,
            Parameters playbackParameters, Object h, Object i, Object l, PlaybackTimeline timeline, Object k, Object m,
            float level, float previousLevel, Object q, Object p, Object r, Object s, Object t, Object u, Object v,
            Object w, Object z, Object A, boolean isPlaying, Object y, Object B, Object C, Object D, Object E,
            Object currentTracks, Object G) {
        this.a = a; this.b = b; this.sessionPositionInfo = sessionPositionInfo; this.d = d; this.e = e; this.f = f;
        this.playbackParameters = playbackParameters; this.h = h; this.i = i; this.timeline = timeline; this.k = k;
        this.l = l; this.m = m; this.level = level; this.previousLevel = previousLevel; this.p = p; this.q = q;
        this.r = r; this.s = s; this.t = t; this.u = u; this.v = v; this.w = w; this.isPlaying = isPlaying;
        this.y = y; this.z = z; this.A = A; this.B = B; this.C = C; this.D = D; this.E = E;
        this.currentTracks = currentTracks; this.G = G;
    }

    public PlayerInfo copyWithTimeline(PlaybackTimeline timeline) {
        return new PlayerInfo(a, b, sessionPositionInfo, d, e, f, playbackParameters, h, i, l, timeline, k, m, level,
                previousLevel, q, p, r, s, t, u, v, w, z, A, isPlaying, y, B, C, D, E, currentTracks, G);
    }

    public PlayerInfo copyWithCurrentTracks(Object tracks) {
        return new PlayerInfo(a, b, sessionPositionInfo, d, e, f, playbackParameters, h, i, l, timeline, k, m, level,
                previousLevel, q, p, r, s, t, u, v, w, z, A, isPlaying, y, B, C, D, E, tracks, G);
    }

    /**
     * Holds only speed; the library's playback parameters also carry pitch.
     */
    public static final class Parameters {
        public final float speed;

        public Parameters(float speed) {
            this.speed = speed;
        }
    }
}
