/*
 * A full-screen player built in code: it reads a list of VAST models from the intent and plays
 * their creatives in order through one VideoView. Over the video it shows a spinner, an
 * elapsed-time label and a countdown ring. The adCount and creativeCount fields act as a cursor
 * over the ads and their creatives. play() loads the creative under the cursor, the prepared
 * listener starts a once-a-second tick, and the completion listener stops that tick and moves the
 * cursor on until the close button replaces the countdown.
 */
package com.galribex;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.kuaiyou.utils.CountdownView;
import com.kuaiyou.video.vast.model.VASTModel;

import java.util.ArrayList;

/**
 * Plays the creatives of the VAST ads in the intent extra EXTRA_VAST_MODELS (an ArrayList of VASTModel) one after
 * the other, with a countdown of the creative playing; the close button (view 10002) shows after the last one.
 */
public class AdViewVideoActivity extends Activity {
    public static final String EXTRA_VAST_MODELS = "vast_models";
    ArrayList<VASTModel> vastModels;
    /**
     * adCount indexes vastModels and creativeCount indexes the creative list of that ad;
     * currentVideoPlayTime holds the last position read, in milliseconds.
     */
    int adCount, creativeCount, currentVideoPlayTime;
    /**
     * Created on the thread running onCreate, so the tick runs on the UI thread and can touch the
     * views directly.
     */
    private final Handler handler = new Handler();
    private VideoView videoView;
    private ProgressBar progressBar;
    private TextView skipText;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vastModels = (ArrayList<VASTModel>) getIntent().getSerializableExtra(EXTRA_VAST_MODELS);
        // 40 dp in pixels for the countdown and the close button; for example, a density of 2.0
        // gives 80 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        progressBar = new ProgressBar(this);
        root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        skipText = new TextView(this);
        skipText.setTextColor(Color.WHITE);
        skipText.setVisibility(View.GONE);
        root.addView(skipText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        final CountdownView countdownView = new CountdownView(this);
        root.addView(countdownView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        TextView close = new TextView(this);
        close.setId(10002);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setVisibility(View.GONE);
        // It has the same size and corner as the countdown, so the close button takes its place
        // once the countdown is hidden.
        root.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                // ticks once a second while the creative plays
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        currentVideoPlayTime = videoView.getCurrentPosition();
                        // Creative duration is in seconds and becomes milliseconds here to match
                        // currentVideoPlayTime, so 30 s gives 30000.
                        int duration = vastModels.get(adCount).getCreativeList().get(creativeCount).getDuration() * 1000;
                        hideProgressBar();
                        // Skip text is refreshed only while view 10002 exists but is not shown.
                        if (findViewById(10002) != null && !findViewById(10002).isShown()) {
                            // Played time as seconds with a fraction; for example, 12500 ms shows
                            // as "12.5".
                            showSkipText(currentVideoPlayTime / 1000.0f + "");
                        }
                        // Integer division truncates the remaining time, so 30000 - 12500 = 17500 ms shows "17".
                        countdownView.setCountdownText(((duration - currentVideoPlayTime) / 1000) + "");
                        // elapsed share of the duration as an angle in degrees
                        countdownView.setProgressAngle((int) (((float) currentVideoPlayTime / duration) * 360.0f));
                        // The tick reposts itself and keeps running until onCompletion or
                        // onDestroy removes every callback of the handler.
                        handler.postDelayed(this, 1000);
                    }
                });
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the tick of the finished creative before the next one is prepared, because
                // each onPrepared posts a new tick.
                handler.removeCallbacksAndMessages(null);
                // Moves to the next creative, or to the first creative of the next ad. For
                // example, with 2 creatives, finishing index 1 makes creativeCount 2, which resets
                // it to 0 and raises adCount by one.
                if (++creativeCount >= vastModels.get(adCount).getCreativeList().size()) {
                    creativeCount = 0;
                    adCount++;
                }
                if (adCount < vastModels.size()) {
                    play();
                } else {
                    countdownView.setVisibility(View.GONE);
                    skipText.setVisibility(View.GONE);
                    findViewById(10002).setVisibility(View.VISIBLE);
                }
            }
        });
        setContentView(root);
        // Starts with the first creative of the first ad, so the list must hold at least one ad
        // with at least one creative.
        play();
    }

    private void play() {
        progressBar.setVisibility(View.VISIBLE);
        // Setting the URI starts preparation; the spinner stays visible until the first tick hides
        // it.
        videoView.setVideoURI(Uri.parse(vastModels.get(adCount).getCreativeList().get(creativeCount).getMediaFileUrl()));
    }

    void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /** Shows the played time in seconds until the close button is offered. */
    void showSkipText(String text) {
        skipText.setText(text);
        skipText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Removes the tick first so that it cannot read the position of a view whose playback is
        // being stopped.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        super.onDestroy();
    }
}
