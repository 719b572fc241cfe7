/*
 * Shows three scores passed in by the launching screen, labels them "Lulus" or "Belum Lulus" from
 * fixed minimums, and writes scores, label and identifiers to the realtime database under
 * NilaiUser, keyed by user id and then exercise id. An interstitial ad is requested alongside and
 * may appear four seconds later. The answer array and identifiers are held in fields so the
 * discussion button can forward them to PembahasanActivity. Both buttons and the back key start
 * the next screen and then finish this one, so it does not stay behind in the back stack.
 */
package com.welnetro.cat_app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnetro.cat_app.Model.Nilai;
import com.welnetro.cat_app.Model.Session;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.FirebaseDatabase;

public class HasilMengerjakanActivity extends AppCompatActivity {
    TextView nilaiTwk, nilaiTiu, nilaiTkp;
    int nTwk, nTiu, nTkp;
    RelativeLayout pembahasanBtn, kembaliMenuUtama;
    String[] ArrayJawaban;
    String idLatihan, namaLengkap, keterangan, idUser;
    private InterstitialAd interstitialAd;
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // The theme has to be set before setContentView so the layout inflates with it; any stored
        // value other than "darkMode" falls back to dayMode.
        if ("darkMode".equals(session.getModeTheme())) {
            setTheme(R.style.darkMode);
        } else if ("dayMode".equals(session.getModeTheme())) {
            setTheme(R.style.dayMode);
        } else {
            setTheme(R.style.dayMode);
        }
        setContentView(R.layout.activity_hasil_mengerjakan);

        nilaiTwk = findViewById(R.id.nilai_twk);
        nilaiTiu = findViewById(R.id.nilai_tiu);
        nilaiTkp = findViewById(R.id.nilai_tkp);
        pembahasanBtn = findViewById(R.id.pembahasan_btn);
        kembaliMenuUtama = findViewById(R.id.kembali_ke_list_btn);

        Intent intent = getIntent();
        // A missing score extra reads as 0, which can never reach a minimum, so the label becomes
        // "Belum Lulus".
        nTwk = intent.getIntExtra("nilaiTwk", 0);
        nTiu = intent.getIntExtra("nilaiTiu", 0);
        nTkp = intent.getIntExtra("nilaiTkp", 0);
        ArrayJawaban = intent.getStringArrayExtra("Array");

        // All three minimums must hold at once: 75, 80, 143 gives "Lulus", while 74, 100, 200
        // gives "Belum Lulus" because the first score is below 75.
        if (nTwk >= 75 && nTiu >= 80 && nTkp >= 143) {
            keterangan = "Lulus";
        } else {
            keterangan = "Belum Lulus";
        }

        idLatihan = intent.getStringExtra("idLatihan");
        namaLengkap = intent.getStringExtra("namaLengkap");
        idUser = intent.getStringExtra("idUser");

        nilaiTwk.setText(String.valueOf(nTwk));
        nilaiTiu.setText(String.valueOf(nTiu));
        nilaiTkp.setText(String.valueOf(nTkp));

        // setValue replaces whatever is stored at this path, so a repeated attempt at the same
        // exercise overwrites the earlier result instead of adding a second one.
        FirebaseDatabase.getInstance().getReference("NilaiUser").child(idUser).child(idLatihan).setValue(new Nilai(idLatihan, idUser, namaLengkap, keterangan, nTwk, nTiu, nTkp));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        final Handler handler = new Handler();
        // The ad appears only if it finished loading within 4000 ms and the screen is still open;
        // a later load is never shown here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }, 4000);

        pembahasanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HasilMengerjakanActivity.this, PembahasanActivity.class);
                // The same "Array" key the answers arrived under is reused when forwarding them.
                intent.putExtra("Array", ArrayJawaban);
                intent.putExtra("idLatihan", idLatihan);
                intent.putExtra("namaLengkap", namaLengkap);
                intent.putExtra("idUser", idUser);
                startActivity(intent);
                // Finishing here means that going back from the discussion screen does not return
                // to this result screen.
                finish();
            }
        });

        kembaliMenuUtama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HasilMengerjakanActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The back key leads to the main menu instead of returning to the screen that launched
        // this one.
        startActivity(new Intent(HasilMengerjakanActivity.this, MainActivity.class));
        finish();
    }
}
