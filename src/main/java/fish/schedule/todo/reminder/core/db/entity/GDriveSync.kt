package fish.schedule.todo.reminder.core.db.entity

import androidx.annotation.Keep

@Keep
public data class GDriveSync(
  override val itemId: String,
  override val syncId: String,
  override val syncedAt: Long,
) : ForBackup
