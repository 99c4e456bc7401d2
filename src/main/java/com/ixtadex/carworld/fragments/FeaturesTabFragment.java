/*
 * Shows a vertical list of variant attributes, or an error panel when a caller reports no internet
 * or no data. onAttach keeps the context, onViewCreated builds the adapter from the kept list and
 * applies the state, and publishData swaps in new rows. noDataAvailable only records two flags;
 * they take effect at the next updateUI, which runs from onViewCreated or from publishData once an
 * adapter exists. A caller that wants the error state must therefore set the flags before
 * publishing data or before the view is built.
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

public class FeaturesTabFragment extends Fragment {

    private Context context;
    private List<CarVariantAttributes> attributeList;
    private CarVariantAttributesAdapter adapter;
    /**
     * This panel serves both the no-internet and the no-data state, with its subtitle as the error
     * text.
     */
    private View noInternetConnection;
    private TextView textViewErrorMessage;
    /**
     * Both flags start true, so the list is shown until noDataAvailable reports otherwise.
     */
    private boolean isInternetAvailable = true;
    private boolean isDataAvailable = true;
    private RecyclerView recyclerViewList;

    public FeaturesTabFragment() {
        // Required empty public constructor
    }

    public static FeaturesTabFragment newInstance() {
        return new FeaturesTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_features_tab, container, false);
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

        // Set the layout of the RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewList.setLayoutManager(linearLayoutManager);
        adapter = new CarVariantAttributesAdapter(context);
        adapter.updateList(attributeList);
        recyclerViewList.setAdapter(adapter);
        // Runs last, after the views are found, because updateUI dereferences all three.
        updateUI();
    }

    /**
     * Does not refresh the screen; the flags are read at the next updateUI call.
     */
    public void noDataAvailable(boolean isInternetAvailable, boolean isDataAvailable) {
        this.isInternetAvailable = isInternetAvailable;
        this.isDataAvailable = isDataAvailable;
    }
    /**
     * May be called before onViewCreated: the list is then only kept, and onViewCreated hands it
     * to the adapter and runs updateUI.
     */
    public void publishData(List<CarVariantAttributes> attributeList) {
        this.attributeList = attributeList;
        if(adapter != null) {
            adapter.updateList(attributeList);
            updateUI();
        }
    }

    /**
     * Net effect of the two blocks: when either flag is false the list is hidden and the panel
     * shown with the no-result text; only when both are true is the list shown and the panel
     * hidden. Must run after onViewCreated has found the views.
     */
    private void updateUI() {
        if(!isInternetAvailable) {
            noInternetConnection.setVisibility(View.VISIBLE);
        } else {
            noInternetConnection.setVisibility(View.GONE);
        }
        if(!isInternetAvailable || !isDataAvailable) {
            recyclerViewList.setVisibility(View.GONE);
            noInternetConnection.setVisibility(View.VISIBLE);
            // The same no-result text is used whether internet or data is missing; context comes
            // from onAttach.
            textViewErrorMessage.setText(context.getString(R.string.no_result_found));
        } else {
            recyclerViewList.setVisibility(View.VISIBLE);
            noInternetConnection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the layout manager, the adapter and the error string in updateUI.
        this.context = context;
    }
}
