/*
 * Robolectric tests that drive the face-change editor through its launch, camera, gallery, save
 * and cancel paths, and check its sample-size helper. editor() and openEditor() start the activity
 * set up with cover_1 as IMAGE_ID, the way a cover tap does. drawn() and RecordingCanvas read back
 * which bitmap the user-photo view paints and with what matrix, and shownBitmap() waits for an
 * ImageView's picture to arrive. MediaProvider is registered under the media authority only by the
 * camera test, so taking a photo has a provider to call. MultiTouchViewTest and ShareActivityTest
 * reuse these helpers.
 */
package com.ralvolin.sexyfacechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FaceChangeActivityTest
{
    /**
     * Keeps the last bitmap drawn and the matrix it was drawn with.
     */
    static class RecordingCanvas extends Canvas
    {
        /**
         * Stays null until some drawBitmap call with a matrix reaches this canvas.
         */
        Bitmap bitmap;
        /**
         * A copy, because MultiTouchView keeps changing its own matrix in place after each draw.
         */
        Matrix matrix;

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint)
        {
            this.bitmap = bitmap;
            this.matrix = new Matrix(matrix);
        }
    }

    /**
     * The device's media provider, as far as taking a camera photo meets it: an app that targets
     * under 30 has its file:// EXTRA_OUTPUT scanned, and the camera app gets the content Uri
     * instead.
     */
    public static class MediaProvider extends ContentProvider
    {
        /**
         * The arg of the last call, which the camera test reads as the path the photo must be
         * written to; static so the test can reach it without the provider instance.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras)
        {
            scanned = arg;
            Bundle out = new Bundle();
            // Answers with a content Uri of id 1 under EXTRA_STREAM, the Uri the camera app
            // receives.
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
            return out;
        }

        @Override
        public boolean onCreate()
        {
            // True reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            return null;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    static RecordingCanvas drawn(View view)
    {
        // view.draw runs the whole draw pass, including onDraw, so the canvas ends up holding the
        // last bitmap painted with a matrix.
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    /**
     * Picasso delivers on the main looper from its own thread, so this idles until it has.
     */
    static Bitmap shownBitmap(ImageView view) throws InterruptedException
    {
        // At most 500 rounds of 10 ms, about five seconds. Sleeping lets the loader thread finish,
        // and idling the looper runs its posted delivery. If nothing arrives, the cast below
        // throws and the test fails.
        for(int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return ((BitmapDrawable)view.getDrawable()).getBitmap();
    }

    static ActivityController<FaceChangeActivity> editor()
    {
        // IMAGE_ID carries a cover drawable id, as MainActivity sends it; setup() takes the
        // activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceChangeActivity.class);
        intent.putExtra("IMAGE_ID", R.drawable.cover_1);
        return Robolectric.buildActivity(FaceChangeActivity.class, intent).setup();
    }

    static FaceChangeActivity openEditor()
    {
        return editor().get();
    }

    private static void assertRowsSwapped(Activity activity)
    {
        // Once a photo is placed, the photo-or-camera row hides and the ok-or-cancel row shows.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_photo_or_camera).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ok_or_cancel).getVisibility());
    }

    @Test
    public void opensFullScreenWithTheChosenCover() throws Exception
    {
        FaceChangeActivity activity = openEditor();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(activity.getSupportActionBar());
        Bitmap cover = shownBitmap((ImageView)activity.findViewById(R.id.imageview_coverphoto));
        // getCreatedFromResId ties the shown bitmap back to the cover_1 resource sent in the
        // intent.
        assertEquals(R.drawable.cover_1, shadowOf(cover).getCreatedFromResId());
        // The banner and the interstitial are each requested from the ads SDK.
        assertEquals(2, ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals("Starting ad request.")).count());
        // Before any photo is chosen, the user-photo view already paints a blank bitmap 10 pixels
        // wide.
        assertEquals(10, drawn(activity.findViewById(R.id.canvas_view_userphoto)).bitmap.getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_photo_or_camera).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ok_or_cancel).getVisibility());
    }

    @Test
    public void cameraPhotoIsPlacedAtTheSampledSize() throws Exception
    {
        // Storage must be mounted, or no capture file can be made on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Calls the editor makes to the media authority now reach MediaProvider.call, which fills
        // in scanned.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ActivityController<FaceChangeActivity> editor = editor();
        FaceChangeActivity activity = editor.get();
        View camera = activity.findViewById(R.id.fab_camera);

        // No camera app: nothing starts.
        camera.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // The PackageManager shadow learns of one activity that handles ACTION_IMAGE_CAPTURE with
        // CATEGORY_DEFAULT, the category an implicit start needs to match.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cameraApp, filter);
        camera.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertTrue(capture.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
        // The path handed to the provider is the file the camera writes, inside a .temp folder on
        // external storage.
        File photo = new File(MediaProvider.scanned);
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".temp"), photo.getParentFile());

        // The camera app writes a 400x300 photo there, sampled by 4, while the system recreates
        // the editor.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        // recreate() rebuilds the activity, so the result reaches a fresh instance; this shows the
        // photo location outlives recreation.
        activity = editor.recreate().get();
        // Null data, because a capture result carries no Intent and the photo is read back from
        // the file.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Bitmap placed = drawn(activity.findViewById(R.id.canvas_view_userphoto)).bitmap;
        // 400 / 4 = 100 and 300 / 4 = 75: the longest side, 400, has three digits, so the sample
        // size is 4.
        assertEquals(100, placed.getWidth());
        assertEquals(75, placed.getHeight());
        assertRowsSwapped(activity);
    }

    @Test
    public void galleryPictureIsPlaced()
    {
        FaceChangeActivity activity = openEditor();
        activity.findViewById(R.id.fab_gallery).performClick();

        // The gallery button asks for any image through ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        // Robolectric's MediaStore gives a 100x100 picture in place of the blank 10x10 one.
        assertEquals(100, drawn(activity.findViewById(R.id.canvas_view_userphoto)).bitmap.getWidth());
        assertRowsSwapped(activity);
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() throws Exception
    {
        FaceChangeActivity activity = openEditor();
        View save = activity.findViewById(R.id.fab_save);
        // The save location: a folder under the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sexy Face Changer");

        // Unmounted storage, then a file in the folder's place: the editor stays, nothing is
        // scanned.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        save.performClick();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder.getParentFile().mkdirs();
        // A plain file where the folder belongs keeps the folder from being made.
        assertTrue(folder.createNewFile());
        save.performClick();
        // Neither failed save starts the share screen or sends a scan broadcast, and the editor
        // stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
        assertFalse(activity.isFinishing());

        // With the blocking file gone, the folder can be created and the save goes through.
        folder.delete();
        save.performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Uri saved = share.getParcelableExtra("IMAGE_AFTER_EDIT");
        File file = new File(saved.getPath());
        assertTrue(file.length() > 0);
        // The file name is IMG_, eight digits, an underscore, six digits and .png.
        assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}\\.png"));
        assertEquals(folder, file.getParentFile());
        // The saved file is announced to the media scanner under the same Uri the share screen
        // gets.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved, scan.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelReturnsToTheCovers()
    {
        FaceChangeActivity activity = openEditor();
        activity.findViewById(R.id.fab_cancel).performClick();

        // Cancel starts the cover screen and closes the editor.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sampleSizeDoublesForEachDigitOfTheLongestSide()
    {
        // Only the bounds fields are set. 9 by 5: the longest side has one digit, giving 1; 4000
        // by 3000: four digits, giving 2 × 2 × 2 = 8.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 9;
        options.outHeight = 5;
        assertEquals(1, FaceChangeActivity.calculateInSampleSize(options));
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(8, FaceChangeActivity.calculateInSampleSize(options));
    }
}
