package unnamed;

public final class CandidateRank extends oe3 implements Comparable {
    public final boolean exactMatch;

    public final int index;
    public final int score;

    public final int bitCount;

    public final boolean matchesFlag;
    public final boolean flagThree;
    public final int nameScore;
    public final int distance;
    public final boolean flagOne;
    public final boolean flagTwo;

    public CandidateRank(int positionInGroup, mx3 group, int indexInGroup, ie3 parameters, int trackSupport, String audioLanguage, String textLanguage) {
        super(positionInGroup, group, indexInGroup);
        boolean z;
        this.exactMatch = in6.J(trackSupport, false);
        int flags = this.q.e;
        lq5 languages = parameters.r;
        this.flagOne = 1 == (flags & 1);
        this.flagTwo = (flags & 2) != 0;

        lq5 preferredLanguages = textLanguage != null ? mp5.k(textLanguage) : languages.isEmpty() ? mp5.k("") : languages;
        int i = 0;
        int languageScore;
        while (true) {
            if (i >= preferredLanguages.q) {
                languageScore = 0;
                i = Integer.MAX_VALUE;
                break;
            }
            languageScore = qe3.h(this.q, (String) preferredLanguages.get(i), false);
            if (languageScore > 0) {
                break;
            }
            i++;
        }
        this.index = i;
        this.score = languageScore;
        int roleMask = textLanguage != null ? 1088 : 0;
        int roleFlags = this.q.f;
        this.bitCount = (roleFlags == 0 || roleFlags != roleMask) ? Integer.bitCount(roleFlags & roleMask) : Integer.MAX_VALUE;
        this.flagThree = (this.q.f & 1088) != 0;
        tm6 trackFormat = this.q;
        this.distance = qe3.i(trackFormat, parameters.s);
        if (qe3.g(audioLanguage) == null) {
            z = true;
        } else {
            z = false;
        }
        this.nameScore = qe3.h(this.q, audioLanguage, z);
        boolean matched = false;
        if (score > 0 || (languages.isEmpty() && bitCount > 0) || (languages.isEmpty() && distance != Integer.MAX_VALUE) || flagOne || (flagTwo && nameScore > 0)) {
            matched = true;
        }
        this.matchesFlag = in6.J(trackSupport, parameters.B) && matched;
    }

    public final int compareCandidates(CandidateRank other) {
        boolean z = this.exactMatch;
        dp5 chain = dp5.a.d(z, other.exactMatch);
        Integer x = this.index;
        Integer y = other.index;
        jq5 order = jq5.o;
        jq5 reverseOrder = jq5.p;
        dp5 a = chain.a(x, y, reverseOrder);
        int otherScore = other.score;
        int thisScore = this.score;
        dp5 result = a.b(thisScore, otherScore).b(this.bitCount, other.bitCount).a(this.distance, other.distance, reverseOrder).d(this.flagOne, other.flagOne).a(this.flagTwo, other.flagTwo, thisScore != 0 ? reverseOrder : order).b(this.nameScore, other.nameScore);
        return (this.bitCount == 0 ? result.c(this.flagThree, other.flagThree) : result).e();
    }

    @Override
    public final int a() {
        return this.matchesFlag ? 1 : 0;
    }

    @Override
    public final boolean b(oe3 candidate) {
        CandidateRank other = (CandidateRank) candidate;
        return false;
    }

    @Override
    public final int compareTo(Object obj) {
        return compareCandidates((CandidateRank) obj);
    }
}
