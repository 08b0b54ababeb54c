package fish.schedule.todo.reminder.features.appwidgets.configure

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.MenuItem
import fish.schedule.todo.reminder.base.BaseActivity
import fish.schedule.todo.reminder.R
import g.b.c.g_2
import g.b.c.h_2
import g.b.c.i_2
import g.b.c.j_2

class TimelineWidgetConfigureActivity : BaseActivity() {
  private lateinit var router: g_2

  /**
   * Back leaves the activity only when router.x() returns true.
   */
  override fun onBackPressed() {
    if (router.x()) {
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    // If this activity was started with an intent without an app widget ID, finish with an error.
    setResult(RESULT_CANCELED)

    setContentView(R.layout.appwidget_timeline_configure_activity_layout)
    intent?.extras?.let {
      appWidgetId = it.getInt(
        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
      )
    }
    // The router is assigned before the id check so that onBackPressed never reaches an
    // uninitialised lateinit. Its trailing lambda finishes the activity.
    router = g_2(
      this, mapOf("widget_config" to j_2(ConfigureWidgetFragment(appWidgetId))),
      R.id.fragment_container, NoOpStateCallback, NoOpTransitionCallback, NoOpKeyCallback
    ) {
      this.finish()
    }

    // With no valid id there is nothing to configure, and the RESULT_CANCELED set above remains
    // the result.
    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish()
      return
    }
    router.J("widget_config")
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        onBackPressed()
        return true
      }
    }

    return super.onOptionsItemSelected(item)
  }

  /**
   * The router needs these callbacks, but this screen takes no action on them.
   */
  object NoOpStateCallback : (i_2<out h_2>) -> Unit {
    override fun invoke(it: i_2<out h_2>): Unit {
    }
  }

  object NoOpTransitionCallback : (i_2<out h_2>) -> Unit {
    override fun invoke(p1: i_2<out h_2>): Unit {
    }
  }

  object NoOpKeyCallback : (String) -> Unit {
    override fun invoke(key: String): Unit {
    }
  }
}
