package com.welralix.widget;

/**
 * The 4x3 task list widget; its size is in its appwidget-provider XML.
 */
public class TaskListWidgetProvider4x3 extends TaskListWidgetProvider {
}
