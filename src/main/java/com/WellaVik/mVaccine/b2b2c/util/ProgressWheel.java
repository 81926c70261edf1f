package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// A ring that fills up to the scan's progress, with its text in the middle
public class ProgressWheel extends View {
    private final Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG), bar = new Paint(Paint.ANTI_ALIAS_FLAG), label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float degrees;
    private String text = "";

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        rim.setStyle(Paint.Style.STROKE);
        rim.setStrokeWidth(12f);
        rim.setColor(Color.LTGRAY);
        bar.set(rim);
        bar.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        label.setColor(Color.DKGRAY);
        label.setTextSize(40f);
        label.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float degrees) {
        this.degrees = degrees;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = rim.getStrokeWidth();
        RectF box = new RectF(pad, pad, getWidth() - pad, getHeight() - pad);
        canvas.drawArc(box, 0, 360, false, rim);
        canvas.drawArc(box, -90, degrees, false, bar);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (label.descent() + label.ascent()) / 2, label);
    }
}
