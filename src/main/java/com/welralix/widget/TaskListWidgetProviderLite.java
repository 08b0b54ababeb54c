package com.welralix.widget;

/**
 * The small (3x2) task list widget; its size is in its appwidget-provider XML.
 */
public class TaskListWidgetProviderLite extends TaskListWidgetProvider {
}
