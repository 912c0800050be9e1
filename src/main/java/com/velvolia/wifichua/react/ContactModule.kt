/*
 * Sends JavaScript every device contact that has phone numbers, as a list of maps with "name" and
 * "mobile" (an array of numbers). It first queries all contacts. For each contact whose
 * HAS_PHONE_NUMBER flag is set, a second query on the phone table collects its numbers. The
 * callback always runs once, with an empty array if nothing is found.
 */
package com.velvolia.wifichua.react

import android.provider.ContactsContract

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ContactModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  
  private val LOG_TAG = ContactModule::class.java.simpleName
  
  override fun getName(): String {
    return "ContactModule"
  }
  
  @ReactMethod
  fun fetchAllContacts(callback: Callback) {
    val cr = reactApplicationContext.contentResolver
    val contacts = Arguments.createArray()
    val cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)
    // If the cursor is null or empty, the loop is skipped and an empty array is returned.
    if (cur != null && cur.count > 0) {
      while (cur.moveToNext()) {
        val id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
        val name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
        val phones = Arguments.createArray()
        if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
          // The contact id is joined into the selection text; no selection arguments are used.
          val pCur = cr.query(
              ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
              null,
              ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
              null,
              null)!!
          while (pCur.moveToNext()) {
            val phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            phones.pushString(phone)
          }
          pCur.close()
        }
        
        // A contact that has the flag set but no phone rows is left out.
        if (phones.size() > 0) {
          val contactData = Arguments.createMap()
          contactData.putString("name", name)
          contactData.putArray("mobile", phones)
          contacts.pushMap(contactData)
        }
      }
    }
    
    // The cursor is closed here even when it had no rows.
    if (cur != null) {
      cur.close()
    }
    
    callback.invoke(contacts)
  }
}
