// Stand-in for an app-update checker's settings: the dialog texts and where the store's version is read.
package update;

import android.content.Context;

public class UpdateChecker {
    public final Context context;
    public String updateTitle;
    public String updateMessage;
    public String dismissButtonText;
    public String updateNowText;
    public String updateLaterText;
    public String noUpdateTitle;
    public String noUpdateMessage;
    // The Java system property that holds the store's latest versionName.
    public String updateSource = "store.latestVersion";

    public UpdateChecker(Context context) {
        this.context = context;
    }
}
