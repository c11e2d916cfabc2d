// Stand-in for a media player's TrackGroups (the player stand-in uses none of it): a bare type.
package unnamed;

public class TrackGroups {
}
