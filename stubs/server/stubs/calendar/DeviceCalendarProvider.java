// Stand-in for the device's calendar provider (CalendarContract, authority com.android.calendar), which the Robolectric
// host does not have. Tests and tries register it (Robolectric.setupContentProvider) and add calendars and events
// through the ContentResolver as an app would; it keeps them in memory. Calendars answer their rows; Instances
// (CONTENT_URI/<begin>/<end>) answer one instance per event that overlaps [begin, end): recurrence rules are not expanded.
package stubs.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import java.util.ArrayList;
import java.util.List;

public class DeviceCalendarProvider extends ContentProvider {
    private final List<ContentValues> calendars = new ArrayList<>();
    private final List<ContentValues> events = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(CalendarContract.Calendars._ID, id);
        if (table(uri).equals("calendars")) {
            calendars.add(row);
        } else if (table(uri).equals("events")) {
            events.add(row);
        } else {
            throw new IllegalArgumentException("no table for " + uri);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (table(uri).equals("calendars")) {
            for (ContentValues calendar : calendars) {
                cursor.addRow(columns(projection, calendar, null));
            }
        } else if (table(uri).equals("instances")) {
            List<String> segments = uri.getPathSegments();
            long begin = Long.parseLong(segments.get(segments.size() - 2));
            long end = Long.parseLong(segments.get(segments.size() - 1));
            for (ContentValues event : events) {
                long start = event.getAsLong(CalendarContract.Events.DTSTART);
                Long stop = event.getAsLong(CalendarContract.Events.DTEND);
                long finish = stop == null ? start : stop;
                if (start < end && finish >= begin) {
                    cursor.addRow(columns(projection, event, calendarOf(event)));
                }
            }
        }
        return cursor;
    }

    private ContentValues calendarOf(ContentValues event) {
        for (ContentValues calendar : calendars) {
            if (calendar.getAsLong(CalendarContract.Calendars._ID).equals(event.getAsLong(CalendarContract.Events.CALENDAR_ID))) {
                return calendar;
            }
        }
        return new ContentValues();
    }

    /** An instance's row: its event's values under the Instances names, the colour falling back to its calendar's. */
    private static Object[] columns(String[] projection, ContentValues row, ContentValues calendar) {
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            String column = projection[i];
            if (calendar != null) {
                switch (column) {
                    case CalendarContract.Instances.EVENT_ID: column = CalendarContract.Events._ID; break;
                    case CalendarContract.Instances.BEGIN: column = CalendarContract.Events.DTSTART; break;
                    case CalendarContract.Instances.END: column = CalendarContract.Events.DTEND; break;
                    case CalendarContract.Instances.DISPLAY_COLOR:
                        values[i] = row.containsKey(CalendarContract.Events.EVENT_COLOR)
                                ? row.get(CalendarContract.Events.EVENT_COLOR) : calendar.get(CalendarContract.Calendars.CALENDAR_COLOR);
                        continue;
                    default: break;
                }
            }
            values[i] = row.get(column);
        }
        return values;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        // Only the id at the end of the URI decides what is removed and the selection is ignored,
        // while the device provider also deletes by selection.
        long id = ContentUris.parseId(uri);
        List<ContentValues> rows = table(uri).equals("calendars") ? calendars : events;
        int before = rows.size();
        rows.removeIf(row -> row.getAsLong(CalendarContract.Events._ID) == id);
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
