/*
 * Robolectric test that follows a picture from the editor to the share screen. A gallery pick is
 * placed and saved, and the intent the editor starts is used to build ShareActivity. The test
 * checks the styled action-bar title, that the placed photo was recycled, and that the saved
 * picture is shown. It then checks that two taps on the others button start a single send of the
 * saved Uri, and that back closes the screen.
 */
package com.ralvolin.sexyfacechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest
{
    @Test
    public void showsTheSavedPictureAndSharesItOnce() throws Exception
    {
        // A gallery picture is edited and saved, as a user would.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FaceChangeActivity editor = FaceChangeActivityTest.openEditor();
        editor.findViewById(R.id.fab_gallery).performClick();
        // The pick intent is answered with a media content Uri, as a gallery app would answer it.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Kept so the test can later see that saving recycled this bitmap.
        Bitmap gallery = FaceChangeActivityTest.drawn(editor.findViewById(R.id.canvas_view_userphoto)).bitmap;
        editor.findViewById(R.id.fab_save).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        // The saved file's Uri, which the share intent must send on unchanged.
        Uri saved = intent.getParcelableExtra("IMAGE_AFTER_EDIT");

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        Spanned title = (Spanned)activity.getSupportActionBar().getTitle();
        assertEquals("Sexy Face Changer", title.toString());
        // Exactly one TypefaceSpan covers the title.
        assertEquals(1, title.getSpans(0, title.length(), MainActivity.TypefaceSpan.class).length);
        assertTrue(gallery.isRecycled());
        assertNotNull(FaceChangeActivityTest.shownBitmap((ImageView)activity.findViewById(R.id.imageview_share)));

        View others = activity.findViewById(R.id.btn_others);
        others.performClick();
        // A second tap must not start a second send; the null check below proves only one started.
        others.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back closes the share screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
