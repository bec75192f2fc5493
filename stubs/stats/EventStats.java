// Stand-in for an ad SDK's event statistics.
package stats;

public final class EventStats {
}
