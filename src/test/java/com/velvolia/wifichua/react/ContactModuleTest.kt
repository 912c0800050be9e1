/*
 * Serves a small address book from a content provider registered under the contacts authority and
 * asks the contact module for all contacts. The test checks that only a contact with phone rows
 * comes back, as its name with its numbers in order.
 */
package com.velvolia.wifichua.react

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import com.velvolia.wifichua.AppHost
import com.velvolia.wifichua.js
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactModuleTest {
    /** The device's address book: Ann with two numbers, Bob flagged with a number that has none, Cy without. */
    class AddressBook : ContentProvider() {
        /**
         * Every contacts query gets the three-row list. Any other URI is taken as a phone lookup,
         * and only the exact selection "${Phone.CONTACT_ID} = 1" yields rows, so the test also
         * fixes the selection text the module must build.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            if (uri == Contacts.CONTENT_URI) {
                MatrixCursor(arrayOf(Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER)).apply {
                    // Bob is flagged as having a number but his lookup returns no rows, and Cy is
                    // not flagged; the expected list leaves out both.
                    addRow(arrayOf<Any>(1, "Ann", 1)); addRow(arrayOf<Any>(2, "Bob", 1)); addRow(arrayOf<Any>(3, "Cy", 0))
                }
            } else {
                MatrixCursor(arrayOf(Phone.NUMBER)).apply {
                    if (selection == "${Phone.CONTACT_ID} = 1") { addRow(arrayOf("555-1")); addRow(arrayOf("555-2")) }
                }
            }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun contactsWithNumbersAreListedAndTheOthersLeftOut() {
        val host = AppHost()
        // Registration comes before the module call so that its queries reach this provider.
        Robolectric.buildContentProvider(AddressBook::class.java).create(Contacts.CONTENT_URI.authority)
        assertEquals(listOf(mapOf("name" to "Ann", "mobile" to listOf("555-1", "555-2"))),
            js(host.answer("ContactModule", "fetchAllContacts").single()))
    }
}
