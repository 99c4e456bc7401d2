/*
 * Builds an AlertDialog that lists ResaleValueVehicleData entries for one selection step, named by
 * a type string, and filters them as the user types. newInstance puts the type and the list
 * straight into fields rather than into the arguments bundle, and setListener supplies the click
 * listener. onAttach stores the host activity that onCreateDialog needs. setListener must be
 * called before the dialog is created, because the listener is handed to
 * SelectValuationRecyclerViewAdapter at that point.
 */
package com.ixtadex.carworld.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.R;
import com.ixtadex.carworld.adapters.IRecyclerViewClickListener;
import com.ixtadex.carworld.adapters.SelectValuationRecyclerViewAdapter;
import com.ixtadex.carworld.datamodels.ResaleValueVehicleData;
import com.ixtadex.carworld.utils.Utils;

import java.util.List;

public class SelectValuationDialogFragment extends DialogFragment {

    private IRecyclerViewClickListener mListener;
    private String type;
    private List<ResaleValueVehicleData> listData;
    private Activity mContext;

    public static SelectValuationDialogFragment newInstance(String type, List<ResaleValueVehicleData> listData) {
        SelectValuationDialogFragment dialogFragment = new SelectValuationDialogFragment();
        dialogFragment.listData = listData;
        dialogFragment.type = type;
        return dialogFragment;
    }

    public void setListener(IRecyclerViewClickListener listener) {
        this.mListener = listener;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Get the layout inflater
        LayoutInflater inflater = mContext.getLayoutInflater();
        View mView = inflater.inflate(R.layout.dialog_select_valuation, null);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(mView);
        TextView tvHeader = mView.findViewById(R.id.tvHeader);
        EditText et = mView.findViewById(R.id.et);
        RecyclerView recyclerView = mView.findViewById(R.id.recyclerView);
        // type is compared ignoring case, so "model" also gives the select-model header. An
        // unknown non-empty type gets the select-brand header, and a type that Utils.isNullOrEmpty
        // rejects gets the generic select-item header.
        if(!Utils.isNullOrEmpty(type)) {
            if(type.equalsIgnoreCase("BRAND")) {
                tvHeader.setText(getString(R.string.txt_select_brand));
            } else if(type.equalsIgnoreCase("MODEL")) {
                tvHeader.setText(getString(R.string.txt_select_model));
            } else if(type.equalsIgnoreCase("YEAR")) {
                tvHeader.setText(getString(R.string.txt_select_year));
            } else if(type.equalsIgnoreCase("VARIANT")) {
                tvHeader.setText(getString(R.string.txt_select_variant));
            } else if(type.equalsIgnoreCase("KM_DRIVEN")) {
                tvHeader.setText(getString(R.string.txt_km_driven));
            } else if(type.equalsIgnoreCase("FUEL_TYPE")) {
                tvHeader.setText(getString(R.string.txt_fuel_type));
            } else if(type.equalsIgnoreCase("TRANSMISSION")) {
                tvHeader.setText(getString(R.string.txt_transmission));
            } else if(type.equalsIgnoreCase("NO_OF_OWNERS")) {
                tvHeader.setText(getString(R.string.txt_no_of_owners));
            } else {
                tvHeader.setText(getString(R.string.txt_select_brand));
            }
        } else {
            tvHeader.setText(getString(R.string.txt_select_item));
        }
        // getActivity() and mContext both refer to the host activity here.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The adapter keeps the listener held at this moment, so a later setListener call does not
        // reach it.
        SelectValuationRecyclerViewAdapter adapter = new SelectValuationRecyclerViewAdapter(getActivity(), type, listData, mListener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field text rather than using s, then filters on every change;
                // with no list there is nothing to filter, so the method returns early.
                String text = et.getText().toString();
                if(listData == null) return;
                adapter.filter(text);
            }
        });
        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity or this cast throws; onAttach runs before onCreateDialog,
        // so mContext is set by the time the builder uses it.
        mContext = (Activity) context;
    }
}
