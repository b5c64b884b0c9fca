/*
 * Robolectric test that sends touch events to the user-photo view of an opened editor and reads
 * where its drawn matrix puts points and vectors. touch() builds one event with a pointer per x, y
 * pair, and drawnAt() maps a point, or a vector when translation should be ignored, through the
 * matrix of the last draw. The single test runs in one order: a one-finger drag, then a pinch,
 * then a twist, then one of two fingers lifting. Each step leaves the view's stored finger state
 * for the next, so the steps can't be reordered.
 */
package com.ralvolin.sexyfacechanger;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchViewTest
{
    /**
     * Pointer index 1 goes into the action's index bits, so getActionIndex returns 1 and the
     * second finger is the one going down or up.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh editor and view.
     */
    private final View view = FaceChangeActivityTest.openEditor().findViewById(R.id.canvas_view_userphoto);

    /**
     * Sends one event with a finger at each x, y pair.
     */
    private void touch(int action, float... xy)
    {
        // A trailing odd value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for(int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are zero; precision 1 leaves the coordinates as given.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Where the drawn photo's point x, y lands, or with vector set, where its vector x, y does.
     */
    private float[] drawnAt(boolean vector, float x, float y)
    {
        Matrix matrix = FaceChangeActivityTest.drawn(view).matrix;
        float[] point = {x, y};
        // Vectors ignore translation, so they show only scale and rotation.
        if(vector)
            matrix.mapVectors(point);
        else
            matrix.mapPoints(point);
        return point;
    }

    @Test
    public void oneFingerDragsTwoFingersPinchAndTwist()
    {
        // The finger goes from 10,10 to 40,50, a drag of 30,40, so the photo's corner lands at
        // 30,40.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 40, 50);
        touch(MotionEvent.ACTION_UP, 40, 50);
        assertEquals(30, drawnAt(false, 0, 0)[0], 0.01);
        assertEquals(40, drawnAt(false, 0, 0)[1], 0.01);

        // The fingers move apart from 50 to 100 about the same midpoint.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Midpoint 125,100, distance 50. The next move keeps the midpoint and makes the distance
        // 100, a scale of 2, so the vector 10,0 becomes 20,0.
        touch(SECOND_DOWN, 100, 100, 150, 100);
        touch(MotionEvent.ACTION_MOVE, 75, 100, 175, 100);
        assertEquals(20, drawnAt(true, 10, 0)[0], 0.01);
        assertEquals(0, drawnAt(true, 10, 0)[1], 0.01);

        // They turn a quarter about their midpoint, then one lifts and the other drags on.
        touch(MotionEvent.ACTION_MOVE, 125, 50, 125, 150);
        // The fingers now lie along y: the angle goes from 0 to 90 degrees at the same distance,
        // so 20,0 turns into 0,20.
        assertEquals(0, drawnAt(true, 10, 0)[0], 0.01);
        assertEquals(20, drawnAt(true, 10, 0)[1], 0.01);
        float[] before = drawnAt(false, 0, 0);
        // Index 1 lifts, so the view stores only the first finger, 125,50, and the next move is a
        // 10-pixel drag to the right.
        touch(SECOND_UP, 125, 50, 125, 150);
        touch(MotionEvent.ACTION_MOVE, 135, 50);
        assertEquals(before[0] + 10, drawnAt(false, 0, 0)[0], 0.01);
        assertEquals(before[1], drawnAt(false, 0, 0)[1], 0.01);
    }
}
