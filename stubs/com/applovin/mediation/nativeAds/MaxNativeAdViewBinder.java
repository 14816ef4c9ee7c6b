package com.applovin.mediation.nativeAds;

import android.view.View;

/**
 * Stand-in for the AppLovin MAX native view binder: it holds the layout (an id or an inflated
 * view). The stand-in fills no assets, so the asset view ids are accepted and not kept.
 */
public class MaxNativeAdViewBinder {

    final int layoutId;
    final View mainView;

    private MaxNativeAdViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mainView = builder.mainView;
    }

    public static class Builder {

        private final int layoutId;
        private final View mainView;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
            this.mainView = null;
        }

        public Builder(View mainView) {
            this.layoutId = 0;
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) {
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
