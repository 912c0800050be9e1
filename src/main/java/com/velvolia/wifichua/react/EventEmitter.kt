/*
 * Forwards named events to one ReactNativeEventEmitter that is shared by the whole process. Events
 * sent before an emitter is registered are logged and dropped.
 */
package com.velvolia.wifichua.react

import com.velvolia.wifichua.util.Logger

class EventEmitter {
  
  companion object {
    /**
     * This lives in the companion object, so every EventEmitter instance uses it; registering
     * again replaces the last emitter.
     */
    private var eventEmitter: ReactNativeEventEmitter? = null
    @JvmStatic
    var sharedInstance = EventEmitter()
  }
  
  fun registerEventEmitter(eventEmitter: ReactNativeEventEmitter) {
    EventEmitter.eventEmitter = eventEmitter
  }
  
  fun dispatch(name: String, body: Any?) {
    Logger.d("EventEmitter", "Sending Event to JS: " + name)
    if (eventEmitter != null) {
      eventEmitter?.sendEvent(name, body)
    }
  }
  
}
