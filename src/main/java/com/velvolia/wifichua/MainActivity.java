package com.velvolia.wifichua;

import android.app.Activity;
import android.os.Bundle;

import com.velvolia.wifichua.helper.NotificationHelper;

/**
 * Opened from the notifications. The JS app draws the screens.
 */
public class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    NotificationHelper.INSTANCE.handleNotification(getIntent());
  }
}
