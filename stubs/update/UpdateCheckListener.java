// Stand-in for an app-update checker's listener: the update dialog, or the no-update one.
package update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UpdateCheckListener {
    private final UpdateChecker checker;

    public UpdateCheckListener(UpdateChecker checker) {
        this.checker = checker;
    }

    public void onChecked(boolean newer) {
        Context context = checker.context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (newer) {
            builder.setTitle(checker.updateTitle)
                    .setMessage(checker.updateMessage)
                    .setPositiveButton(checker.updateNowText, (d, w) -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName()))))
                    .setNegativeButton(checker.updateLaterText, null)
                    // A null text leaves this button out.
                    .setNeutralButton(checker.dismissButtonText, null);
        } else {
            builder.setTitle(checker.noUpdateTitle)
                    .setMessage(checker.noUpdateMessage)
                    .setPositiveButton(android.R.string.ok, null);
        }
        builder.show();
    }
}
