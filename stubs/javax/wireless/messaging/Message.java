package javax.wireless.messaging;

/**
 * Stand-in for the phone's Wireless Messaging API: a message, with no members that the game calls.
 */
public interface Message {
}
