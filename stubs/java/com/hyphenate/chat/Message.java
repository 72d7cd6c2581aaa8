// Stand-in for the Easemob help-desk SDK (not served): a chat message.
package com.hyphenate.chat;

import java.util.concurrent.atomic.AtomicLong;

public class Message {
    private static final AtomicLong SEQ = new AtomicLong();

    private final String id = String.valueOf(SEQ.incrementAndGet());
    private final String from;
    private final String to;
    private final EMTextMessageBody body;

    private Message(String from, String to, EMTextMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
    }

    /** A text message from the logged-in account ("" when none) to the given account. */
    public static Message createTxtSendMessage(String content, String toUser) {
        String me = ChatClient.getInstance().currentUser();
        return new Message(me == null ? "" : me, toUser, new EMTextMessageBody(content));
    }

    public String messageId() {
        return id;
    }

    public String from() {
        return from;
    }

    String to() {
        return to;
    }

    public EMTextMessageBody body() {
        return body;
    }

    @Override
    public String toString() {
        return "Message{id=" + id + ", from=" + from + ", to=" + to + ", body=" + body.getMessage() + "}";
    }
}
