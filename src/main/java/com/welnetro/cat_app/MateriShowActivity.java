/*
 * Displays one PDF whose address and title arrive as the "Url" and "JudulMateri" extras. The file
 * is fetched by an AsyncTask: doInBackground opens an HTTP connection off the main thread and
 * returns a buffered stream only for a 200 response, and onPostExecute, back on the main thread,
 * hands that stream to the PDFView or shows a toast. An interstitial ad is requested at the same
 * time and shown after four seconds if it has loaded and the screen is not finishing. Unlike the
 * other screens, no theme is read from the session here.
 */
package com.welnetro.cat_app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MateriShowActivity extends AppCompatActivity {
    PDFView pdfView;
    RelativeLayout backBtn;
    String url, judulMateri;
    TextView materiTitle;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materi_show);

        pdfView = findViewById(R.id.pdfViewer);
        backBtn = findViewById(R.id.back_materi_list);
        materiTitle = findViewById(R.id.materi_titles);

        Intent intent = getIntent();
        url = intent.getStringExtra("Url");
        judulMateri = intent.getStringExtra("JudulMateri");

        materiTitle.setText(judulMateri);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only if it loaded within the 4000 ms delay and the activity is
                // still open; a later load is not shown.
                if (!isFinishing() && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }, 4000);

        // Started after pdfView is bound, because onPostExecute uses it once the download
        // finishes.
        new RetrievePdfStream().execute(url);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back leads to the material list, which is reopened without the name and user
                // extras it reads.
                Intent intent = new Intent(MateriShowActivity.this, MateriActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(MateriShowActivity.this, MateriActivity.class));
        finish();
    }

    class RetrievePdfStream extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // A response other than 200 disconnects and leaves the result null, which takes
                // the same path as an IOException and ends in the toast.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The stream stays tied to the open connection and is read only when PDFView
                    // loads it after this method returns.
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            // Receives null when the download failed, which is told instead of loaded.
            if (inputStream == null) {
                Toast.makeText(MateriShowActivity.this, "Materi gagal diunduh, periksa kembali koneksi Anda", Toast.LENGTH_SHORT).show();
                return;
            }
            pdfView.fromStream(inputStream).load();
        }
    }

}
