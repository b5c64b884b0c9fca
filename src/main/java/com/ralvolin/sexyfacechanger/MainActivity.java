package com.ralvolin.sexyfacechanger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;

/**
 * Launcher screen that shows the cover pictures. Tapping one opens FaceChangeActivity with that
 * cover's drawable id as IMAGE_ID.
 */
public class MainActivity extends AppCompatActivity
{
    // Each cover view and the drawable it shows, in the same order.
    private static final int[] COVER_VIEWS = {R.id.imageview_cover_1, R.id.imageview_cover_2};
    private static final int[] COVER_PHOTOS = {R.drawable.cover_1, R.drawable.cover_2};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        for(int i = 0; i < COVER_VIEWS.length; i++)
        {
            final int cover_photo = COVER_PHOTOS[i];
            findViewById(COVER_VIEWS[i]).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent_face_change = new Intent(MainActivity.this, FaceChangeActivity.class);
                    intent_face_change.putExtra("IMAGE_ID", cover_photo);
                    startActivity(intent_face_change);
                }
            });
        }
    }

    /**
     * Measures and draws its text in the typeface loaded from the app's assets under the given
     * name.
     */
    public static class TypefaceSpan extends MetricAffectingSpan
    {
        private final Typeface mTypeface;

        public TypefaceSpan(Context context, String typefaceName)
        {
            mTypeface = Typeface.createFromAsset(context.getAssets(), typefaceName);
        }

        @Override
        public void updateMeasureState(TextPaint p)
        {
            p.setTypeface(mTypeface);
        }

        @Override
        public void updateDrawState(TextPaint tp)
        {
            tp.setTypeface(mTypeface);
        }
    }
}
