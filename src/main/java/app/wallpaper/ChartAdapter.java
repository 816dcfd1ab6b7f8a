/*
 * RecyclerView adapter that shows ChartItem names as cards and highlights one selected card. A
 * ChartClickListener created at each bind updates selectedPosition and triggers a full rebind.
 * That listener also reads the per-series feed address fields held here and passes one on to the
 * main activity.
 */
package app.wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetix.stockwallpapers.R;

import java.util.List;

public class ChartAdapter extends RecyclerView.Adapter {

    /**
     * One feed address per series; ChartClickListener picks among them by the clicked item's name.
     */
    public String notesSeriesUrl = "https://wallpapers.example/GalaxyNoteSeriesData.json", foldSeriesUrl = "https://wallpapers.example/GalaxyFoldData.json",
    sSeriesUrl = "https://wallpapers.example/GalaxySSeriesData.json", aSeriesUrl = "https://wallpapers.example/GalaxyASeriesData.json",
    cSeriesUrl = "https://wallpapers.example/GalaxyCSeriesData.json", jSeriesUrl = "https://wallpapers.example/GalaxyJSeriesData.json",
    mSeriesUrl = "https://wallpapers.example/GalaxyMSeriesData.json";
    public ChartAdapter(List<ChartItem> items, Context context) {
        this.items = items;
        this.context = context;
    }
    public List<ChartItem> items;
    public Context context;
    /**
     * Starts at 0, so the first card is highlighted before any click.
     */
    public int selectedPosition;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.charts_cardview_items, parent, false);

        ChartViewHolder viewHolder = new ChartViewHolder(v);

        return viewHolder;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ChartViewHolder chartViewHolder = (ChartViewHolder) holder;
        final ChartItem item = items.get(position);

        chartViewHolder.titleView.setText(String.valueOf(item.name));
        // The listener captures this bind's position, and because a click calls
        // notifyDataSetChanged, every card is rebound with a fresh listener.
        chartViewHolder.cardView.setOnClickListener(new ChartClickListener(this, position));
        // The selected card gets the dark color and the others the grey one; with selectedPosition
        // 2, only the card at position 2 is dark.
        chartViewHolder.cardView.setCardBackgroundColor(Color.parseColor((selectedPosition == position) ? "#050607" : "#979797" ));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ChartViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public CardView cardView;

        public ChartViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.topchartstv);
            cardView = itemView.findViewById(R.id.charts_cv);
        }
    }
}
