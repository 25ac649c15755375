package cz.dranetro.app.events;

/**
 * Posted when the server refuses a call because the user is not signed in or the token has expired.
 */
public class UnauthorizedErrorEvent {
}
