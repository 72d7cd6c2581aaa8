// Stand-in for the iFlytek voice ads SDK (not served): why an ad request failed.
package com.iflytek.voiceads;

public class AdError {
    private final int code;
    private final String description;

    AdError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "AdError{" + code + ", " + description + "}";
    }
}
