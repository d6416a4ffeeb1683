/*
 * Presents several list adapters and single views as one flat list for a ListView. Every position,
 * item, id, view and enabled state is found by walking the pieces in order and subtracting each
 * piece's count until the position falls inside one. View types are shifted per piece so types
 * from different adapters never collide. One shared observer turns a change in any piece into a
 * change of the whole list, so the ListView refreshes without knowing about the pieces.
 */
package com.prinorel.quando.controller.adapter.base;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of adapters and single views, in the order they are added. A single view can be
 * hidden and shown again with setActive.
 */
public class MergeAdapter extends BaseAdapter {

    /**
     * The list order is the display order, and a piece with a count of zero takes up no positions.
     */
    private final List<ListAdapter> pieces = new ArrayList<>();

    /**
     * One observer is shared by all pieces, so a change in any piece is reported as a change of
     * the whole merged list.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        // DataSetObservable refuses to register the same observer twice, so adding one adapter a
        // second time throws here.
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        // The view is wrapped in a ViewPiece so it can be counted and found like any other
        // adapter.
        addAdapter(new ViewPiece(view));
    }

    /**
     * A view that was never added is ignored.
     */
    public void setActive(View view, boolean active) {
        // The loop does not stop at the first match, so a view added more than once is switched in
        // every place, with one notify per match.
        for (ListAdapter piece : pieces) {
            if (piece instanceof ViewPiece && ((ViewPiece) piece).view == view) {
                ((ViewPiece) piece).active = active;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // ViewPiece rows are disabled, so the ListView has to ask isEnabled for each position
        // instead of assuming every row is clickable.
        return false;
    }

    @Override
    public int getCount() {
        int count = 0;
        // An inactive ViewPiece counts 0, which is how a hidden view leaves the list.
        for (ListAdapter piece : pieces) count += piece.getCount();
        return count;
    }

    @Override
    public Object getItem(int position) {
        Piece p = find(position);
        return p.adapter.getItem(p.position);
    }

    @Override
    public long getItemId(int position) {
        Piece p = find(position);
        return p.adapter.getItemId(p.position);
    }

    /**
     * Each adapter's view types follow those of the adapters before it; single views are never
     * recycled.
     */
    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        // For example, with piece A of 3 rows and 2 types followed by piece B of 1 type, position
        // 4 becomes 1 in B with offset 2, giving type 2.
        for (ListAdapter piece : pieces) {
            if (position < piece.getCount()) {
                int type = piece.getItemViewType(position);
                // Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unshifted, so those
                // rows stay out of recycling.
                return type < 0 ? type : offset + type;
            }
            position -= piece.getCount();
            offset += piece.getViewTypeCount();
        }
        // Reached only for a position past the end.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Piece p = find(position);
        return p.adapter.getView(p.position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter piece : pieces) count += piece.getViewTypeCount();
        // An empty list sums to 0, but ListView needs at least one view type, so 1 is the floor.
        return Math.max(count, 1);
    }

    @Override
    public boolean isEnabled(int position) {
        Piece p = find(position);
        return p.adapter.isEnabled(p.position);
    }

    private Piece find(int position) {
        // For example, with counts 3, 0 and 2, position 3 drops to 0, skips the empty piece
        // because 0 < 0 fails, and lands on row 0 of the third piece.
        for (ListAdapter piece : pieces) {
            if (position < piece.getCount()) return new Piece(piece, position);
            position -= piece.getCount();
        }
        // Any position at or beyond getCount() ends here.
        throw new IndexOutOfBoundsException("position " + position + " past the end");
    }

    /**
     * Pairs the piece that owns a position with the row number inside that piece.
     */
    private static class Piece {
        final ListAdapter adapter;
        final int position;

        Piece(ListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }
    }

    /**
     * A single view as a one-row adapter: no row while inactive, and not a clickable list item.
     */
    private static class ViewPiece extends BaseAdapter {
        final View view;
        /**
         * Changed only by setActive, which then notifies so the count is read again.
         */
        boolean active = true;

        ViewPiece(View view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            return active ? 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the view's identity, so it stays the same while that view object
            // is kept.
            return view.hashCode();
        }

        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Together with areAllItemsEnabled this keeps single views such as headers from being
            // selected or clicked.
            return false;
        }
    }
}
