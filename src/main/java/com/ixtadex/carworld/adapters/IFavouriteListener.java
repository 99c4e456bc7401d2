/*
 * Callbacks for a favourite being added or removed at an adapter position.
 */
package com.ixtadex.carworld.adapters;

public interface IFavouriteListener {
    public void onFavouriteAdded(int position);
    public void onFavouriteRemoved(int position);
}
