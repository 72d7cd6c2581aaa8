// Stand-in for the iFlytek voice ads SDK (not served): native ad results.
package com.iflytek.voiceads;

import java.util.List;

public interface IFLYNativeListener {
    void onADLoaded(List<NativeADDataRef> ads);

    void onAdFailed(AdError error);

    void onConfirm();

    void onCancel();
}
