// Stand-in for the ad SDK's initialization status (the app reads none of its members).
package initstatus;

public interface InitStatus {
}
