// Stand-in for an ad SDK's event payload.
package payload;

public final class TrackData {
}
