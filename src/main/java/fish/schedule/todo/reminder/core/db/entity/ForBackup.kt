/*
 * Declares a sync id, an item id and a Long sync time; GDriveSync implements it.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.annotation.Keep

@Keep
public interface ForBackup {
  public val syncId: String

  public val itemId: String

  public val syncedAt: Long
}
