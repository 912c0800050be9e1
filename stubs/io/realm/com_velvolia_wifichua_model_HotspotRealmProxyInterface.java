/* Replacement for the interface that Realm's annotation processor generates for a model: the accessors of its stored fields. */
package io.realm;

public interface com_velvolia_wifichua_model_HotspotRealmProxyInterface {
  String realmGet$id();

  void realmSet$id(String value);

  String realmGet$bssid();

  void realmSet$bssid(String value);

  String realmGet$ssid();

  void realmSet$ssid(String value);

  String realmGet$password();

  void realmSet$password(String value);

  double realmGet$latitude();

  void realmSet$latitude(double value);

  double realmGet$longitude();

  void realmSet$longitude(double value);
}
