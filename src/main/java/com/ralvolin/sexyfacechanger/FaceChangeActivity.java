/*
 * Runs the face editor. A cover picture fills the screen, and the user places a photo from the
 * camera or the gallery over it. The user then saves the combined view as a PNG and moves to the
 * share screen. onCreate sets up the fullscreen layout, the ads and the click handlers. The camera
 * and gallery buttons start other activities, and onActivityResult loads the returned picture into
 * the pinch widget and swaps the camera/gallery row for the save/cancel row. imageUri is shared by
 * the camera target, the result handler and the saved file, so it is kept across recreation. The
 * gallery bitmap is held in a static field until the share screen frees it.
 */
package com.ralvolin.sexyfacechanger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FaceChangeActivity extends AppCompatActivity
{
    /**
     * Request codes that onActivityResult uses to tell the camera result from the gallery result.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    /**
     * Holds the camera's output location while a capture runs. It is later replaced by the saved
     * PNG's location, which goes to the share screen.
     */
    private Uri imageUri;
    private InterstitialAd mInterstitialAd;

    @Bind(R.id.imageview_coverphoto)
    ImageView imageview_coverphoto;
    @Bind(R.id.canvas_view_userphoto)
    MultiTouchView canvas_view_userphoto;
    @Bind(R.id.rl_editview)
    RelativeLayout rl_editview;

    @Bind(R.id.ll_photo_or_camera)
    LinearLayout ll_photo_or_camera;
    @Bind(R.id.ll_ok_or_cancel)
    LinearLayout ll_ok_or_cancel;
    @Bind(R.id.fab_camera)
    CircleButton fab_camera;
    @Bind(R.id.fab_gallery)
    CircleButton fab_gallery;
    @Bind(R.id.fab_save)
    CircleButton fab_save;
    @Bind(R.id.fab_cancel)
    CircleButton fab_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The camera writes to imageUri, which must outlive a recreation while it runs.
        if(savedInstanceState != null)
            imageUri = savedInstanceState.getParcelable("imageUri");
        // The no-title feature has to be requested before setContentView, and binding needs the
        // inflated layout, so these steps must keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_face_change);
        ButterKnife.bind(this);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Load ad
        AdView mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // The cover is an image resource id passed by the caller. It is -1 when the extra is
        // absent.
        int cover_photo = getIntent().getIntExtra("IMAGE_ID", -1);

        Picasso.with(this).load(cover_photo).into(imageview_coverphoto);


        // A blank 10x10 bitmap gives the pinch widget something to hold until a real photo arrives
        // through onActivityResult.
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(10, 10, conf);
        canvas_view_userphoto.setPinchWidget(bmp);

        // Prepare InterstitialAd
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                // Loading a fresh interstitial each time one closes keeps one ready for the next
                // save or cancel tap.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        // ---------- camera ----------
        fab_camera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Initiate camera
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no camera app can handle the intent, the tap does nothing.
                if(takePictureIntent.resolveActivity(getPackageManager()) != null)
                {
                    File photoFile = null;
                    try
                    {
                        // The empty temp file is created only to reserve a unique name under the
                        // hidden .temp folder, and it is deleted right away so the camera can
                        // write the image at that path. A null result means external storage is
                        // not mounted, and then no capture starts.
                        photoFile = createTemporaryFile("picture", ".jpg");
                        if(photoFile != null)
                            photoFile.delete();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    if(photoFile != null)
                    {
                        // Stored before launch because the capture result carries no location;
                        // onActivityResult reads it back from here.
                        imageUri = Uri.fromFile(photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            }
        });
        // ---------- gallery ----------
        fab_gallery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, REQUEST_PICK_IMAGE);
            }
        });

        // ----------save------------
        fab_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // show interstital ad
                if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();

                Intent intent_share_activity = new Intent(FaceChangeActivity.this, ShareActivity.class);

                // ----step0: prepare file path ----
                rl_editview.buildDrawingCache();

                // After the drawing cache of the whole edit area is built, this crops it to the
                // cover image's rectangle. It uses the cover's left and top offsets and its size,
                // so only the area the cover occupies is saved.
                Bitmap bm = Bitmap.createBitmap(rl_editview.getDrawingCache(),
                        imageview_coverphoto.getLeft(),
                        imageview_coverphoto.getTop(),
                        imageview_coverphoto.getWidth(),
                        imageview_coverphoto.getHeight());

                // A null file means storage is not mounted or the folder could not be made, and
                // the user stays in the editor.
                File mediaFile = getOutputMediaFile();
                if(mediaFile == null)
                {
                    Toast.makeText(FaceChangeActivity.this, "Failed to save", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Replaces the camera location, so the media scan and the share screen both use
                // the saved PNG.
                imageUri = Uri.fromFile(mediaFile);

                // ---- step1: save image into file ----
                FileOutputStream fos = null;
                try
                {
                    fos = new FileOutputStream(mediaFile);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // ---- step3: release memory -----
                    bm.recycle();
                }
                catch (Exception e)
                {
                    // A failed write stays in the editor: nothing is scanned or shared.
                    e.printStackTrace();
                    bm.recycle();
                    try { if(fos != null) fos.close(); }
                    catch (IOException ignored) { }
                    Toast.makeText(FaceChangeActivity.this, "Failed to save", Toast.LENGTH_SHORT).show();
                    return;
                }

                // ----- step2: media scan -----
                galleryAddPic();

                // The share screen reads this key. The editor then finishes so it is not left
                // behind the share screen.
                intent_share_activity.putExtra("IMAGE_AFTER_EDIT", imageUri);

                startActivity(intent_share_activity);
                FaceChangeActivity.this.finish();
            }
        });

        fab_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // show interstital ad
                if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();

                // Cancel opens MainActivity and closes the editor, dropping any placement in
                // progress.
                Intent intent_main_activity = new Intent(FaceChangeActivity.this, MainActivity.class);
                startActivity(intent_main_activity);
                FaceChangeActivity.this.finish();
            }
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Paired with the restore at the top of onCreate under the same key.
        outState.putParcelable("imageUri", imageUri);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing, and both button rows stay as they were.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
                case REQUEST_IMAGE_CAPTURE:
                    getContentResolver().notifyChange(imageUri, null);
                    try
                    {
                        // Decodes at reduced size from imageUri, which was set before the camera
                        // started. An exception here leaves the widget's current bitmap untouched
                        // and only shows a toast.
                        canvas_view_userphoto.setPinchWidget(decodeSampledBitmapFromUri(imageUri));
                    } catch (Exception e)
                    {
                        Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_PICK_IMAGE:
                    Uri galleryUri = data.getData();
                    getContentResolver().notifyChange(galleryUri, null);
                    try
                    {
                        // The gallery picture is loaded at full size and kept in the static field,
                        // so ShareActivity can free it through clearBitmap.
                        mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), galleryUri);
                        canvas_view_userphoto.setPinchWidget(mBitmap);
                    } catch (Exception e)
                    {
                        Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            // Any successful result switches from the choose-photo buttons to the save/cancel
            // buttons, including one with an unknown request code.
            ll_photo_or_camera.setVisibility(View.GONE);
            ll_ok_or_cancel.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Touch to move, resize or rotate photo", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns a new empty file inside .temp on external storage, with a unique name built from
     * part and ext. It makes that folder when needed and returns null when storage is not mounted.
     */
    private File createTemporaryFile(String part, String ext) throws IOException
    {
        File tempDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            tempDir = Environment.getExternalStorageDirectory();
            tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");
        } else
        {
            Log.e("Sexy Face Changer", "success");
            return null;
        }
        if (!tempDir.exists())
        {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }
    /**
     * Builds a PNG path, without creating the file, in a "Sexy Face Changer" folder under the
     * public Pictures directory. It makes that folder first if needed, and returns null if storage
     * is not mounted or the folder cannot be made.
     */
    private static File getOutputMediaFile()
    {
        File mediaStorageDir;
        File mediaFile;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sexy Face Changer");
        } else
        {
            Log.e("Sexy Face Changer", "success");
            return null;
        }
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists())
        {
            if (!mediaStorageDir.mkdirs())
            {
                Log.e("Sexy Face Changer", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // The name is IMG_ plus the local time to the second, so two saves within the same second
        // get the same name.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png");
        return mediaFile;
    }
    /**
     * Asks the media scanner to index the file at imageUri so gallery apps list it. This has to
     * run after the PNG is written.
     */
    private void galleryAddPic()
    {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        this.sendBroadcast(mediaScanIntent);
    }
    /**
     * Decodes in two passes. The first reads only the image's width and height into options, which
     * sets the sample size, and the second decodes the pixels at that size. The stream is opened
     * twice because the bounds pass consumes the first one.
     */
    public Bitmap decodeSampledBitmapFromUri(Uri uri)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        InputStream boundsStream = null;
        try { boundsStream = getContentResolver().openInputStream(uri); }
        catch (FileNotFoundException e) { e.printStackTrace(); }

        BitmapFactory.decodeStream(boundsStream, null, options);
        try { if(boundsStream != null) boundsStream.close(); }
        catch (IOException e) { e.printStackTrace(); }

        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;

        InputStream pixelsStream = null;

        try { pixelsStream = getContentResolver().openInputStream(uri); }
        catch (FileNotFoundException e) { e.printStackTrace(); }

        Bitmap bitmap = BitmapFactory.decodeStream(pixelsStream, null, options);
        try { if(pixelsStream != null) pixelsStream.close(); }
        catch (IOException e) { e.printStackTrace(); }
        return bitmap;
    }
    /**
     * Starts at 1 and doubles once for each decimal digit of the longer side after the first. For
     * a 4000x3000 image, maxSize goes 4000, 400, 40, 4 over three passes, giving 8. A longer side
     * under 10, or a zero or negative size from a failed bounds read, gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options)
    {
        final int originalHeight = options.outHeight;
        final int originalWidth = options.outWidth;

        int maxSize = Math.max(originalHeight, originalWidth);
        int inSampleSize = 1;

        // Double the sample size for every decimal digit of the longest side
        while(maxSize/10 != 0)
        {
            maxSize /= 10;
            inSampleSize *= 2;
        }
        Log.e("" + originalHeight, "" + originalWidth);
        Log.e("inSampleSize", "" + inSampleSize);
        return inSampleSize;
    }
    /**
     * Loads the next interstitial. The listener set in onCreate calls this again after each close.
     */
    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * Recycles and drops the static gallery bitmap. Calling it when nothing is held does nothing.
     */
    public static void clearBitmap()
    {
        if(null != mBitmap)
        {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Static, so the bitmap outlives this activity until clearBitmap runs.
     */
    private static Bitmap mBitmap;
}
