// Stand-in for the com.truizlop.sectionedrecyclerview library, which is not served: a RecyclerView
// adapter whose rows are, per section, a header, the section's items and an optional footer.
package com.truizlop.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Maps adapter positions to rows, where each section is a header row, then its items, then a
 * footer row if hasFooterInSection is true. The lookup goes through locate, and getItemViewType,
 * onCreateViewHolder and onBindViewHolder dispatch on the fixed header, footer and item types.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += rowCount(s);
        }
        return count;
    }

    /**
     * Section, row type and item index (-1 for a header or footer) of an adapter position.
     */
    private int[] locate(int position) {
        // Section counts are read again on every lookup, so new counts show without a notify call.
        // The library instead builds its position tables once and rebuilds them only when the
        // adapter is notified of a change.
        for (int s = 0; s < getSectionCount(); s++) {
            int rows = rowCount(s);
            if (position < rows) {
                if (position == 0) {
                    return new int[]{s, TYPE_SECTION_HEADER, -1};
                }
                int item = position - 1;
                if (item < getItemCountForSection(s)) {
                    return new int[]{s, TYPE_ITEM, item};
                }
                return new int[]{s, TYPE_SECTION_FOOTER, -1};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    private int rowCount(int section) {
        return 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
    }

    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[1] == TYPE_SECTION_HEADER;
    }

    public boolean isSectionFooterPosition(int position) {
        return locate(position)[1] == TYPE_SECTION_FOOTER;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = locate(position);
        if (row[1] == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, row[0]);
        } else if (row[1] == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, row[0]);
        } else {
            onBindItemViewHolder((VH) holder, row[0], row[2]);
        }
    }
}
