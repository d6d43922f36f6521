/*
 * Stand-in for the Wireless Messaging API's Message, which no registry serves: a message made by
 * a MessageConnection.
 */
package javax.wireless.messaging;

/**
 * Unlike WMA's Message, this has no address or timestamp methods.
 */
public interface Message {
}
