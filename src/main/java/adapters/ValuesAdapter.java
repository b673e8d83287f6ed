/*
 * Shows a list of ValueItem rows in a RecyclerView. Each row is a padded, white TextView showing
 * the item's label. A tap on a row calls that item's select(). showItems swaps the whole list and
 * redraws every row.
 */
package adapters;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import items.ValueItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The meter's value list: one text row per item, in order.
 */
public final class ValuesAdapter extends RecyclerView.Adapter<ValuesAdapter.Row> {
    /**
     * Public and mutable; a change made here outside showItems is not shown until the adapter is
     * notified.
     */
    public final ArrayList<ValueItem> items = new ArrayList<>();

    /** Shows these items in place of the ones shown before. */
    public final void showItems(List<ValueItem> newItems) {
        items.clear();
        items.addAll(newItems);
        // Without per-item change information, the whole list is redrawn once.
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // 12 dp in pixels, cut down to a whole number: density 1.5 gives 18, so the padding is 36
        // by 18 px.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding * 2, padding, padding * 2, padding);
        text.setTextColor(Color.WHITE);
        // The one-argument setTextSize reads 18 as scaled pixels.
        text.setTextSize(18);
        return new Row(text);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        ValueItem item = items.get(position);
        row.text.setText(item.getLabel());
        // The listener is set again on every bind, so a recycled row calls select() on the item it
        // now shows.
        row.text.setOnClickListener(view -> item.select());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Row extends RecyclerView.ViewHolder {
        public final TextView text;

        public Row(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
