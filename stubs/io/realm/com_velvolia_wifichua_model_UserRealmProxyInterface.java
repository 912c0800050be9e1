/* Replacement for the interface that Realm's annotation processor generates for a model: the accessors of its stored fields. */
package io.realm;

public interface com_velvolia_wifichua_model_UserRealmProxyInterface {
  String realmGet$id();

  void realmSet$id(String value);

  String realmGet$accountKitCode();

  void realmSet$accountKitCode(String value);

  String realmGet$accessToken();

  void realmSet$accessToken(String value);

  String realmGet$expirationDate();

  void realmSet$expirationDate(String value);

  String realmGet$facebookId();

  void realmSet$facebookId(String value);

  String realmGet$email();

  void realmSet$email(String value);

  String realmGet$fullname();

  void realmSet$fullname(String value);

  String realmGet$username();

  void realmSet$username(String value);

  String realmGet$birthday();

  void realmSet$birthday(String value);

  int realmGet$gender();

  void realmSet$gender(int value);

  String realmGet$picture();

  void realmSet$picture(String value);

  String realmGet$phoneNumber();

  void realmSet$phoneNumber(String value);

  boolean realmGet$premium();

  void realmSet$premium(boolean value);

  String realmGet$userId();

  void realmSet$userId(String value);

  int realmGet$totalPoints();

  void realmSet$totalPoints(int value);

  int realmGet$coins();

  void realmSet$coins(int value);

  String realmGet$apiKey();

  void realmSet$apiKey(String value);
}
