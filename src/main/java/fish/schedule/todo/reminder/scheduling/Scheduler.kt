package fish.schedule.todo.reminder.scheduling

/**
 * The application's scheduler, handed out by ReflogApp.getScheduler().
 */
interface Scheduler
