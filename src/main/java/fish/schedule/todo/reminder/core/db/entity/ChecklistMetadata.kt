/*
 * Carries an id with total and completed counts; Keep stops shrinkers from removing or renaming
 * it.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.annotation.Keep

@Keep
public data class ChecklistMetadata(
  public val id: String,
  public val total: Int,
  public val completed: Int,
)
