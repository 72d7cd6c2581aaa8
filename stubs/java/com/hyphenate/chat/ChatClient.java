// Stand-in for the Easemob help-desk SDK (not served): an in-process chat service with in-memory accounts.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/** Accounts live as long as the process. Callbacks run on the calling thread. */
public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();

    private final Map<String, String> accounts = new HashMap<>();
    private final ChatManager chatManager = new ChatManager();
    private volatile String currentUser;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public void register(String username, String password, Callback callback) {
        synchronized (accounts) {
            if (username == null || username.isEmpty() || password == null) {
                done(callback, 205, "invalid username or password");
                return;
            }
            if (accounts.containsKey(username)) {
                done(callback, 203, "user already exists");
                return;
            }
            accounts.put(username, password);
        }
        done(callback, 0, null);
    }

    public void login(String username, String password, Callback callback) {
        synchronized (accounts) {
            if (currentUser != null) {
                done(callback, 200, "already logged in");
                return;
            }
            if (!accounts.containsKey(username) || !accounts.get(username).equals(password)) {
                done(callback, 202, "wrong username or password");
                return;
            }
            currentUser = username;
        }
        done(callback, 0, null);
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * unbindToken is ignored and logout reports success at once, even when nobody is logged in;
     * the Easemob SDK uses that flag to decide whether to unbind the device's push token.
     */
    public void logout(boolean unbindToken, Callback callback) {
        currentUser = null;
        done(callback, 0, null);
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    String currentUser() {
        return currentUser;
    }

    static void done(Callback callback, int code, String error) {
        if (callback == null) return;
        if (code == 0) callback.onSuccess();
        else callback.onError(code, error);
    }
}
