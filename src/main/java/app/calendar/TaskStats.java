/*
 * Stores three int counts set by the constructor; the fields are public, so callers can read or
 * overwrite them directly.
 */
package app.calendar;

public class TaskStats {
    public int first;
    public int second;
    public int third;


    public TaskStats(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }

    public int getThird() {
        return third;
    }
}
