/*
 * Adds nothing to Fragment, so by default it inflates no layout.
 */
package com.ixtadex.carworld.fragments;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment {
}
