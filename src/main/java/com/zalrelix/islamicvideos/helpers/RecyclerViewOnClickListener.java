/*
 * Single-method callback that passes a click's int position to the implementer.
 */
package com.zalrelix.islamicvideos.helpers;

public interface RecyclerViewOnClickListener {
    void onClick(int position);
}
