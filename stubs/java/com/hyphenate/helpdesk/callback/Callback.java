// Stand-in for the Easemob help-desk SDK (not served): result of a chat-service call.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
