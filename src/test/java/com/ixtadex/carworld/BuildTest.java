package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;

import androidx.cardview.widget.CardView;

import com.ixtadex.carworld.utils.GlobalReferenceEngine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The build's own checks: the manifest's Application takes its server from the setting; library resources resolve. */
public class BuildTest extends AppTest {

    @Test
    public void manifestApplicationTakesTheServerFromTheSetting() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertEquals(server.getBaseUrl() + "car_brands", GlobalReferenceEngine.prependSiteUrl("car_brands"));
    }

    @Test
    public void cardViewFromAnAppLayoutDrawsWithItsPinnedAttributes() {
        CardView card = (CardView) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.row_car_dealer_item, null);
        layout(card);
        card.draw(new Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888)));
        // The kept androidx.cardview.R reads these attributes by the ids that aapt2 pinned.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.white), card.getCardBackgroundColor().getDefaultColor());
        assertTrue(card.getRadius() > 0);
    }
}
