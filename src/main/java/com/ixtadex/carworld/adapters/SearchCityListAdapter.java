/*
 * Backs a type-ahead city search: performFiltering on the filter's worker thread calls
 * runInputStreamRequest, which sends a Volley GET to the cities endpoint with the encoded text and
 * waits on a latch for the reply. The parsed CityResponse data becomes the result list,
 * publishResults swaps it into the adapter on the UI thread and reports to the optional callback
 * whether any city came back, and getView shows each name in upper case.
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
import com.ixtadex.carworld.datamodels.City;
import com.ixtadex.carworld.datamodels.CityResponse;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.utils.GlobalReferenceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class SearchCityListAdapter extends ArrayAdapter<City> implements Filterable {

    private IResultAvailability callback;
    /**
     * Used only to reach the app's request queue.
     */
    private Activity activity;

    public SearchCityListAdapter(Activity activity, int resource) {
        super(activity, resource);
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).
                    inflate(R.layout.row_city_list, parent, false);
        }
        City city = getItem(position);
        TextView tvCityName = convertView.findViewById(R.id.tv_city_name);
        // Upper-casing follows Locale.US rules regardless of the device language.
        tvCityName.setText(city.getCityName().toUpperCase(Locale.US));
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Blank or null text skips the request; the empty results make publishResults
                // clear the list and report false.
                if (constraint != null && constraint.toString().trim().length() > 0) {
                    List<City> listFilter = new ArrayList<>();
                    /* fetch matching cities from the backend */
                    try {
                        // A failed fetch is printed and leaves the list empty.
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
                if (results != null && results.count > 0) {
                    clear();
                    // values holds the ArrayList built in performFiltering whenever count is above
                    // 0.
                    addAll((ArrayList<City>) results.values);
                    notifyDataSetChanged();
                    // tell the callback that results are available
                    if (callback != null)
                        callback.isDataAvailable(true);
                } else {
                    // tell the callback that there are no results
                    if (callback != null)
                        callback.isDataAvailable(false);
                    clear();
                    notifyDataSetChanged();
                }
            }
        };
    }

    // Blocks the filter's worker thread until the request completes
    private List<City> runInputStreamRequest(String query) {
        // Released once by either Volley listener, so the waiting worker thread resumes on success
        // and on error alike.
        final CountDownLatch latch = new CountDownLatch(1);
        RequestQueue queue = TaskHandler.queue(activity);
        // Holds the reply, a JSONObject or a VolleyError, for use after the wait.
        final Object[] result = new Object[1];
        List<City> cities = new ArrayList<>();
        // The encoded query is appended straight after the cities path.
        String endPoint = GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.CITIES_NODE) + Uri.encode(query);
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
        // Errors give an empty list.
        if (result[0] instanceof VolleyError) {
            cities.clear();
        } else {
            JSONObject json = (JSONObject) result[0];
            CityResponse cityRes = new Gson().fromJson(json.toString(), CityResponse.class);
            // Unlike the car search, no status code is checked; any non-empty data list is taken
            // as is.
            if (cityRes != null && cityRes.getData() != null &&
                    cityRes.getData().size() > 0) {
                cities.addAll(cityRes.getData());
            } else {
                cities.clear();
            }
        }
        return cities;
    }

    /**
     * Optional; results are published whether or not a callback is set.
     */
    public void setCallback(IResultAvailability callback) {
        this.callback = callback;
    }

    public interface IResultAvailability {
        void isDataAvailable(boolean isDataAvailable);
    }
}
