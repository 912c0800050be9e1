/*
 * Holds the user account as a Realm object whose fields double as the JSON shape for Gson.
 * @SerializedName maps fields to snake_case keys, and fields without it use their own names. The
 * @Expose flags set the direction: hash_id, total_points, coins and api_key are read from JSON but
 * not written out, expiration_date is written but not read, and the rest go both ways. Apart from
 * getHashId, fields are reached only through the realmGet$ and realmSet$ accessors.
 */
package com.velvolia.wifichua.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_velvolia_wifichua_model_UserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class User extends RealmObject implements com_velvolia_wifichua_model_UserRealmProxyInterface {

  @Expose @PrimaryKey
  private String id;

  @Expose @SerializedName("account_kit_code")
  private String accountKitCode;

  @Expose @SerializedName("access_token")
  private String accessToken;

  /**
   * Written into outgoing JSON but skipped when parsing, so a received expiration_date leaves this
   * field unchanged.
   */
  @Expose(deserialize = false) @SerializedName("expiration_date")
  private String expirationDate;

  @Expose @SerializedName("facebook_id")
  private String facebookId;

  @Expose
  private String email;

  @Expose @SerializedName("full_name")
  private String fullname;

  @Expose
  private String username;

  @Expose
  private String birthday;

  /**
   * A plain int, so it stays at the Java default of 0 when the JSON has no gender key; premium
   * likewise stays false.
   */
  @Expose
  private int gender;

  @Expose
  private String picture;

  @Expose @SerializedName("phone_number")
  private String phoneNumber;

  @Expose
  private boolean premium;

  /**
   * Holds the hash_id key, not the primary key id. getHashId returns this value.
   */
  @Expose(serialize = false) @SerializedName("hash_id")
  private String userId;

  /**
   * Like coins and api_key, this is parsed in from JSON but left out when serializing, so local
   * changes are not sent back through Gson.
   */
  @Expose(serialize = false) @SerializedName("total_points")
  private int totalPoints;

  @Expose(serialize = false)
  private int coins;

  @Expose(serialize = false) @SerializedName("api_key")
  private String apiKey;

  /**
   * Runs the Realm proxy context hook so a proxy subclass is set up before use. Plain instances
   * skip it.
   */
  public User() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  /**
   * Reads via realmGet$userId, so a subclass that overrides the accessor supplies the value.
   */
  public String getHashId() {
    return realmGet$userId();
  }

  @Override
  public String realmGet$id() {
    return id;
  }

  @Override
  public String realmGet$accountKitCode() {
    return accountKitCode;
  }

  @Override
  public String realmGet$accessToken() {
    return accessToken;
  }

  @Override
  public String realmGet$expirationDate() {
    return expirationDate;
  }

  @Override
  public String realmGet$facebookId() {
    return facebookId;
  }

  @Override
  public String realmGet$email() {
    return email;
  }

  @Override
  public String realmGet$fullname() {
    return fullname;
  }

  @Override
  public String realmGet$username() {
    return username;
  }

  @Override
  public String realmGet$birthday() {
    return birthday;
  }

  @Override
  public int realmGet$gender() {
    return gender;
  }

  @Override
  public String realmGet$picture() {
    return picture;
  }

  @Override
  public String realmGet$phoneNumber() {
    return phoneNumber;
  }

  @Override
  public boolean realmGet$premium() {
    return premium;
  }

  @Override
  public String realmGet$userId() {
    return userId;
  }

  @Override
  public int realmGet$totalPoints() {
    return totalPoints;
  }

  @Override
  public int realmGet$coins() {
    return coins;
  }

  @Override
  public String realmGet$apiKey() {
    return apiKey;
  }

  @Override
  public void realmSet$id(String id) {
    this.id = id;
  }

  @Override
  public void realmSet$accountKitCode(String accountKitCode) {
    this.accountKitCode = accountKitCode;
  }

  @Override
  public void realmSet$accessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  @Override
  public void realmSet$expirationDate(String expirationDate) {
    this.expirationDate = expirationDate;
  }

  @Override
  public void realmSet$facebookId(String facebookId) {
    this.facebookId = facebookId;
  }

  @Override
  public void realmSet$email(String email) {
    this.email = email;
  }

  @Override
  public void realmSet$fullname(String fullname) {
    this.fullname = fullname;
  }

  @Override
  public void realmSet$username(String username) {
    this.username = username;
  }

  @Override
  public void realmSet$birthday(String birthday) {
    this.birthday = birthday;
  }

  @Override
  public void realmSet$gender(int gender) {
    this.gender = gender;
  }

  @Override
  public void realmSet$picture(String picture) {
    this.picture = picture;
  }

  @Override
  public void realmSet$phoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  @Override
  public void realmSet$premium(boolean premium) {
    this.premium = premium;
  }

  @Override
  public void realmSet$userId(String userId) {
    this.userId = userId;
  }

  @Override
  public void realmSet$totalPoints(int totalPoints) {
    this.totalPoints = totalPoints;
  }

  @Override
  public void realmSet$coins(int coins) {
    this.coins = coins;
  }

  @Override
  public void realmSet$apiKey(String apiKey) {
    this.apiKey = apiKey;
  }

}
