package com.ralvolin.sexyfacechanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the user's photo over the cover. One finger drags the photo; two fingers pinch to scale
 * it and twist to rotate it about their midpoint.
 */
public class MultiTouchView extends View
{
    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    // The fingers at the last event: the first finger's point, or with two fingers their midpoint,
    // distance and angle.
    private float mLastX, mLastY, mLastDistance, mLastAngle;

    public MultiTouchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Shows the given photo at the top left corner, unscaled and unturned.
     */
    public void setPinchWidget(Bitmap bitmap)
    {
        mBitmap = bitmap;
        mMatrix.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A camera photo that could not be decoded arrives as null and draws nothing.
        if(mBitmap != null)
            canvas.drawBitmap(mBitmap, mMatrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The first two fingers that stay down steer the photo. A finger being lifted is left out,
        // so the next move goes on from where the others are.
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int first = lifted == 0 ? 1 : 0;
        int second = lifted == first + 1 ? first + 2 : first + 1;
        boolean pinch = second < event.getPointerCount();

        float x = event.getX(first);
        float y = event.getY(first);
        float distance = 0;
        float angle = 0;
        if(pinch)
        {
            float dx = event.getX(second) - x;
            float dy = event.getY(second) - y;
            x += dx / 2;
            y += dy / 2;
            distance = (float)Math.hypot(dx, dy);
            angle = (float)Math.toDegrees(Math.atan2(dy, dx));
        }

        if(event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            if(pinch)
            {
                mMatrix.postScale(distance / mLastDistance, distance / mLastDistance, x, y);
                mMatrix.postRotate(angle - mLastAngle, x, y);
            }
            invalidate();
        }
        mLastX = x;
        mLastY = y;
        mLastDistance = distance;
        mLastAngle = angle;
        return true;
    }
}
