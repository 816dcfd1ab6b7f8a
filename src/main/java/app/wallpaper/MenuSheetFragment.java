/*
 * Bottom sheet menu with rate, share and feedback rows plus a cache on/off switch. The switch
 * state lives in private SharedPreferences: onCreateView reads it into switchEnabled and the
 * switch, the fourth row toggles the switch, and onDetach writes the switch's final state back. A
 * change therefore only persists when the sheet detaches. A preference change listener is
 * registered in onResume and removed in onPause, keeping switchEnabled current while the sheet is
 * visible.
 */
package app.wallpaper;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentetix.stockwallpapers.R;
import com.suke.widget.SwitchButton;

import java.util.Objects;

public class MenuSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    public SwitchButton switchButton;
    public boolean switchEnabled;
    public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Both strings are used as-is for the preference file and key, so changing either loses
     * previously stored switch state.
     */
    public String prefsName = "com.example.hdwallpaper.MAIN"; //name of the preferences file
    public String cacheKey = "com.example.hdwallpaper.CACHE"; //key for the switch on/off state


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_sheet, container, false);

        Context c = getContext();
        Objects.requireNonNull(c);
        prefs = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as true, so on first launch the switch starts on.
        switchEnabled = prefs.getBoolean(cacheKey, true); //prevent first switch off

        // Kept in a field so onPause can unregister the same instance that onResume registered; it
        // refreshes switchEnabled on any key change but never moves the switch.
        prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                switchEnabled = sharedPreferences.getBoolean(cacheKey, true); //take on/off values
            }
        };



        final LinearLayout rateApp = v.findViewById(R.id.uygulamayi_degerlendir);
        final LinearLayout shareApp = v.findViewById(R.id.uygulamayi_paylas);
        final LinearLayout sendFeedback = v.findViewById(R.id.geribildirim_layout);
        final LinearLayout deleteCache = v.findViewById(R.id.sil_layout);
        switchButton = v.findViewById(R.id.switch_button);

        // Syncs the switch with the stored value read above.
        if (switchEnabled) { //switchtis açık
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }


        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the market link first; if no activity can handle it,
                // ActivityNotFoundException sends the plain link instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.paylas_url_market))));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.paylas_url))));
                }
                dismiss();// dismiss menu
            }
        });
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text joins two string resources with a newline and is offered through
                // a chooser.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.paylas_tanitim) + "\n" + getString(R.string.paylas_url));
                startActivity(Intent.createChooser(intent, getString(R.string.paylas)));
                dismiss();// dismiss menu
            }
        });
        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("IntentReset")
            @Override
            public void onClick(View v) {
               // geribildirim_layout
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // setData clears the type set just before, so the final intent carries only the
                // mailto data; the IntentReset lint is suppressed for this.
                intent.setType("message/rfc822");
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.geribildirim_mail)});// recipient address
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.geribildirim_konu));// subject
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getString(R.string.geribildirim_gonder)));
                dismiss();// dismiss menu
            }
        });
        deleteCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the switch; nothing is saved here, since persisting happens in
                // onDetach.
                if (switchButton.isChecked()) {
                    switchButton.setChecked(false);
                } else
                    switchButton.setChecked(true);
            }

        });
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onClick(View view) {
        // Generic click handler that just closes the sheet; the rows use their own listeners
        // instead.
        dismiss();
    }

    @Override
    public void onDetach() {
        // Requires onCreateView to have run, since switchButton and prefs are set there; apply
        // writes in the background.
        if (switchButton.isChecked()) {
            Log.d("TAGGGGG", "sil_true");
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean(cacheKey, true);
            prefsEditor.apply();
        } else {
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean(cacheKey, false);
            prefsEditor.apply();
            Log.d("TAGGGGG", "sil_false");
        }
        super.onDetach();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onPause() {
        // Uses the same preference file name, so the listener is removed from the same
        // SharedPreferences it was added to in onResume.
        Objects.requireNonNull(getActivity()).getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(prefsListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        Objects.requireNonNull(getActivity()).getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(prefsListener);
        super.onResume();
    }

}
