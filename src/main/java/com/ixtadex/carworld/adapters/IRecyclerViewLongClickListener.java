/*
 * Callback receiving the adapter position of a long-pressed RecyclerView row.
 */
package com.ixtadex.carworld.adapters;

public interface IRecyclerViewLongClickListener {
    public void onItemLongClick(int position);
}
