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
        return new CompareCarFeaturesTabFragment();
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
        // Empty until data is published. Rows published earlier, even before the first view,
        // are kept and handed to each new adapter below.
        if (carVariantAttributeList == null) carVariantAttributeList = new ArrayList<>();

        // Set the layout of the RecyclerView
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter exists only from here on, so it is null before the first onViewCreated.
        adapter = new CompareCarVariantAttributesAdapter(context);
        adapter.updateCarAttributesList(carVariantAttributeList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * May be called before the view exists: the list is kept, the adapter update is skipped while
     * adapter is null, and onViewCreated hands the kept list to the new adapter.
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
