/*
 * Configuration screen for one timeline widget. onCreate reads the widget id from the launching
 * intent, builds a Router with a single path for that id and switches to it. Back presses and the
 * home button go through the router first. The result stays RESULT_CANCELED, and the activity
 * finishes at once when no valid id was supplied.
 */
package fish.schedule.todo.reminder.features.appwidgets.configure

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.MenuItem
import fish.schedule.todo.reminder.base.BaseActivity
import fish.schedule.todo.reminder.R
import lib.toolkit.router.Entry
import lib.toolkit.router.Path
import lib.toolkit.router.Router

class TimelineWidgetConfigureActivity : BaseActivity() {
  /**
   * Set in onCreate before any early return, because onBackPressed reads it.
   */
  private lateinit var router: Router

  /**
   * Back leaves the activity only when router.back() returns true.
   */
  override fun onBackPressed() {
    if (router.back()) {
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
    // Built before the id check so that router is initialized even when the activity finishes
    // early. The trailing lambda handed to Router finishes this activity.
    router = Router(
      this, mapOf("widget_config" to TimelineWidgetConfigurationPath(appWidgetId)),
      R.id.fragment_container, NoOpStateCallback, NoOpTransitionCallback, NoOpKeyCallback
    ) {
      this.finish()
    }

    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish()
      return
    }
    router.switchTo("widget_config")
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // The toolbar's up button takes the same path as the back key.
      android.R.id.home -> {
        onBackPressed()
        return true
      }
    }

    return super.onOptionsItemSelected(item)
  }

  /**
   * The three no-op objects fill Router's callback parameters and ignore every argument.
   */
  object NoOpStateCallback : (Entry<out Path<*>>) -> Unit {
    override fun invoke(it: Entry<out Path<*>>): Unit {
    }
  }

  object NoOpTransitionCallback : (Entry<out Path<*>>) -> Unit {
    override fun invoke(entry: Entry<out Path<*>>): Unit {
    }
  }

  object NoOpKeyCallback : (String) -> Unit {
    override fun invoke(key: String): Unit {
    }
  }
}
