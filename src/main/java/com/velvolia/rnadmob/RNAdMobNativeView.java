package com.velvolia.rnadmob;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.react.views.view.ReactViewGroup;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Hosts one native content ad view and/or one app-install ad view. The setters store the ad, and
 * the matching ad view is built and attached in onLayout: at once when this view is laid out
 * already, since React Native sends it no new layout pass while its bounds stay, else on the first.
 */
public class RNAdMobNativeView extends ReactViewGroup {

  private static final String REACT_CLASS = "RNAdMobNativeView";

  private NativeContentAdView mNativeContentAdView;
  private NativeAppInstallAdView mNativeAppInstallAdView;

  private NativeContentAd mNativeContentAd;
  private NativeAppInstallAd mNativeAppInstallAd;

  public RNAdMobNativeView(Context context) {
    super(context);
  }

  /**
   * Takes effect in onLayout, and only if no content ad view exists yet. A later ad stored here is
   * not bound to the view that already exists.
   */
  public void setNativeContentAd(NativeContentAd nativeContentAd) {
    this.mNativeContentAd = nativeContentAd;
    if (isLaidOut()) {
      onLayout(false, getLeft(), getTop(), getRight(), getBottom());
    }
  }

  public void setNativeAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {
    this.mNativeAppInstallAd = nativeAppInstallAd;
    if (isLaidOut()) {
      onLayout(false, getLeft(), getTop(), getRight(), getBottom());
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    Log.d(REACT_CLASS, "On Layout Changed left:" + left + " right: " + right + " top: " + top + " bottom: " + bottom);
    // The ad view is built once, on the first layout after an ad arrives, with a transparent
    // button covering the whole view as the call-to-action target.
    if (mNativeContentAd != null && mNativeContentAdView == null) {
      mNativeContentAdView = new NativeContentAdView(this.getContext());

      RelativeLayout relativeLayout = new RelativeLayout(this.getContext());
      Button vw = new Button(this.getContext());

      // Sizes come from this view's own bounds. For example, left 10 and right 330 give a width of
      // 320.
      int width = right - left;
      int height = bottom - top;
      vw.setBackgroundColor(Color.TRANSPARENT);
      relativeLayout.addView(vw, new RelativeLayout.LayoutParams(width, height));
      mNativeContentAdView.addView(relativeLayout);

      mNativeContentAdView.setCallToActionView(vw);
      mNativeContentAdView.measure(width, height);
      // Placed at (0, 0) because child coordinates are relative to this view, not to its parent.
      mNativeContentAdView.layout(0, 0, width, height);

      // The call-to-action button is registered before the ad is bound, so taps on it reach the
      // ad.
      mNativeContentAdView.setNativeAd(mNativeContentAd);
      this.addView(mNativeContentAdView);
    }

    // Independent of the content branch. If both ads are set, both views are added, and the
    // install ad view is added last.
    if (mNativeAppInstallAd != null && mNativeAppInstallAdView == null) {
      mNativeAppInstallAdView = new NativeAppInstallAdView(this.getContext());

      RelativeLayout relativeLayout = new RelativeLayout(this.getContext());
      Button vw = new Button(this.getContext());

      int width = right - left;
      int height = bottom - top;
      vw.setBackgroundColor(Color.TRANSPARENT);
      relativeLayout.addView(vw, new RelativeLayout.LayoutParams(width, height));
      mNativeAppInstallAdView.addView(relativeLayout);

      mNativeAppInstallAdView.setCallToActionView(vw);
      mNativeAppInstallAdView.measure(width, height);
      mNativeAppInstallAdView.layout(0, 0, width, height);

      mNativeAppInstallAdView.setNativeAd(mNativeAppInstallAd);
      this.addView(mNativeAppInstallAdView);
    }
  }

}
