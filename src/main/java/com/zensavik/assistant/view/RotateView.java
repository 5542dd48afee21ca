/*
 * Draws a bitmap rotated about the view's centre by an angle that the user builds up by dragging
 * around that centre. Each move adds the change in the finger's angle to mDegree, redraws, and
 * passes the running total to the listener. Because % keeps the sign in Java, the total stays
 * strictly between -360 and 360, so -370 becomes -10. Nothing is drawn until
 * setRotatDrawableResource has loaded a bitmap.
 */
package com.zensavik.assistant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dial that the user turns with a finger. It reports the rotation since the start in degrees,
 * clockwise positive, within one turn.
 */
public class RotateView extends View {

    public interface IRotate {
        void getDegree(float degree);
    }

    public Bitmap rotatBitmap;
    public int width, height;
    private IRotate mListener;
    private float mDegree;
    private double mLastAngle;

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotatDrawableResource(int resId) {
        rotatBitmap = BitmapFactory.decodeResource(getResources(), resId);
        width = rotatBitmap.getWidth();
        height = rotatBitmap.getHeight();
        invalidate();
    }

    public void setRotateListener(IRotate listener) {
        mListener = listener;
    }

    private double angleOf(MotionEvent event) {
        // Angle of the touch about the view centre, from -180 to 180 degrees. It is 0 straight to
        // the right, and it grows clockwise because screen y increases downward.
        return Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the start angle is taken here, and mDegree is kept, so a new drag carries
                // on from where the dial was left.
                mLastAngle = angleOf(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                double angle = angleOf(event);
                // For example, moving from 170 to -170 gives a raw delta of -340, and the
                // correction below turns it into +20.
                double delta = angle - mLastAngle;
                // The shorter way round: a step across the ±180° line is not a full turn.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                mLastAngle = angle;
                mDegree = (mDegree + (float) delta) % 360;
                invalidate();
                if (mListener != null) {
                    mListener.getDegree(mDegree);
                }
                return true;
            default:
                // Every action returns true, so the view keeps the whole gesture once the down
                // event is consumed.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rotatBitmap != null && !rotatBitmap.isRecycled()) {
            canvas.rotate(mDegree, getWidth() / 2f, getHeight() / 2f);
            // Centres the bitmap with its own stored size, so the rotation pivot at the view
            // centre is also the bitmap's centre.
            canvas.drawBitmap(rotatBitmap, (getWidth() - width) / 2f, (getHeight() - height) / 2f, null);
        }
    }
}
