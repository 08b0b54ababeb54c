package fish.schedule.todo.reminder.util

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/** Epoch milliseconds as a date-time in the device's zone. */
fun Long.toDateTime(): ZonedDateTime = Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault())

/** Whole days from other to this (negative when other is later). */
fun ZonedDateTime.daysBetween(other: ZonedDateTime): Long = ChronoUnit.DAYS.between(other, this)

/** Whole minutes between the two, whichever comes first. */
fun minutesBetween(a: ZonedDateTime, b: ZonedDateTime): Long = Math.abs(ChronoUnit.MINUTES.between(a, b))
