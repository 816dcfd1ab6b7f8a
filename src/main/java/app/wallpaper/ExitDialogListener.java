/*
 * Dialog button handler that closes the app's activity stack by calling finishAffinity, whichever
 * button index fires.
 */
package app.wallpaper;

import android.content.DialogInterface;

import com.rentetix.stockwallpapers.MainActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener{

    public final MainActivity activity;

    public ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finishAffinity();
    }
}
