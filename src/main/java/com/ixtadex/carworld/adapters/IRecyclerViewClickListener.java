/*
 * Callback receiving the adapter position of a tapped RecyclerView row.
 */
package com.ixtadex.carworld.adapters;

public interface IRecyclerViewClickListener {
    void onItemSelected(int position);
}
