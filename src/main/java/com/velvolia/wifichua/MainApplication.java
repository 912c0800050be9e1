/*
 * Sets up the preference, database and notification helpers and the offline store once per
 * process. It then keeps a receiver that starts SmartScanningService each time
 * NotificationHelper's smart-scanning broadcast arrives. getPackages gives the JS host one package
 * of native modules.
 */
package com.velvolia.wifichua;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.ReactPackage;
import com.ralbetec.wifichua.service.SmartScanningService;
import com.velvolia.wifichua.helper.DatabaseHelper;
import com.velvolia.wifichua.helper.NotificationHelper;
import com.velvolia.wifichua.helper.PreferenceHelper;
import com.velvolia.wifichua.react.NativePackage;

import java.util.Collections;
import java.util.List;

import wifi.store.LevelDbStore;

public class MainApplication extends Application {

  /**
   * NotificationHelper ends each handled notification with this broadcast, which starts smart
   * scanning.
   */
  private final BroadcastReceiver smartScanningReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      SmartScanningService.start(context);
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    // Each helper fills statics that later calls read, so all are set up before the receiver is
    // registered and can fire.
    PreferenceHelper.setup(this);
    DatabaseHelper.setup(this);
    NotificationHelper.setup(this);
    LevelDbStore.installIfMissing(this);
    registerReceiver(smartScanningReceiver,
        new IntentFilter(NotificationHelper.INSTANCE.getINTENT_SMART_SCANNING_BROADCAST()));
  }

  /**
   * The packages whose native modules the JS host loads.
   */
  public List<ReactPackage> getPackages() {
    return Collections.singletonList(new NativePackage());
  }
}
