/*
 * Groups lowercase snake_case string constants, one per entity kind. As compile-time consts they
 * are inlined at each use, so changing a value requires recompiling its callers.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.annotation.Keep

@Keep
public object EntityNames {
  public const val TAG: String = "tag"

  public const val NOTE: String = "note"

  public const val BOOKMARK: String = "bookmark"

  public const val REMINDER: String = "reminder"

  public const val REPEATING_TASK: String = "repeating_task"

  public const val BOARD_LIST: String = "board_list"

  public const val CHECKLIST: String = "checklist"

  public const val CHECKLIST_ITEM: String = "checklist_item"
}
