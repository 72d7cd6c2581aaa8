package com.galribex;

import com.kuaiyou.utils.CountdownView;
import com.kuaiyou.video.vast.model.VASTCreative;
import com.kuaiyou.video.vast.model.VASTModel;

class AdViewVideoActivity$2$3 implements Runnable {
    final /* synthetic */ AdViewVideoActivity$2 listener;

    final /* synthetic */ CountdownView val$countdownView;

    AdViewVideoActivity$2$3(AdViewVideoActivity$2 adviewvideoactivity2, CountdownView countdownView) {
        listener = adviewvideoactivity2;
        val$countdownView = countdownView;
    }

    @Override
    public void run() {
        // Creative duration is in seconds and becomes milliseconds here to match
        // currentVideoPlayTime, so 30 s gives 30000.
        int vGetDuration = ((VASTCreative) ((VASTModel) listener.activity.mVastModel.get(listener.activity.adCount)).getCreativeList().get(listener.activity.creativeCount)).getDuration().intValue() * 1000;
        listener.activity.hideProgressBar();
        // Skip text is refreshed only while view 10002 exists but is not shown.
        if (listener.activity.findViewById(10002) != null && !listener.activity.findViewById(10002).isShown()) {
            listener.activity.showSkipText(listener.activity.currentVideoPlayTime / 1000.0f + "");
        }
        // Integer division truncates the remaining time, so 30000 - 12500 = 17500 ms shows "17".
        val$countdownView.setCountdownText(((vGetDuration - listener.activity.currentVideoPlayTime) / 1000) + "");
        // elapsed share of the duration as an angle in degrees
        val$countdownView.setProgressAngle((int) (((float) listener.activity.currentVideoPlayTime / (float) vGetDuration) * 360.0f));
    }
}
