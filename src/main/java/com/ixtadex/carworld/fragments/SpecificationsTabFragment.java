/*
 * Displays CarVariantAttributes rows in a vertical RecyclerView through
 * CarVariantAttributesAdapter, or an error view in their place. publishData stores the list and
 * noDataAvailable stores two availability flags; these fields outlive the view, so onViewCreated
 * hands the kept list to a fresh adapter and applies the flags. The flags reach the screen only
 * through updateUI, so noDataAvailable must come before the publishData call that should reflect
 * them.
 */
package com.ixtadex.carworld.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.R;
import com.ixtadex.carworld.adapters.CarVariantAttributesAdapter;
import com.ixtadex.carworld.datamodels.CarVariantAttributes;

import java.util.ArrayList;
import java.util.List;

public class SpecificationsTabFragment extends Fragment {

    private Context context;

    private RecyclerView recyclerViewList;

    private boolean isInternetAvailable;
    private boolean isDataAvailable;
    private View noInternetConnection;
    private TextView textViewErrorMessage;

    private CarVariantAttributesAdapter adapter;
    private List<CarVariantAttributes> attributeList;

    /**
     * Defaulting both flags to true means the list is visible until noDataAvailable says
     * otherwise.
     */
    public SpecificationsTabFragment() {
        // Required empty public constructor
        isInternetAvailable = true;
        isDataAvailable = true;
    }


    public static SpecificationsTabFragment newInstance() {
        return new SpecificationsTabFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_specifications_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Data published before this view, or for an earlier one, is kept and handed to the new
        // adapter below.
        if (attributeList == null) attributeList = new ArrayList<>();

        noInternetConnection = view.findViewById(R.id.noInternetConnection);
        textViewErrorMessage = view.findViewById(R.id.subtitleTextView);
        recyclerViewList = view.findViewById(R.id.recyclerViewList);
        // context was stored in onAttach, which runs before view creation.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(layoutManager);

        adapter = new CarVariantAttributesAdapter(context);
        adapter.updateList(attributeList);
        recyclerViewList.setAdapter(adapter);

        updateUI();
    }

    /**
     * Only records the flags; nothing is redrawn until updateUI runs from publishData or
     * onViewCreated.
     */
    public void noDataAvailable(boolean isInternetAvailable, boolean isDataAvailable) {
        this.isInternetAvailable = isInternetAvailable;
        this.isDataAvailable = isDataAvailable;
    }

    public void publishData(List<CarVariantAttributes> list) {
        attributeList = list;
        // adapter and the views are null until onViewCreated, which then uses the kept list.
        if(adapter != null) {
            adapter.updateList(attributeList);
            updateUI();
        }
    }

    /**
     * Needs the views found in onViewCreated, and callers reach it only after that. The second
     * block decides the final state. Example: with no internet, the first block shows
     * noInternetConnection, then the else branch hides the list, keeps that view shown and sets
     * the subtitle to no_result_found.
     */
    private void updateUI() {
        if(!isInternetAvailable) {
            noInternetConnection.setVisibility(View.VISIBLE);
        } else {
            noInternetConnection.setVisibility(View.GONE);
        }

        if(isInternetAvailable && isDataAvailable) {
            recyclerViewList.setVisibility(View.VISIBLE);
            noInternetConnection.setVisibility(View.GONE);
        } else {
            recyclerViewList.setVisibility(View.GONE);
            noInternetConnection.setVisibility(View.VISIBLE);
            textViewErrorMessage.setText(context.getString(R.string.no_result_found));
        }

    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
