/*
 * Click handler for one chart card: marks its position as selected in the adapter, then maps the
 * item's name to a feed address and hands both to the main activity's static instance.
 */
package app.wallpaper;

import android.view.View;

import com.rentetix.stockwallpapers.MainActivity;

public class ChartClickListener implements View.OnClickListener{
    public final ChartAdapter adapter;
    public final int position;

    public ChartClickListener(ChartAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = position;
        // The full rebind repaints every card, so the old selection loses its highlight and this
        // one gains it.
        adapter.notifyDataSetChanged();
        String category = adapter.items.get(position).name;

        // Names are matched exactly and case-sensitively against fixed strings.
        if("Galaxy Note Series".equals(category))
        {
            MainActivity.instance.updateCategory(category, adapter.notesSeriesUrl);
        }else if("Galaxy S Series".equals(category))
        {
            MainActivity.instance.updateCategory(category, adapter.sSeriesUrl);
        }else if("Galaxy A Series".equals(category))
        {
            MainActivity.instance.updateCategory(category, adapter.aSeriesUrl);
        }else if("Galaxy C Series".equals(category))
        {
            MainActivity.instance.updateCategory(category, adapter.cSeriesUrl);
        }else if("Galaxy J Series".equals(category))
        {
            MainActivity.instance.updateCategory(category, adapter.jSeriesUrl);
        }else if("Galaxy M Series".equals(category))
        {
            MainActivity.instance.updateCategory(category, adapter.mSeriesUrl);
        }else if("Galaxy Fold".equals(category))
        {
            MainActivity.instance.updateCategory(category, adapter.foldSeriesUrl);
        }else {
            // Any unmatched name, including null, falls back to the note series address.
            MainActivity.instance.updateCategory(category, adapter.notesSeriesUrl);
        }
    }
}
