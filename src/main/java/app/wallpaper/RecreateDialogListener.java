/*
 * Dialog button handler that restarts the stored activity through recreate, building a new
 * instance whichever button was pressed.
 */
package app.wallpaper;

import android.content.DialogInterface;

import com.rentetix.stockwallpapers.MainActivity;

public class RecreateDialogListener implements DialogInterface.OnClickListener{

    public final MainActivity activity;

    public RecreateDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.recreate();
    }
}
