// Stand-in for a media player's StreamExtractors (the player stand-in uses none of it): a bare type.
package unnamed;

public class StreamExtractors {
}
