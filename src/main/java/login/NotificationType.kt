/*
 * Lists three notification kinds: queue reservation, new arrival and read reminder.
 */
package login

enum class NotificationType {
    QUEUE_RESERVATION, NEW_ARRIVAL, READ_REMINDER
}
