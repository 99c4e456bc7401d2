/*
 * Shows one budget tab: a title link and a two-column grid of the tab's items. newInstance stores
 * the tab in the fragment arguments, onCreate reads it back, and onAttach keeps the host activity;
 * onViewCreated then fills the grid and wires the link. A click on the link logs a select-content
 * event through GlobalTracker and opens CarModelsActivity with the tab title as the price range.
 */
package com.ixtadex.carworld.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.CarModelsActivity;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.adapters.CommonWidgetRecyclerViewAdapter;
import com.ixtadex.carworld.datamodels.CarsByBudgetTab;
import com.ixtadex.carworld.helpers.GlobalTracker;

public class CarsByBudgetTabFragment extends Fragment {

    /**
     * Argument key shared by newInstance, which writes the tab, and onCreate, which reads it.
     */
    private static final String CARS_BY_BUDGET_TAB = "CARS_BY_BUDGET_TAB";
    private AppCompatActivity context;
    private CarsByBudgetTab tab;

    public CarsByBudgetTabFragment() {
    }

    /**
     * Create the fragment through this factory: tab is read only from the arguments, and
     * onViewCreated uses it without a null check.
     */
    public static CarsByBudgetTabFragment newInstance(CarsByBudgetTab tab) {
        CarsByBudgetTabFragment fragment = new CarsByBudgetTabFragment();
        Bundle extra = new Bundle();
        extra.putSerializable(CARS_BY_BUDGET_TAB, tab);
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs after onAttach and before onViewCreated, so tab is set by the time the view is
            // built.
            tab = (CarsByBudgetTab) getArguments().getSerializable(CARS_BY_BUDGET_TAB);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cars_by_budget_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView bottomLink = view.findViewById(R.id.txvBottomLinkTitle);
        bottomLink.setText(tab.getBottomLinkTitle());
        // Uses tab and context at click time; with a title X, the event carries CAR as
        // "CAR_PRICE_RANGE: X" and the started activity receives PRICE_RANGE as X.
        bottomLink.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("CAR", "CAR_PRICE_RANGE: " + tab.getTitle());
            bundle.putString("content_type", "CAR_PRICE_RANGE");
            GlobalTracker.from(context).sendSelectContentEvent(bundle);
            Intent intent = new Intent(context, CarModelsActivity.class);
            intent.putExtra("PRICE_RANGE", tab.getTitle());
            context.startActivity(intent);
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewList);
        // Two columns, so items fill the grid row by row, two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The adapter is built in its "CARS_BY_BUDGET" mode and gets its items only in the next
        // steps.
        CommonWidgetRecyclerViewAdapter carModelsByBudgetAdapter = new CommonWidgetRecyclerViewAdapter(context, "CARS_BY_BUDGET");
        recyclerView.setAdapter(carModelsByBudgetAdapter);
        // The tab's list is handed over after the adapter is attached, so the grid fills in one
        // update.
        carModelsByBudgetAdapter.updateCarModelsByBudget(tab.getList());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity and throws ClassCastException
        // otherwise; the stored activity later serves as the layout manager context and starts
        // CarModelsActivity.
        this.context = (AppCompatActivity) context;
    }
}
