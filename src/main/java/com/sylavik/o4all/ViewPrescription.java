/*
 * Displays a prescription image from the path or URL passed in the "imagePath" extra inside a
 * zoomable TouchImageView. Glide loads the bitmap asynchronously, and the image stays hidden with
 * a progress spinner shown until the load either succeeds or fails. On failure the bundled
 * no_image drawable is decoded and shown, so the spinner is always replaced by some image.
 */
package com.sylavik.o4all;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.sylavik.o4all.custom.TouchImageView;

public class ViewPrescription extends AppCompatActivity {

    ProgressBar progress;
    TouchImageView imgPrescription;
    String imagePath="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_prescription);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_arrow);
        getSupportActionBar().setTitle("View Prescription");

        imgPrescription=(TouchImageView)findViewById(R.id.imgPrescription);
        progress=(ProgressBar)findViewById(R.id.progress);

        // The image is hidden until Glide delivers a result, so the placeholder only appears once
        // the view is shown.
        imgPrescription.setVisibility(View.GONE);
        imagePath=getIntent().getStringExtra("imagePath");
        progress.setVisibility(View.VISIBLE);
        Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .placeholder(R.drawable.no_image)
                .into(new BitmapImageViewTarget(imgPrescription) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        imgPrescription.setImageBitmap(resource);
                        if (resource == null) {
                            return;
                        }
                        imgPrescription.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Log.d("Failed ","Failed to load");
                        Bitmap bitmap128 = BitmapFactory.decodeResource(getResources(), R.drawable.no_image);
                        imgPrescription.setImageBitmap(bitmap128);
                        imgPrescription.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }

                });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen; other items fall through to the default
        // handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
