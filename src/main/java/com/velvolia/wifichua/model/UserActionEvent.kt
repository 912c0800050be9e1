/*
 * Holds one flag that says whether a refresh was asked for.
 */
package com.velvolia.wifichua.model

class UserActionEvent(val refresh: Boolean)
