/*
 * Callbacks that IndependentWindowAnimator makes on start, per frame fraction, end and cancel.
 */
package com.zalrelix.islamicvideos.helpers;

public interface AnimationListner {
    void onStart();

    void onupdate(double fraction);

    void onEnd();

    void onCacneled();
}
