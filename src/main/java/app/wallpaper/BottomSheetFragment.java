/*
 * Bottom sheet dialog that shows two choices, home and lock, and reports the tapped one's view tag
 * as a string to the hosting context, then closes itself. The host is captured in onAttach and
 * released in onDetach, so clicks are only delivered while the fragment is attached.
 */
package app.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentetix.stockwallpapers.R;

public class BottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public ItemClickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ItemClickListener; any other context fails attachment at once
        // with a RuntimeException.
        if (context instanceof ItemClickListener) {
            listener = (ItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ItemClickListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.home).setOnClickListener(this);
        view.findViewById(R.id.lock).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both clickable views must be RelativeLayouts carrying a tag, since the cast and toString
        // need them.
        RelativeLayout rv = (RelativeLayout) view;
        String tag = rv.getTag().toString();// tag gives the flag of the selected item
        listener.onItemClick(tag);
        dismiss();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached host.
        listener = null;
    }


    public interface ItemClickListener {
        /**
         * On item click.
         *
         * @param s the tag for the selected item
         */
        void onItemClick(String s);
    }
}
