package unnamed;

/**
 * Stand-in for the media library's player info record: c the position, g the playback
 * parameters, j the timeline, n and o the levels, x playing, F the tracks. The constructor order
 * differs from the field letters.
 */
public final class a42 {
    public final Object a, b, d, e, f, h, i, k, l, m, p, q, r, s, t, u, v, w, y, z, A, B, C, D, E, F, G;
    public final zj2 c;
    public final Parameters g;
    public final PlaybackTimeline j;
    public final float n, o;
    public final boolean x;

    public a42(Object a, Object b, zj2 c, Object d, Object e, Object f, Parameters g, Object h,
            Object i, Object l, PlaybackTimeline j, Object k, Object m, float n, float o, Object q,
            Object p, Object r, Object s, Object t, Object u, Object v, Object w, Object z,
            Object A, boolean x, Object y, Object B, Object C, Object D, Object E, Object F, Object G) {
        this.a = a; this.b = b; this.c = c; this.d = d; this.e = e; this.f = f; this.g = g;
        this.h = h; this.i = i; this.j = j; this.k = k; this.l = l; this.m = m; this.n = n;
        this.o = o; this.p = p; this.q = q; this.r = r; this.s = s; this.t = t; this.u = u;
        this.v = v; this.w = w; this.x = x; this.y = y; this.z = z; this.A = A; this.B = B;
        this.C = C; this.D = D; this.E = E; this.F = F; this.G = G;
    }

    /** A copy with the timeline replaced. */
    public a42 j(PlaybackTimeline timeline) {
        return new a42(a, b, c, d, e, f, g, h, i, l, timeline, k, m, n, o, q, p, r, s, t, u, v, w,
                z, A, x, y, B, C, D, E, F, G);
    }

    /** A copy with the tracks replaced. */
    public a42 a(Object tracks) {
        return new a42(a, b, c, d, e, f, g, h, i, l, j, k, m, n, o, q, p, r, s, t, u, v, w, z, A, x,
                y, B, C, D, E, tracks, G);
    }

    public static final class Parameters {
        /** The speed. */
        public final float a;

        public Parameters(float a) {
            this.a = a;
        }
    }
}
