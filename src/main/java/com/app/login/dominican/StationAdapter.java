/*
 * Feeds a list view with one TextView row per station name, inflated from item_station. updateList
 * swaps in a whole new list and shows all of it, while filter shows a subset of that full list
 * without altering it; both call notifyDataSetChanged so the view redraws. Every position,
 * selectedPosition included, indexes the shown rows, not the full list.
 */
package com.app.login.dominican;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.login.ukraine.R;

import java.util.ArrayList;

/** Rows of station names; the row at selectedPosition is highlighted. */
public class StationAdapter extends BaseAdapter {
    /**
     * Set from outside the adapter; -1 matches no position, so no row is highlighted.
     */
    public int selectedPosition = -1;
    private final Context context;
    private ArrayList<Station> stations;
    /**
     * After updateList this is the same object as stations; after filter it is a separate copy
     * holding only the matches.
     */
    private ArrayList<Station> shownStations;

    public StationAdapter(Context context, ArrayList<Station> stations) {
        this.context = context;
        updateList(stations);
    }

    /** Shows only the stations whose lowercased name contains text; "" shows them all. */
    public void filter(String text) {
        // Filtering always starts again from the full list, so each call replaces the previous
        // filter rather than narrowing it further.
        this.shownStations = new ArrayList<>();
        for (Station station : this.stations) {
            // Only the station name is lowercased, so a text containing an uppercase letter
            // matches nothing; for example, "Pop" finds no row, but "pop" finds "Kyiv Pop".
            if (station.name.toLowerCase().contains(text)) {
                this.shownStations.add(station);
            }
        }
        notifyDataSetChanged();
    }

    public void updateList(ArrayList<Station> stations) {
        this.stations = stations;
        this.shownStations = stations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.shownStations.size();
    }

    @Override
    public Station getItem(int position) {
        return this.shownStations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the cast holds only if the root of item_station
        // is a TextView.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(this.context).inflate(R.layout.item_station, parent, false));
        row.setText(getItem(position).name);
        // The background is set in both branches because a recycled row may still carry the
        // highlight from another position.
        row.setBackgroundColor(position == this.selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        return row;
    }
}
