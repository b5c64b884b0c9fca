/*
 * Shows the saved picture passed from the editor and lets the user send it to another app.
 * onCreate styles the title, frees the editor's static gallery bitmap, reads the picture's
 * location and loads it. The share button sends that location as an image stream.
 */
package com.ralvolin.sexyfacechanger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

public class ShareActivity extends AppCompatActivity
{
    private Uri uri;

    @Bind(R.id.imageview_share)
    ImageView imageview_share;
    @Bind(R.id.btn_others)
    FButton btn_others;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        SpannableString s = new SpannableString(getResources().getString(R.string.app_name));
        s.setSpan(new MainActivity.TypefaceSpan(this, "The Heart Maze Demo.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        // Frees the gallery bitmap the editor kept, since the edited picture is now read from its
        // saved file.
        FaceChangeActivity.clearBitmap();

        uri = getIntent().getParcelableExtra("IMAGE_AFTER_EDIT");

        Picasso.with(this).load(uri).into(imageview_share);
    }

    @OnClick(R.id.btn_others)
    public void shareToOthers()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(shareIntent);
    }

    @Override
    public void onBackPressed()
    {
        // Back requests a garbage collection and then closes this screen directly.
        System.gc();
        finish();
    }
}
