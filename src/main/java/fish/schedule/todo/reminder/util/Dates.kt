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

/** Whole days from b to a (negative when a comes first). */
fun daysBetween(a: org.threeten.bp.LocalDate, b: org.threeten.bp.LocalDate): Long = ChronoUnit.DAYS.between(b, a)

/** This date-time in the device's zone. */
fun org.threeten.bp.LocalDateTime.toZonedDateTime(): ZonedDateTime = atZone(ZoneId.systemDefault())

/** Epoch milliseconds of this date-time. */
fun ZonedDateTime.toMillis(): Long = toInstant().toEpochMilli()

/** 0 as null: ids and times where 0 means none. */
fun Long.nullable(): Long? = if (this == 0L) null else this

fun Int.nonZeroOrNull(): Int? = if (this == 0) null else this

/** Makes a when-statement exhaustive. */
val <T> T.exhaustive: T get() = this

/** Today, the day a new entry is dated. */
fun android.content.Context.currentDate(): org.threeten.bp.LocalDate = org.threeten.bp.LocalDate.now()
