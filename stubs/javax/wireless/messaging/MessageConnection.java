/*
 * Stand-in for the Wireless Messaging API's MessageConnection, which no registry serves: the
 * connection that Connector.open("sms://" + address) returns.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * WMA's version also receives messages, takes listeners and counts segments.
 */
public interface MessageConnection extends Connection {

    /** Makes a new message of the given type; "text" gives a TextMessage. */
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
