/*
 * Represents a Wi-Fi network record stored in Realm and exposed to Gson through @Expose. It holds
 * an id built from bssid and ssid, a password, and optional coordinates. Instances come from plain
 * arguments, from a decrypted string split into parts, or from a React Native map. Each path first
 * sets both coordinates to -1000, which haveLocation and getLocation treat as no location. Reads
 * go through the realmGet$ accessors, and getLocation caches the Location it builds in a field
 * Realm ignores.
 */
package com.velvolia.wifichua.model;

import android.location.Location;

import com.velvolia.wifichua.util.AESCrypt;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.annotations.Expose;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_velvolia_wifichua_model_HotspotRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import javax.crypto.spec.SecretKeySpec;

public class Hotspot extends RealmObject implements com_velvolia_wifichua_model_HotspotRealmProxyInterface {

  @PrimaryKey @Expose
  private String id;

  @Index @Expose
  private String bssid;

  @Expose
  private String ssid;

  @Expose
  private String password;

  @Expose
  private double latitude;

  @Expose
  private double longitude;

  /**
   * Not persisted. getLocation fills it lazily, and it stays null while no coordinates are set.
   */
  @Ignore
  private Location location;

  public Hotspot() {
    // Each constructor starts this way so a Realm proxy instance gets its object context before
    // any realmSet$ call runs.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$latitude(INVALID_LATITUDE);
    realmSet$longitude(INVALID_LONGITUDE);
  }

  public Hotspot(String ssid, String bssid, String password) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$id(generateID(bssid, ssid));
    realmSet$ssid(ssid);
    realmSet$bssid(bssid);
    realmSet$password(password);
    realmSet$latitude(INVALID_LATITUDE);
    realmSet$longitude(INVALID_LONGITUDE);
  }

  /**
   * The array order is bssid, ssid, password, unlike the three-argument constructor, which takes
   * ssid first. Entries past index 2 are ignored, and callers need at least three, as decrypt
   * checks.
   */
  public Hotspot(String[] stringData) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    String bssid = stringData[0];
    String ssid = stringData[1];
    String password = stringData[2];
    realmSet$id(generateID(bssid, ssid));
    realmSet$bssid(bssid);
    realmSet$ssid(ssid);
    realmSet$password(password);
    realmSet$latitude(INVALID_LATITUDE);
    realmSet$longitude(INVALID_LONGITUDE);
  }

  /**
   * The id is taken from the map as given, not rebuilt with generateID. Coordinates are set only
   * when a "location" key is present; otherwise they keep the "no location" marker.
   */
  public Hotspot(ReadableMap data) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$id(data.getString("id"));
    realmSet$bssid(data.getString("bssid"));
    realmSet$ssid(data.getString("ssid"));
    realmSet$password(data.getString("password"));
    realmSet$latitude(INVALID_LATITUDE);
    realmSet$longitude(INVALID_LONGITUDE);
    if(data.hasKey("location")) {
      ReadableMap locationData = data.getMap("location");
      realmSet$latitude(locationData.getDouble("latitude"));
      realmSet$longitude(locationData.getDouble("longitude"));
    }
  }

  public Location getLocation() {
    // Built once and then reused, so coordinates changed later through realmSet$ do not reach the
    // cached Location. The ssid is used as the provider name.
    if(this.location == null) {
      if(realmGet$latitude() == INVALID_LATITUDE || realmGet$longitude() == INVALID_LONGITUDE) {
        return null;
      } else {
        this.location = new Location(realmGet$ssid());
        this.location.setLatitude(realmGet$latitude());
        this.location.setLongitude(realmGet$longitude());
      }
    }
    return this.location;
  }

  public boolean haveLocation() {
    // Valid latitudes lie within ±90 and longitudes within ±180, so the -1000 marker cannot clash
    // with a real point. For example, latitude 10.8 with longitude -1000 still counts as no
    // location.
    return realmGet$latitude() != INVALID_LATITUDE && realmGet$longitude() != INVALID_LONGITUDE;
  }

  public String getId() {
    return realmGet$id();
  }

  public String getBssid() {
    return realmGet$bssid();
  }

  public String getSsid() {
    return realmGet$ssid();
  }

  public String getPassword() {
    return realmGet$password();
  }

  public double getLatitude() {
    return realmGet$latitude();
  }

  public double getLongitude() {
    return realmGet$longitude();
  }

  public void setPassword(String password) {
    // A null password is ignored, so this cannot clear the password. An empty string is stored,
    // and havePassword then reports false.
    if (password != null) {
      realmSet$password(password);
    }
  }

  @Override
  public String toString() {
    return "Hotspot:" + realmGet$ssid() + "/" + realmGet$bssid() + " | Pw: " + realmGet$password();
  }

  public boolean havePassword() {
    return realmGet$password() != null && !realmGet$password().equals("");
  }

  public static Hotspot decrypt(String encrypted, SecretKeySpec secretKeySpec) {
    String hotspotData = AESCrypt.decrypt(secretKeySpec, encrypted);
    // Decrypted data is "bssid ⓦ ssid ⓦ password"
    String[] stringData = hotspotData.split("\u24e6");
    // Three or more parts give a Hotspot whose id is rebuilt from bssid and ssid. Fewer parts
    // return null rather than a partial record.
    return stringData.length >= 3 ? new Hotspot(stringData) : null;
  }

  public static String generateID(String bssid, String ssid) {
    // For bssid b1 and ssid Home the id is b1:Home. The ReadableMap constructor does not use this
    // and takes the id as sent.
    return bssid + ":" + ssid;
  }

  @Override
  public String realmGet$bssid() {
    return bssid;
  }

  @Override
  public String realmGet$id() {
    return id;
  }

  @Override
  public double realmGet$latitude() {
    return latitude;
  }

  @Override
  public double realmGet$longitude() {
    return longitude;
  }

  @Override
  public String realmGet$password() {
    return password;
  }

  @Override
  public String realmGet$ssid() {
    return ssid;
  }

  @Override
  public void realmSet$bssid(String bssid) {
    this.bssid = bssid;
  }

  @Override
  public void realmSet$id(String id) {
    this.id = id;
  }

  @Override
  public void realmSet$latitude(double latitude) {
    this.latitude = latitude;
  }

  @Override
  public void realmSet$longitude(double longitude) {
    this.longitude = longitude;
  }

  @Override
  public void realmSet$password(String password) {
    this.password = password;
  }

  @Override
  public void realmSet$ssid(String ssid) {
    this.ssid = ssid;
  }

  /**
   * Sentinel for a missing coordinate, outside every valid range. It is compared with == because
   * it is only ever assigned, never computed.
   */
  private static final double INVALID_LATITUDE = -1000;
  private static final double INVALID_LONGITUDE = -1000;
}
