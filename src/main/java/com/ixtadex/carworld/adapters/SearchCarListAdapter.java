/*
 * Backs a type-ahead car search whose items may be brands, models or variants. The filter's
 * performFiltering runs on the filter's worker thread and calls runInputStreamRequest, which sends
 * a Volley GET with the typed text, waits on a latch for the reply and flattens the response into
 * one list. publishResults then replaces the adapter contents, redraws, and tells the optional
 * IResultAvailability callback whether anything came back. getView picks the display text by each
 * item's runtime type.
 */
package com.ixtadex.carworld.adapters;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.CarVariant;
import com.ixtadex.carworld.datamodels.SearchCarListResponse;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.utils.GlobalReferenceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Typed as Object because one result list mixes CarBrand, CarModel and CarVariant items.
 */
public class SearchCarListAdapter extends ArrayAdapter<Object> implements Filterable {

    private IResultAvailability callback;
    private final Activity activity;

    public SearchCarListAdapter(Activity activity, int resource) {
        super(activity, resource);
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).
                    inflate(R.layout.row_car_list, parent, false);
        }
        TextView tvCarName = convertView.findViewById(R.id.tv_car_name);
        Object carDetails = getItem(position);
        if (carDetails instanceof CarBrand) {
            CarBrand brand = ((CarBrand) carDetails);
            tvCarName.setText(brand.getBrandName());
        } else if (carDetails instanceof CarModel) {
            CarModel model = ((CarModel) carDetails);
            // A model name that already contains its brand is shown alone; otherwise the brand is
            // prefixed.
            if (model.getCarModelName().contains(model.getBrandName())) {
                tvCarName.setText(model.getCarModelName());
            } else {
                tvCarName.setText(model.getBrandName().concat(" ")
                        .concat(model.getCarModelName()));
            }
        } else if (carDetails instanceof CarVariant) {
            CarVariant variant = ((CarVariant) carDetails);
            // Variants follow the same brand rule with the variant name appended, so brand Honda,
            // model City and variant VX read Honda City VX.
            if (variant.getCarModelName().contains(variant.getBrandName())) {
                tvCarName.setText(variant.getCarModelName().concat(" ")
                        .concat(variant.getVariantName()));
            } else {
                tvCarName.setText((variant.getBrandName().concat(" ")
                        .concat(variant.getCarModelName())).concat(" ")
                        .concat(variant.getVariantName()));
            }
        }
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Null or whitespace-only text skips the request and returns results with count 0,
                // which publishResults treats as no matches.
                if (constraint != null && constraint.toString().trim().length() > 0) {
                    List<Object> listFilter = new ArrayList<>();
                    /* fetch matching cars from the backend */
                    try {
                        // Any exception from the fetch is printed and leaves the list empty,
                        // giving count 0.
                        listFilter.addAll(runInputStreamRequest(constraint.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filterResults.values = listFilter;
                    filterResults.count = listFilter.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so the list is changed and the callback
                // called there.
                if (results != null && results.count > 0) {
                    clear();
                    // The cast holds because performFiltering stores an ArrayList in values
                    // whenever count can be above 0.
                    addAll((ArrayList<Object>) results.values);
                    notifyDataSetChanged();
                    // tell the callback that results are available
                    if (callback != null)
                        callback.isDataAvailable(true);
                } else {
                    // tell the callback that there are no results
                    if (callback != null)
                        callback.isDataAvailable(false);
                    // The callback hears false before the list is emptied.
                    clear();
                    notifyDataSetChanged();
                }
            }
        };
    }

    // Blocks the filter's worker thread until the request completes
    private List<Object> runInputStreamRequest(String query) {
        // One count, released by whichever of the success or error listeners fires, lets the
        // worker thread wait for the reply.
        final CountDownLatch latch = new CountDownLatch(1);
        // Every query goes through the app's one request queue.
        RequestQueue queue = TaskHandler.queue(activity);
        // A one-slot array lets the lambdas hand back the reply, either a JSONObject or a
        // VolleyError, since they can only capture effectively final locals.
        final Object[] result = new Object[1];
        List<Object> vehicles = new ArrayList<>();
        // The query is appended after URL encoding, so a space in it becomes %20.
        String endPoint = GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.SEARCH_CAR_NODE) + Uri.encode(query);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, endPoint, null, response -> {
            result[0] = response;
            latch.countDown();
        }, volleyError -> {
            result[0] = volleyError;
            latch.countDown();
        });
        queue.add(request);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A network error yields an empty list.
        if (result[0] instanceof VolleyError) {
            vehicles.clear();
        } else {
            JSONObject json = (JSONObject) result[0];
            SearchCarListResponse vehicleListResponse = new Gson().fromJson(json.toString(), SearchCarListResponse.class);
            // Only a parsed body with status code 200 is used; its brands, models and variants are
            // added in that order, skipping null or empty groups, so 2 brands, no models and 3
            // variants give 5 items with the brands first.
            if (vehicleListResponse != null && vehicleListResponse.getStatusCode() == 200) {
                if (vehicleListResponse.getBrands() != null && !vehicleListResponse.getBrands().isEmpty()) {
                    vehicles.addAll(vehicleListResponse.getBrands());
                }
                if (vehicleListResponse.getModels() != null && !vehicleListResponse.getModels().isEmpty()) {
                    vehicles.addAll(vehicleListResponse.getModels());
                }
                if (vehicleListResponse.getVariants() != null && !vehicleListResponse.getVariants().isEmpty()) {
                    vehicles.addAll(vehicleListResponse.getVariants());
                }
            } else {
                vehicles.clear();
            }
        }
        return vehicles;
    }

    /**
     * The callback may stay unset; publishResults checks for null before calling it.
     */
    public void setCallback(IResultAvailability callback) {
        this.callback = callback;
    }

    public interface IResultAvailability {
        void isDataAvailable(boolean isDataAvailable);
    }
}
