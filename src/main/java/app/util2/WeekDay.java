/*
 * The seven weekdays in order from Sunday, ordinals 0 to 6.
 */
package app.util2;

public enum WeekDay {
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
