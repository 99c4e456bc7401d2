// Stand-in for the carousel library's page filler, because that library is served by no registry here; CarouselView calls it for each page it creates.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
