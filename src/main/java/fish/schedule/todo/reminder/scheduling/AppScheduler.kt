/*
 * Implements Scheduler without adding any members of its own.
 */
package fish.schedule.todo.reminder.scheduling

class AppScheduler : Scheduler
