/*
 * Adapts an untyped event consumer to a String callback, ignoring non-String values.
 */
package fish.schedule.todo.reminder.features.bookmarks.list

import fish.schedule.todo.reminder.base.Analytics

class StringValueForwarder(
    private val analytics: Analytics,
    private val action: (String) -> Unit,
    private val track: Boolean,
    private val eventName: String
) : (Any) -> Unit {

  override operator fun invoke(value: Any) {
    if (value is String) {
      action(value)
      // With track true, it unsubscribes eventName after the first String value, so the forwarding
      // happens only once.
      if (track) {
        analytics.unsubscribe(eventName)
      }
    }
  }
}
