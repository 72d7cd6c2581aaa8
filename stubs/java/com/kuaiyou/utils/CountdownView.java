// Stand-in for the kuaiyou AdView SDK (not served): a round countdown showing the seconds left and the elapsed share as an arc.
package com.kuaiyou.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CountdownView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int angle;

    public CountdownView(Context context) {
        super(context);
    }

    public void setCountdownText(String text) {
        this.text = text;
        invalidate();
    }

    public void setProgressAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), stroke = Math.min(w, h) / 12f;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawArc(stroke, stroke, w - stroke, h - stroke, -90, angle, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(h / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, w / 2, (h - paint.ascent() - paint.descent()) / 2, paint);
    }
}
