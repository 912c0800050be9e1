/*
 * Bridges AdMob native ads into React Native views. Each view created here is an
 * RNAdMobNativeView, and setting its adUnitID prop starts a load that accepts either a content ad
 * or an app-install ad. When one arrives, the matching display method stores the ad on the view,
 * which builds the ad view on layout, and sends onAdViewDidReceiveAd with the ad's text fields to
 * that view's JS component. A failed load sends onDidFailToReceiveAdWithError instead. The
 * context, event emitter and test device ID are manager fields shared by every view it creates,
 * and testDeviceID only affects requests built after it is stored.
 */
package com.velvolia.rnadmob;

import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Map;

public class RNAdMobNativeViewManager extends ViewGroupManager<RNAdMobNativeView> {

  public static final String REACT_CLASS = "RNAdMobNative";

  public static final String PROP_AD_UNIT_ID = "adUnitID";
  public static final String PROP_TEST_DEVICE_ID = "testDeviceID";

  /**
   * Each name is used both as the event name sent from Java and as the JS registration name, so
   * every event reaches the JS prop with the same name.
   */
  public enum Events {
    EVENT_RECEIVE_AD("onAdViewDidReceiveAd"),
    EVENT_ERROR("onDidFailToReceiveAdWithError");

    private final String mName;

    Events(final String name) {
      mName = name;
    }

    @Override
    public String toString() {
      return mName;
    }
  }

  /**
   * Null means no test device is added to the request. It is shared across views and read only
   * when loadAd builds a request.
   */
  private String testDeviceID = null;

  /**
   * Overwritten by every createViewInstance call, so loadAd builds its AdLoader with whichever
   * context was stored last.
   */
  private ThemedReactContext mThemedReactContext;
  private RCTEventEmitter mEventEmitter;

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  public RNAdMobNativeView createViewInstance(ThemedReactContext context) {
    mThemedReactContext = context;
    mEventEmitter = context.getJSModule(RCTEventEmitter.class);
    return new RNAdMobNativeView(context);
  }

  @Nullable
  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Each event maps to itself, e.g. onAdViewDidReceiveAd -> {registrationName:
    // onAdViewDidReceiveAd}, which registers them as direct events delivered to the emitting view.
    MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
    for (Events event : Events.values()) {
      builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
    }
    return builder.build();
  }

  @ReactProp(name = PROP_AD_UNIT_ID)
  public void setAdUnitID(final RNAdMobNativeView view, final String adUnitID) {
    // Every assignment of this prop starts a fresh load for the view, and callbacks from an
    // earlier load still target the same view.
    loadAd(view, adUnitID);
  }

  @ReactProp(name = PROP_TEST_DEVICE_ID)
  public void setPropTestDeviceID(final RNAdMobNativeView view, final String deviceID) {
    // Only stored here; it takes effect the next time loadAd builds a request.
    testDeviceID = deviceID;
  }

  private void loadAd(final RNAdMobNativeView nativeView, final String adUnitID) {
    // One loader accepts both native formats, so a fill fires one of the two listeners. Both
    // listeners capture nativeView, so the result lands on the view whose prop started the load.
    AdLoader adLoader = new AdLoader.Builder(mThemedReactContext, adUnitID)
            .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
              @Override
              public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                Log.d(REACT_CLASS, "Have content ad loaded");
                displayContentAd(nativeView, nativeContentAd);
              }
            }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
              @Override
              public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                Log.d(REACT_CLASS, "Have app install ad loaded");
                displayAppInstallAd(nativeView, nativeAppInstallAd);
              }
            })
            .withAdListener(new AdListener() {

              @Override
              public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                WritableMap map = Arguments.createMap();
                // Codes other than these four leave the map empty, and the event is still sent,
                // with no error key.
                switch(errorCode) {
                  case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    Log.e(REACT_CLASS, "ERROR_CODE_INTERNAL_ERROR");
                    map.putString("error", "ERROR_CODE_INTERNAL_ERROR");
                    break;
                  case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    Log.e(REACT_CLASS, "ERROR_CODE_INVALID_REQUEST");
                    map.putString("error", "ERROR_CODE_INVALID_REQUEST");
                    break;
                  case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    Log.e(REACT_CLASS, "ERROR_CODE_NETWORK_ERROR");
                    map.putString("error", "ERROR_CODE_NETWORK_ERROR");
                    break;
                  case AdRequest.ERROR_CODE_NO_FILL:
                    Log.e(REACT_CLASS, "ERROR_CODE_NO_FILL");
                    map.putString("error", "ERROR_CODE_NO_FILL");
                    break;
                }
                // Addressed by the view's React tag, so the failure reaches the component that
                // started this load.
                mEventEmitter.receiveEvent(nativeView.getId(), Events.EVENT_ERROR.toString(), map);
              }

              @Override
              public void onAdImpression() {
                // Log an impression when an ad is shown.
                super.onAdImpression();
                Log.d(REACT_CLASS, "NativeAd record impression");
              }

              @Override
              public void onAdClicked() {
                // Log ad clicked
                super.onAdClicked();
                Log.d(REACT_CLASS, "NativeAd clicked");
              }

            })
            .withNativeAdOptions(new NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(true)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                    .build())
            .build();

    PublisherAdRequest.Builder publisherAdRequestBuilder = new PublisherAdRequest.Builder();

    // The literal EMULATOR selects the SDK's emulator constant. Any other non-null string is
    // passed through as a device ID.
    if (testDeviceID != null) {
      if (testDeviceID.equals("EMULATOR")) {
        publisherAdRequestBuilder = publisherAdRequestBuilder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
      } else {
        publisherAdRequestBuilder = publisherAdRequestBuilder.addTestDevice(testDeviceID);
      }
    }

    adLoader.loadAd(publisherAdRequestBuilder.build());
    Log.d(REACT_CLASS, "Start request ads");
  }

  private void displayContentAd(RNAdMobNativeView nativeView, NativeContentAd nativeContentAd) {

    // The ad is stored on the view before the event goes out, and the view builds its ad view on
    // its current or next layout.
    nativeView.setNativeContentAd(nativeContentAd);
    WritableMap map = Arguments.createMap();
    map.putString("headline", nativeContentAd.getHeadline().toString());
    map.putString("body", nativeContentAd.getBody().toString());
    map.putString("action", nativeContentAd.getCallToAction().toString());
    // headline, body, action and advertiser are always put. icon is put only when the logo has a
    // URI, which the loader options ask the SDK to return in place of a loaded image.
    map.putString("advertiser", nativeContentAd.getAdvertiser().toString());
    if (nativeContentAd.getLogo() != null && nativeContentAd.getLogo().getUri() != null) {
      map.putString("icon", nativeContentAd.getLogo().getUri().toString());
    }
    Log.d(REACT_CLASS, "Map: " + map.toString());
    mEventEmitter.receiveEvent(nativeView.getId(), Events.EVENT_RECEIVE_AD.toString(), map);
  }

  private void displayAppInstallAd(RNAdMobNativeView nativeView, NativeAppInstallAd nativeAppInstallAd) {
    nativeView.setNativeAppInstallAd(nativeAppInstallAd);
    WritableMap map = Arguments.createMap();
    map.putString("headline", nativeAppInstallAd.getHeadline().toString());
    map.putString("body", nativeAppInstallAd.getBody().toString());
    map.putString("action", nativeAppInstallAd.getCallToAction().toString());
    // An empty advertiser keeps the keys the same as in the content-ad map, so JS can read both
    // shapes alike.
    map.putString("advertiser", "");
    if (nativeAppInstallAd.getIcon() != null && nativeAppInstallAd.getIcon().getUri() != null) {
      map.putString("icon", nativeAppInstallAd.getIcon().getUri().toString());
    }
    Log.d(REACT_CLASS, "Map: " + map.toString());
    mEventEmitter.receiveEvent(nativeView.getId(), Events.EVENT_RECEIVE_AD.toString(), map);
  }

}
