package com.ixtadex.carworld.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.R;
import com.ixtadex.carworld.adapters.CompareCarVariantAttributesAdapter;
import com.ixtadex.carworld.datamodels.CompareCarVariantAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the overview rows of a car comparison. Rows are pushed in through publishCarData.
 */
public class CompareCarOverviewTabFragment extends Fragment {

    private Context context;
    private List<CompareCarVariantAttributes> carVariantAttributeList;
    private CompareCarVariantAttributesAdapter adapter;

    public CompareCarOverviewTabFragment() {

    }

    public static CompareCarOverviewTabFragment newInstance() {
        CompareCarOverviewTabFragment fragment = new CompareCarOverviewTabFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compare_car_overview_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared whenever the view is rebuilt. Nothing re-sends earlier data to the fresh
        // adapter, so callers must publish again.
        carVariantAttributeList = new ArrayList<>();

        // Set the layout of the RecyclerView
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Created only here, so before onViewCreated the adapter is null and updates are dropped.
        adapter = new CompareCarVariantAttributesAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Calls before the view exists only store the list. The adapter update is skipped, and
     * onViewCreated does not replay it.
     */
    public void publishCarData(List<CompareCarVariantAttributes> carVariantAttributeList) {
        this.carVariantAttributeList = carVariantAttributeList;
        if(adapter != null) {
            adapter.updateCarAttributesList(carVariantAttributeList);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored for building the layout manager and adapter in onViewCreated.
        this.context = context;
    }
}
