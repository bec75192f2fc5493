/*
 * One object serves four callback roles, chosen by the constructor used, which fixes a kind code
 * and the two objects held in first and second. accept dispatches on kind to an EventListener
 * method, onComplete forwards to AppPromoUtils.onReviewResult, and run registers an
 * ExecutorListener with the registry that a Deferred provider yields. Each of these relies on
 * first and second having the types its constructor stored.
 */
package app.ads;

import analytics.EventListener;

import android.app.Activity;

import deferred.Deferred;
import deferred.Provider;

import dispatch.ExecutorListener;

import events.EventListeners;

import java.util.concurrent.ExecutorService;

import payload.StateData;
import payload.TrackData;

import registry.ListenerRegistry;

import relay.EventRelay;

import review.ReviewClient;

import stats.EventStats;

import tasks.CompletionListener;
import tasks.TaskResult;

/**
 * Shared callback; {@code kind} selects which pair of wrapped objects applies.
 */
public final class AdCallback implements CompletionListener, EventListeners.Consumer, Deferred.ReadyHandler {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Kind 1 calls onStateEvent and kind 2 calls onTrackEvent. Every other kind takes the default
     * branch, which casts first and second to EventContext and EventStats before calling
     * onStatsEvent.
     */
    @Override
    public void accept(Object arg) {
        switch (kind){
            case 1:
                ((EventListener) arg).onStateEvent();
                break;
            case 2:
                ((EventListener) arg).onTrackEvent();
                break;
            default:
                EventListener.EventContext statsContext = (EventListener.EventContext) first;
                EventStats eventStats = (EventStats) second;
                ((EventListener) arg).onStatsEvent();
                break;
        }
    }

    public AdCallback(EventListener.EventContext eventContext, TrackData trackData) {
        this.kind = 2;
        this.first = eventContext;
        this.second = trackData;
    }

    public AdCallback(EventListener.EventContext eventContext, StateData stateData) {
        this.kind = 1;
        this.first = eventContext;
        this.second = stateData;
    }

    public AdCallback(ReviewClient manager, Activity activity) {
        this.kind = 0;
        this.first = manager;
        this.second = activity;
    }

    /**
     * Casts first and second to ReviewClient and Activity, matching the kind 0 constructor.
     */
    @Override
    public void onComplete(TaskResult task) {
        AppPromoUtils.onReviewResult((ReviewClient) first, (Activity) second, task);
    }

    public AdCallback(ExecutorService executor, EventRelay.Listener listener) {
        this.kind = 4;
        this.first = executor;
        this.second = listener;
    }

    /**
     * Casts first and second to ExecutorService and EventRelay.Listener, matching the kind 4
     * constructor; the registry is fetched from the provider only when this runs.
     */
    @Override
    public void run(Provider task) {
        ((ListenerRegistry) task.get()).register(new ExecutorListener((ExecutorService) first, (EventRelay.Listener) second));
    }
}
