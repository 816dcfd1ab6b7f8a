/*
 * Dialog button handler that finishes the stored activity together with every activity below it in
 * the task that shares its affinity.
 */
package app.wallpaper;

import android.content.DialogInterface;

import com.rentetix.stockwallpapers.MainActivity;

public class ExitConfirmListener implements DialogInterface.OnClickListener{

    public final MainActivity activity;

    public ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finishAffinity();
    }
}
