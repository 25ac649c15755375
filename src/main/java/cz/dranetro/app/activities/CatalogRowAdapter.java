/*
 * Subclasses supply each row's text, its click action and optionally a hook called when a row is
 * shown; items is the data they fill, and they must notify the adapter after changing it. Each row
 * uses the platform's one-line text layout.
 */
package cz.dranetro.app.activities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a RecyclerView of the catalog screens: one text line per item; a click opens the item.
 */
abstract class CatalogRowAdapter<T> extends RecyclerView.Adapter<CatalogRowAdapter.Holder> {

    final List<T> items = new ArrayList<>();

    abstract String text(T item);

    abstract void open(T item);

    /** Called when the row at position is shown. */
    void onShow(int position) {
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final T item = items.get(position);
        ((TextView) holder.itemView).setText(text(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
        // Called on every bind, including when a row scrolled away is bound again, so overrides
        // must tolerate repeated calls.
        onShow(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
