/*
 * Lists the cars saved as favourites in a local table, where each car is stored as JSON and opens
 * CarModelDetailsActivity when tapped. onCreate loads carsList from FavouriteCarModelTableAdapter
 * before finding the views, then updateUI shows either the list or an empty panel; that call needs
 * the views, so it must stay after they are bound. A counter in BaseApplication counts visits, and
 * on every fourth visit an interstitial is loaded and shown on back press in place of leaving.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.ixtadex.carworld.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.carworld.adapters.IFavouriteListener;
import com.ixtadex.carworld.adapters.IRecyclerViewClickListener;
import com.ixtadex.carworld.database.FavouriteCarModelTableAdapter;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.FavouriteCarModelDetailsDatabaseModel;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class FavouritesActivity extends BaseActivity implements IRecyclerViewClickListener, IFavouriteListener {

    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    private ImageView errorImage;
    private View errorContainer;
    private RecyclerView recyclerViewList;
    private CarsRecyclerViewAdapter adapter;

    /**
     * Replaced as a whole by fetchFavouriteCars and may be null; removing a favourite from the
     * adapter shrinks it by position.
     */
    List<FavouriteCarModelDetailsDatabaseModel> carsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false); // hide default title
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_favourites);
        // Incremented before the check below, so the 4th, 8th, 12th… opening of this screen loads
        // an interstitial.
        BaseApplication.FAVOURITES_SCREEN_VIEW_COUNTER++;

        // initialize bottom banner ads in fragment
        String adType = "SMART_BANNER";
        String adUnitId = "YOUR_FAVOURITES_BANNER_AD_UNIT_ID";
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, adType, adUnitId);

        if (BaseApplication.FAVOURITES_SCREEN_VIEW_COUNTER % 4 == 0) {
            loadInterstitialAd("YOUR_FAVOURITES_INTERSTITIAL_AD_UNIT_ID");
        }

        fetchFavouriteCars();

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        recyclerViewList = findViewById(R.id.recyclerViewList);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new CarsRecyclerViewAdapter(this, "FAVOURITE_CARS", this);
        adapter.setFavouriteListener(this);
        adapter.setHasStableIds(true);
        recyclerViewList.setAdapter(adapter);

        updateUI();
    }

    private void fetchFavouriteCars() {
        carsList = new FavouriteCarModelTableAdapter(this).getList("CAR", true);

        // Reports how many favourites were loaded as a view-item-list event; a null result is
        // reported as "0".
        Bundle bundle = new Bundle();
        bundle.putString("item_name", "Favourite cars loaded");

        if (carsList == null) {
            bundle.putString("item_list", "0");
        } else {
            bundle.putString("item_list", String.valueOf(carsList.size()));
        }

        bundle.putString("content_type", "BUTTON");
        GlobalTracker.from(this).sendViewItemListEvent(bundle);
    }

    private void updateUI() {
        // Null and empty lists are treated alike, and the button then runs onBackPressed.
        if (carsList == null || carsList.isEmpty()) {
            // show empty view
            errorContainer.setVisibility(View.VISIBLE);
            recyclerViewList.setVisibility(View.GONE);

            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_favourite_cars));

            btnAction.setText(getString(R.string.txt_exploring));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> onBackPressed());
        } else {
            // show cars
            errorContainer.setVisibility(View.GONE);
            recyclerViewList.setVisibility(View.VISIBLE);
        }


        // The adapter only receives a non-empty list; otherwise it keeps its previous content,
        // which is hidden.
        if (carsList != null && carsList.size() > 0) {
            adapter.updateFavouriteModelList(carsList);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Positions outside the current list are ignored.
        if (carsList != null && carsList.size() > 0 && position < carsList.size()) {
            FavouriteCarModelDetailsDatabaseModel favouriteCarModelSpecification = carsList.get(position);

            if (favouriteCarModelSpecification != null) {
                // Each favourite keeps its car as JSON in getData; Gson rebuilds the CarModel, and
                // its brand is also passed as a separate extra.
                CarModel carModel = new Gson().fromJson(favouriteCarModelSpecification.getData(), CarModel.class);

                Bundle bundle = new Bundle();
                bundle.putString("CAR", "CAR_MODEL " + carModel.getCarModelName());
                bundle.putString("content_type", "CAR_MODEL");
                GlobalTracker.from(this).sendSelectContentEvent(bundle);

                Intent intent = new Intent(this, CarModelDetailsActivity.class);
                intent.putExtra("CAR_MODEL", carModel);
                intent.putExtra("CAR_BRAND", carModel.getCarBrand());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onFavouriteAdded(int position) {

    }

    @Override
    public void onFavouriteRemoved(int position) {
        // The row position indexes carsList directly, so the adapter must list favourites in the
        // same order; the whole list is then redrawn.
        carsList.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {

        final InterstitialAd interstitialAd = getInterstitialAd();

        // check interstitial display conditions
        if (interstitialAd != null &&
                interstitialAd.isLoaded() &&
                BaseApplication.FAVOURITES_SCREEN_VIEW_COUNTER % 4 == 0) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }

        // Returns true for every item.
        return true;
    }
}
