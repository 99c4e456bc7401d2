/*
 * Hosts a single AdMob banner inside a fragment. initializeAdUnit packs the chosen Size and ad
 * unit ID into the fragment's arguments and adds the fragment to a container. onCreateView reads
 * them back under the same keys, builds an AdView inside a scroll view and starts loading. The
 * banner is shown only once an ad has loaded.
 */
package com.ixtadex.carworld.promotion;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdFragment extends Fragment {

    private static final String TAG = "AdFragment";
    private Context mContext;

    /**
     * Maps each choice to an AdMob size; COVER_IMAGE is a custom 360 by 240 size rather than a
     * predefined one.
     */
    public enum Size {
        BANNER(AdSize.BANNER),
        FULL_BANNER(AdSize.FULL_BANNER),
        SMART_BANNER(AdSize.SMART_BANNER),
        LARGE_BANNER(AdSize.LARGE_BANNER),
        MEDIUM_RECTANGLE(AdSize.MEDIUM_RECTANGLE),
        COVER_IMAGE(new AdSize(360, 240));

        AdSize adSize;
        Size(AdSize adSize) {
            this.adSize = adSize;
        }
    }

    public static void initializeAdUnit(FragmentManager fragmentManager, int containerID,
                                        Size size, String adUnitID) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_SIZE", size);
            bundle.putString("AD_UNIT_ID", adUnitID);
            final Fragment fragment = new AdFragment();
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets the fragment be added even after the activity has saved
            // its state, where a plain commit would throw.
            fragmentManager.beginTransaction()
                    .add(containerID, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext comes from onAttach, which runs before onCreateView.
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setFillViewport(true);

        //Ad View
        final AdView adview = new AdView(mContext);
        adview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Kept gone so an empty slot takes no space until onAdLoaded makes it visible.
        adview.setVisibility(View.GONE);
        adview.setAdUnitId(getArguments().getString("AD_UNIT_ID", "YOUR_BANNER_AD_UNIT_ID"));
        // The size argument has no default, so the fragment must be created through
        // initializeAdUnit or given a KEY_SIZE argument.
        adview.setAdSize(((Size) getArguments().getSerializable("KEY_SIZE")).adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (loadAdError != null) Log.i(TAG, "onAdFailedToLoad errorCode: " + loadAdError.getCode());
            }

            @Override
            public void onAdLoaded() { adview.setVisibility(View.VISIBLE); }
        });

        scrollView.addView(adview);

        return scrollView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
