package legal

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import fish.schedule.todo.reminder.R

/** The address of the terms of service and of the privacy policy. */
const val TERMS_URL = "https://app.example/terms"
const val PRIVACY_URL = "https://app.example/privacy"

/** "By going on you agree to the Terms and the Privacy Policy", each name a link. */
fun createTerms(context: Context): CharSequence {
    val terms = context.getString(R.string.legal_terms)
    val privacy = context.getString(R.string.legal_privacy)
    val text = context.getString(R.string.legal_agreement, terms, privacy)
    return SpannableStringBuilder(text).apply {
        link(text.indexOf(terms), terms.length, TERMS_URL)
        link(text.lastIndexOf(privacy), privacy.length, PRIVACY_URL)
    }
}

private fun SpannableStringBuilder.link(start: Int, length: Int, url: String) {
    if (start >= 0) setSpan(URLSpan(url), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
