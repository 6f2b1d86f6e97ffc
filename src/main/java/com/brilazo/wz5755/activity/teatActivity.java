/*
 * Shows a single layout whose image view Picasso fills from a fixed remote image address, loading
 * it in the background and setting it once it has been fetched.
 */
package com.brilazo.wz5755.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.brilazo.wz5755.R;
import com.squareup.picasso.Picasso;

public class teatActivity extends AppCompatActivity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teat);
        imageView = (ImageView) findViewById(R.id.image);

        Picasso.with(this)
                .load("http://cdn.example/uploads/201602/14567272481887203.png")
                .into(imageView);
    }
}
