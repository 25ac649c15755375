package cz.dranetro.app.events;

/**
 * Posted when a step of the order is done and the next one should be shown.
 */
public class NextPageEvent {
}
