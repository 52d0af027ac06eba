/*
 * Field holder caching RecentVideosAdapter row views, stored as each row's tag.
 */
package com.zalrelix.islamicvideos.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView titleTv;
    View view;
    ImageView imageView;
    TextView videTime;
}
