/*
 * Robolectric tests for the cover screen and its TypefaceSpan. One starts MainActivity from the
 * package's launcher intent, taps each cover and checks that the intent it starts carries the
 * drawable that cover shows. The other applies the span to a measuring paint and a drawing paint
 * and checks both get the asset font.
 */
package com.ralvolin.sexyfacechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherCoversOpenTheEditorWithTheirDrawable()
    {
        // Resolved from the manifest, so this also checks that MainActivity is the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        int[] sent = new int[2];
        int[] covers = {R.id.imageview_cover_1, R.id.imageview_cover_2};
        for(int i = 0; i < covers.length; i++)
        {
            ImageView cover = activity.findViewById(covers[i]);
            cover.performClick();
            Intent editor = shadowOf(activity).getNextStartedActivity();
            assertEquals(FaceChangeActivity.class.getName(), editor.getComponent().getClassName());
            sent[i] = editor.getIntExtra("IMAGE_ID", -1);
            // The id sent must be the very drawable the tapped cover shows.
            assertEquals(shadowOf(cover.getDrawable()).getCreatedFromResId(), sent[i]);
        }
        // Different covers must open the editor with different pictures.
        assertNotEquals(sent[0], sent[1]);
    }

    @Test
    public void typefaceSpanMeasuresAndDrawsInTheAssetFont()
    {
        // The font is loaded from the app's assets by file name.
        MainActivity.TypefaceSpan span = new MainActivity.TypefaceSpan(context, "The Heart Maze Demo.ttf");
        TextPaint measured = new TextPaint();
        TextPaint drawn = new TextPaint();
        span.updateMeasureState(measured);
        span.updateDrawState(drawn);
        // Both paints must carry the asset font, whose family name ends with its file name.
        for(TextPaint paint : new TextPaint[] {measured, drawn})
            assertTrue(shadowOf(paint.getTypeface()).getFontDescription().getFamilyName().endsWith("The Heart Maze Demo.ttf"));
    }
}
