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
 * Shows the features rows of a car comparison. Rows arrive through publishCarData, not through
 * arguments.
 */
public class CompareCarFeaturesTabFragment extends Fragment {

    private Context context;
    private List<CompareCarVariantAttributes> carVariantAttributeList;
    private CompareCarVariantAttributesAdapter adapter;

    public CompareCarFeaturesTabFragment() {
        // Required empty public constructor
    }

    public static CompareCarFeaturesTabFragment newInstance() {
        CompareCarFeaturesTabFragment fragment = new CompareCarFeaturesTabFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compare_car_features_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset on every view creation. Data published earlier is not handed to the new adapter,
        // so the list stays empty until publishCarData runs again.
        carVariantAttributeList = new ArrayList<>();

        // Set the layout of the RecyclerView
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter exists only from here on, so it is null before the first onViewCreated.
        adapter = new CompareCarVariantAttributesAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * May be called before the view exists: the list is kept, and the adapter update is skipped
     * while adapter is null. The kept list is not applied when the view is created later.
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
        // Kept for onViewCreated, which needs it to build the layout manager and adapter.
        this.context = context;
    }
}
