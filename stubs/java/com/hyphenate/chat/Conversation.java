// Stand-in for the Easemob help-desk SDK (not served): one conversation's messages, oldest first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Message> messages = new ArrayList<>();

    Conversation() {
    }

    synchronized void add(Message message) {
        messages.add(message);
    }

    /** A copy the caller may change, oldest first. */
    public synchronized List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /** Up to pageSize messages older than startMsgId (the newest ones when it is empty), oldest first. */
    public synchronized List<Message> loadMessages(String startMsgId, int pageSize) {
        int end = startMsgId == null || startMsgId.isEmpty() ? messages.size() : 0;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).messageId().equals(startMsgId)) end = i;
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }
}
