package fish.schedule.todo.reminder.components.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.events.Disposable
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.EventBus
import toolkit.android.ui.TextSource
import toolkit.android.ui.resolve
import toolkit.android.ui.setVisible

/** The screens that show banners. */
enum class BannerName {
    TIMELINE,
    NOTE,
}

/** A message shown on a screen's banner until closed. */
data class InfoBannerEvent(val message: TextSource) : TransientEvent

/** Shows messages in container, each with a close button; container hides when empty. */
class InfoBannerComponent(private val fragment: Fragment, private val container: FrameLayout) {
    init {
        container.setVisible(false)
    }

    fun show(event: InfoBannerEvent) = show(event.message.resolve(fragment.requireContext()))

    fun show(text: CharSequence) {
        container.removeAllViews()
        val banner = LayoutInflater.from(container.context).inflate(R.layout.info_banner_layout, container, false)
        banner.findViewById<TextView>(R.id.banner_text).text = text
        banner.findViewById<TextView>(R.id.banner_close).setOnClickListener {
            container.removeAllViews()
            container.setVisible(false)
        }
        container.addView(banner)
        container.setVisible(true)
    }
}

/**
 * A screen's banner: the messages posted for its name ("banner:<NAME>" on the EventBus, the text
 * as value) show while the screen is there.
 */
class BannerComponent(private val name: BannerName, fragment: Fragment, container: ViewGroup) {
    private val banner = InfoBannerComponent(fragment, container as FrameLayout)
    private val subscription: Disposable = EventBus.subscribe { event, params ->
        if (event == "banner:${name.name}") (params.value as? CharSequence)?.let(banner::show)
    }

    fun destroy() = subscription.dispose()
}
