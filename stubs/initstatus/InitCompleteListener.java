// Stand-in for the ad SDK's initialization-complete listener.
package initstatus;

public interface InitCompleteListener {
    void onInitComplete(InitStatus status);
}
