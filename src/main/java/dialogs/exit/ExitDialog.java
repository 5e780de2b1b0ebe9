package dialogs.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user before leaving: leave the app (finishes the activity), rate it on its store page,
 * or stay. Once the user has chosen to leave, canExit() is true.
 */
public class ExitDialog {

    private final Activity activity;
    private final String appId;
    private final boolean offerRate;
    /**
     * Only the Leave button sets this, and nothing resets it.
     */
    private boolean canExit;

    /**
     * @param appId     the store id of the app to rate; empty for the activity's own package
     * @param offerRate whether the dialog offers the rate button
     */
    public ExitDialog(Activity activity, String appId, boolean offerRate) {
        this.activity = activity;
        // A null or empty appId falls back to the activity's own package.
        this.appId = appId == null || appId.isEmpty() ? activity.getPackageName() : appId;
        this.offerRate = offerRate;
    }

    /** True once the user has chosen to leave. */
    public boolean canExit() {
        return canExit;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage("Do you want to leave the app?")
                .setNegativeButton("Leave", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before finish(), so it already reads true while the activity
                        // finishes.
                        canExit = true;
                        activity.finish();
                    }
                })
                .setNeutralButton("Stay", null);
        // Without offerRate the dialog has no positive button.
        if (offerRate) {
            builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rate();
                }
            });
        }
        builder.show();
    }

    /** Opens the app's page in the store app. */
    private void rate() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
    }
}
