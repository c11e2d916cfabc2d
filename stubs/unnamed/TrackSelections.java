// Stand-in for a media player's TrackSelections (the player stand-in uses none of it): a bare type.
package unnamed;

public class TrackSelections {
}
