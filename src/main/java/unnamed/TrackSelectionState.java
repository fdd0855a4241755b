package unnamed;

import java.util.Arrays;

/**
 * Defines the selection state for the tracks from a specific track group.
 */
public final class TrackSelectionState {
    public final TrackGroupInfo trackGroup;
    public final int length;
    public final boolean adaptive;
    public final int[] supportedFormats;
    public final boolean[] selected;

    static {
        String libraryName = LibraryInfo.TAG;
    }

    /**
     * @param trackGroup       The represented track group.
     * @param adaptive         True if the trackGroup can be adaptive if more than one of its
     *                         tracks are selected.
     * @param supportedFormats The format support of each track in the group.
     * @param selected         The selection state of the tracks.
     */
    public TrackSelectionState(TrackGroupInfo trackGroup, boolean adaptive, int[] supportedFormats, boolean[] selected) {
        int i = trackGroup.length;
        this.length = i;
        CommonUtils.checkArgument(i == supportedFormats.length && i == selected.length);
        this.trackGroup = trackGroup;
        this.adaptive = adaptive && i > 1;
        this.supportedFormats = supportedFormats.clone();
        this.selected = selected.clone();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TrackSelectionState.class != o.getClass()) {
            return false;
        }
        TrackSelectionState trackSelectionState = (TrackSelectionState) o;
        return this.adaptive == trackSelectionState.adaptive
                && this.trackGroup.equals(trackSelectionState.trackGroup)
                && Arrays.equals(this.supportedFormats, trackSelectionState.supportedFormats)
                && Arrays.equals(this.selected, trackSelectionState.selected);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.selected)
                + ((Arrays.hashCode(this.supportedFormats) + (((this.trackGroup.hashCode() * 31)
                + (this.adaptive ? 1 : 0)) * 31)) * 31);
    }
}
