// Stand-in for an ad SDK's event listener, with the context its events come with.
package analytics;

public interface EventListener {
    void onStateEvent();

    void onTrackEvent();

    void onStatsEvent();

    final class EventContext {
    }
}
