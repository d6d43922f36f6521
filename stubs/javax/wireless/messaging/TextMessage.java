/*
 * Stand-in for the Wireless Messaging API's TextMessage, which no registry serves: a message that
 * carries text.
 */
package javax.wireless.messaging;

/**
 * WMA's TextMessage also has getPayloadText.
 */
public interface TextMessage extends Message {

    void setPayloadText(String data);
}
