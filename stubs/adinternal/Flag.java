// Stand-in for the ad SDK's typed flag key.
package adinternal;

public final class Flag<T> {
}
