// Stand-in for the Easemob help-desk SDK (not served): keeps conversations in memory and tells listeners.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatManager {
    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageStatusUpdate();

        void onMessageSent();
    }

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    /** Conversations by owner account, then by the other party's id. */
    private final Map<String, Map<String, Conversation>> conversations = new HashMap<>();

    ChatManager() {
    }

    /** Stores the message in the sender's and the receiver's conversations; the receiver hears it if logged in. */
    public void sendMessage(Message message, Callback callback) {
        String me = ChatClient.getInstance().currentUser();
        if (me == null || !me.equals(message.from())) {
            ChatClient.done(callback, 201, "not logged in as the sender");
            return;
        }
        conversation(me, message.to()).add(message);
        if (!message.to().equals(me)) conversation(message.to(), me).add(message);
        ChatClient.done(callback, 0, null);
        for (MessageListener l : listeners) {
            l.onMessageSent();
            if (message.to().equals(me)) l.onMessage(Collections.singletonList(message));
        }
    }

    public void addMessageListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /** The logged-in account's conversation with the given id, created when new. */
    public Conversation getConversation(String id) {
        String me = ChatClient.getInstance().currentUser();
        return conversation(me == null ? "" : me, id);
    }

    private synchronized Conversation conversation(String owner, String id) {
        Map<String, Conversation> map = conversations.get(owner);
        if (map == null) conversations.put(owner, map = new HashMap<>());
        Conversation c = map.get(id);
        if (c == null) map.put(id, c = new Conversation());
        return c;
    }
}
