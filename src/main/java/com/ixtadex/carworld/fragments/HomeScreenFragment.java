/*
 * Shows a vertical RecyclerView of home-screen sections built from a CarFrontDataResponse, which
 * newInstance stores in the arguments bundle and onCreate reads back. onAttach must run first,
 * because it keeps the context and host activity that onViewCreated uses for the banner ad, the
 * search click and the adapter. onViewCreated rebuilds the ordered list of integer view types from
 * the response and hands both the list and the response to HomeScreenRecyclerViewAdapter. Tapping
 * the search field logs an event and opens CarSearchingActivity, and activity results are passed
 * on to the adapter.
 */
package com.ixtadex.carworld.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.CarSearchingActivity;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.adapters.HomeScreenRecyclerViewAdapter;
import com.ixtadex.carworld.datamodels.CarFrontData;
import com.ixtadex.carworld.datamodels.CarFrontDataResponse;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.GlobalReferenceEngine;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenFragment extends Fragment {

    private RecyclerView.Adapter mAdapter;
    private List<Integer> viewTypeList;
    private CarFrontDataResponse frontDataResponse;
    private Context  context;
    private AppCompatActivity mActivity;
    /**
     * The response goes into the arguments as a Serializable so the framework can restore it when
     * it re-creates the fragment; the key must match the one read in onCreate.
     */
    public static HomeScreenFragment newInstance(CarFrontDataResponse frontDataResponse) {
        HomeScreenFragment homeScreenFragment = new HomeScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRONT_DATA_RESPONSE", frontDataResponse);
        homeScreenFragment.setArguments(bundle);
        return homeScreenFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when no arguments were set, and prioritizeViewTypes then falls back to
            // its two-entry list.
            frontDataResponse = (CarFrontDataResponse) getArguments().getSerializable("FRONT_DATA_RESPONSE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        Constants.initializeBottomAdUnit(mActivity, R.id.fragment_container,
                "SMART_BANNER", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // A new list is made for each view because prioritizeViewTypes only appends; reusing the
        // old list after the view is recreated would repeat every section.
        viewTypeList = new ArrayList<>();
        prioritizeViewTypes();

        final View etSearch = view.findViewById(R.id.etSearch);
        etSearch.setOnClickListener(v ->{
            GlobalTracker.from(context).sendSelectButtonEvent("SEARCH_CAR");
              context.startActivity(new Intent(context, CarSearchingActivity.class));
        });

        RecyclerView widgetsRecyclerView = view.findViewById(R.id.widgetsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        widgetsRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new HomeScreenRecyclerViewAdapter(mActivity, viewTypeList,frontDataResponse);
        widgetsRecyclerView.setAdapter(mAdapter);

    }

    // The order of entries defines the order of the home screen widgets
    private void prioritizeViewTypes() {
        // Each optional section is added only when its list is non-null and non-empty, while 2, 6,
        // 8 and 10 are added unconditionally in this branch. Example: with only top categories and
        // used cars filled, the list becomes 1, 2, 6, 7, 8, 10. Note that 4 is inserted before 3.
        if(frontDataResponse != null && frontDataResponse.getData() != null) {
            CarFrontData frontData = frontDataResponse.getData();

            if(frontData.getTopCategories() != null && !frontData.getTopCategories().isEmpty())
                viewTypeList.add(1);

            viewTypeList.add(2);

            if(frontData.getBottomCategories() != null && !frontData.getBottomCategories().isEmpty())
                viewTypeList.add(4);

            if(frontData.getPopularBrands() != null && !frontData.getPopularBrands().isEmpty())
                viewTypeList.add(3);

            // This check goes one level deeper, to the data list inside the budget object.
            if(frontData.getPopularNewCarsByBudget() != null && frontData.getPopularNewCarsByBudget().getData() != null && !frontData.getPopularNewCarsByBudget().getData().isEmpty())
                viewTypeList.add(5);


            viewTypeList.add(6);

            if(frontData.getUsedCars() != null && !frontData.getUsedCars().isEmpty())
                viewTypeList.add(7);

            viewTypeList.add(8);

            if(frontData.getLatestCars() != null && !frontData.getLatestCars().isEmpty())
                viewTypeList.add(9);

            viewTypeList.add(10);

            if(frontData.getExtraCategories() != null && !frontData.getExtraCategories().isEmpty())
                viewTypeList.add(11);
        } else {
            // Without a response or its data, only 2 and 8 are shown.
            viewTypeList.add(2);
            viewTypeList.add(8);
        }

        // Read from static state in GlobalReferenceEngine; when both checks pass, 13 is appended
        // after whichever branch ran, so it always comes last.
        if(GlobalReferenceEngine.isPromotionAvailable && GlobalReferenceEngine.promotionContent != null) {
            viewTypeList.add(13);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mAdapter is null until onViewCreated has run; the cast is needed because the field is
        // declared as the base Adapter type.
        if (mAdapter != null) {
            ((HomeScreenRecyclerViewAdapter) mAdapter).onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        this.mActivity = (AppCompatActivity) context;
    }

}
