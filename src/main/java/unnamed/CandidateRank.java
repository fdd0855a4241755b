/*
 * Scores one track of a group against the selector's language, role and MIME-type preferences, and
 * orders candidates by those scores. The constructor derives every field once from the track's
 * format, the parameters and the optional text and audio languages. compareCandidates, reached
 * through compareTo, then walks those fields in a fixed priority using a Guava ComparisonChain.
 * getSelectionEligibility reports matchesFlag as 1 or 0.
 */
package unnamed;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

public final class CandidateRank extends SelectableTrack implements Comparable {
    public final boolean exactMatch;

    public final int index;
    public final int score;

    public final int bitCount;

    public final boolean matchesFlag;
    public final boolean hasCaptionRoleFlags;
    public final int nameScore;
    public final int mimeTypeIndex;
    public final boolean isDefault;
    public final boolean isForced;

    public CandidateRank(int positionInGroup, TrackGroupInfo group, int indexInGroup, TrackSelectorParameters parameters, int trackSupport, String audioLanguage, String textLanguage) {
        super(positionInGroup, group, indexInGroup);
        boolean audioLanguageUndetermined;
        this.exactMatch = TrackSupport.isFormatSupported(trackSupport, false);
        int flags = this.format.selectionFlags;
        ImmutableList languages = parameters.preferredTextLanguages;
        // Bit 1 of selectionFlags sets isDefault, and bit 2 sets isForced.
        this.isDefault = 1 == (flags & 1);
        this.isForced = (flags & 2) != 0;

        // A given text language takes precedence over the preferred list. An empty list is
        // replaced by a one-entry list, so the loop below still scores the format once.
        ImmutableList preferredLanguages = textLanguage != null ? ImmutableList.of(textLanguage) : languages.isEmpty() ? ImmutableList.of("") : languages;
        int i = 0;
        int languageScore;
        // Stops at the first language with a positive score. If none scores, index becomes
        // Integer.MAX_VALUE and score becomes 0. For example, with three languages where only the
        // second matches, index is 1.
        while (true) {
            if (i >= preferredLanguages.size()) {
                languageScore = 0;
                i = Integer.MAX_VALUE;
                break;
            }
            languageScore = LanguageMatching.getFormatLanguageScore(this.format, (String) preferredLanguages.get(i), false);
            if (languageScore > 0) {
                break;
            }
            i++;
        }
        this.index = i;
        this.score = languageScore;
        int roleMask = textLanguage != null ? 1088 : 0;
        int roleFlags = this.format.roleFlags;
        // Without a text language the mask is 0, so bitCount is 0. With one, role flags exactly
        // equal to the mask give Integer.MAX_VALUE; otherwise bitCount is the number of shared
        // bits, so role flags of 64 give bitCount(64 & 1088) = 1.
        this.bitCount = (roleFlags == 0 || roleFlags != roleMask) ? Integer.bitCount(roleFlags & roleMask) : Integer.MAX_VALUE;
        this.hasCaptionRoleFlags = (this.format.roleFlags & 1088) != 0;
        this.mimeTypeIndex = LanguageMatching.getMimeTypeIndex(this.format, parameters.preferredMimeTypes);
        if (LanguageMatching.normalizeUndeterminedLanguageToNull(audioLanguage) == null) {
            audioLanguageUndetermined = true;
        } else {
            audioLanguageUndetermined = false;
        }
        this.nameScore = LanguageMatching.getFormatLanguageScore(this.format, audioLanguage, audioLanguageUndetermined);
        boolean matched = false;
        // A track matches through a positive language score, through role overlap or a MIME-type
        // match when no preferred languages are set, through the default flag, or through the
        // forced flag plus a matching audio language. It must also be supported under
        // allowExceedsCapabilities.
        if (score > 0 || (languages.isEmpty() && bitCount > 0) || (languages.isEmpty() && mimeTypeIndex != Integer.MAX_VALUE) || isDefault || (isForced && nameScore > 0)) {
            matched = true;
        }
        this.matchesFlag = TrackSupport.isFormatSupported(trackSupport, parameters.allowExceedsCapabilities) && matched;
    }

    public final int compareCandidates(CandidateRank other) {
        // Fields are compared in this order: supported format (true compares greater), language
        // index (reversed, so a lower index compares greater), language score, role overlap, MIME
        // index (reversed), default flag, then forced flag (reversed when the language scored, so
        // an unforced track compares greater) and audio-language score. Last, only when role
        // overlap is 0, a candidate with caption role flags compares lower.
        ComparisonChain chain = ComparisonChain.start().compareFalseFirst(this.exactMatch, other.exactMatch);
        Ordering order = Ordering.natural();
        Ordering reverseOrder = Ordering.natural().reverse();
        ComparisonChain result = chain.compare(this.index, other.index, reverseOrder).compare(this.score, other.score).compare(this.bitCount, other.bitCount).compare(this.mimeTypeIndex, other.mimeTypeIndex, reverseOrder).compareFalseFirst(this.isDefault, other.isDefault).compare(this.isForced, other.isForced, this.score != 0 ? reverseOrder : order).compare(this.nameScore, other.nameScore);
        return (this.bitCount == 0 ? result.compareTrueFirst(this.hasCaptionRoleFlags, other.hasCaptionRoleFlags) : result).result();
    }

    @Override
    public final int getSelectionEligibility() {
        return this.matchesFlag ? 1 : 0;
    }

    /**
     * Always returns false, so these candidates are never combined for adaptation.
     */
    @Override
    public final boolean isCompatibleForAdaptationWith(SelectableTrack candidate) {
        CandidateRank other = (CandidateRank) candidate;
        return false;
    }

    @Override
    public final int compareTo(Object obj) {
        return compareCandidates((CandidateRank) obj);
    }
}
