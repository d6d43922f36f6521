/*
 * Stand-in for the operator's premium-SMS billing. MicroEmulator's Connector looks the "sms"
 * protocol up as this class. It answers unpaid: every send is refused with an IOException, so
 * the game's SMS prompt stays a purchase check that a player here cannot pass. Only a test's own
 * call to acceptSends(true) lets sends through; no start, setting, property or key does.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {

    private static boolean accepting = false;

    public static void acceptSends(boolean accept) {
        accepting = accept;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new SmsConnection(name);
    }

    private static class SmsConnection implements MessageConnection {
        private final String url;

        SmsConnection(String url) {
            this.url = url;
        }

        public Message newMessage(String type) {
            if (!"text".equals(type)) {
                throw new IllegalArgumentException("unsupported message type: " + type);
            }
            return new SmsTextMessage();
        }

        /**
         * Nothing is transmitted and the message is never read, unlike a WMA send.
         */
        public void send(Message msg) throws IOException {
            if (!accepting) {
                throw new IOException("SMS to " + url + " refused: not paid");
            }
        }

        /**
         * Empty: sends still work after close, whereas WMA throws IOException on a closed
         * connection.
         */
        public void close() {
        }
    }

    private static class SmsTextMessage implements TextMessage {
        private String payload;

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
