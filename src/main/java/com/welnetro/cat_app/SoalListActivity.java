/*
 * Lists the practice entries stored under the "Soal" node, with a banner ad and a notice shown
 * when there is no connection. onCreate applies the saved theme, reads the user's name and id from
 * the launching intent, requests an ad into the layout's AdView and reads "Soal" once, turning
 * each child into an IdLatihan. After every child is added, the list and the two intent values go
 * together to LatihanAdapter. A one-time connectivity check decides whether the no-internet panel
 * shows. Back, on screen or from the system, opens MainActivity and closes this screen.
 */
package com.welnetro.cat_app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.cat_app.Adapter.LatihanAdapter;
import com.welnetro.cat_app.Model.IdLatihan;
import com.welnetro.cat_app.Model.Session;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class SoalListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LatihanAdapter latihanAdapter;
    private DatabaseReference databaseReference;
    private ArrayList<IdLatihan> soalsArrayList;
    private RelativeLayout backBtn;
    /**
     * Taken from the "namaLengkap" and "idUser" extras and passed on to LatihanAdapter as they
     * are; this class does nothing else with them.
     */
    private String namalengkap;
    private String idUser;
    private LinearLayout noKoneksi;
    private ImageView noInternet;
    private Session session;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // Set before setContentView so the layout inflates with it; any other saved value, or
        // none, falls back to dayMode.
        if ("darkMode".equals(session.getModeTheme())) {
            setTheme(R.style.darkMode);
        } else if ("dayMode".equals(session.getModeTheme())) {
            setTheme(R.style.dayMode);
        } else {
            setTheme(R.style.dayMode);
        }

        setContentView(R.layout.activity_soal_list);
        Intent intent = getIntent();
        namalengkap = intent.getStringExtra("namaLengkap");
        idUser = intent.getStringExtra("idUser");
        recyclerView = findViewById(R.id.recyclerLatihan);
        backBtn = findViewById(R.id.back_main_menu);
        noKoneksi = findViewById(R.id.no_internet);
        noInternet = findViewById(R.id.no_wifi_image_soal);
        adView = findViewById(R.id.adView_soal);

        //Iklan dengan AdMob

        AdView bannerView = new AdView(this);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Initialization gets an empty callback, and the ad below is requested straight away
        // rather than from inside that callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest iklanSoal = new AdRequest.Builder().build();
        // The request goes to the AdView declared in the layout.
        adView.loadAd(iklanSoal);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SoalListActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created before the read so the callback only appends to it; with a single read the list
        // is filled at most once per onCreate.
        soalsArrayList = new ArrayList<>();
        databaseReference = FirebaseDatabase.getInstance().getReference("Soal");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot snapshot1 : snapshot.getChildren()){
                    IdLatihan idLatihan = snapshot1.getValue(IdLatihan.class);
                    soalsArrayList.add(idLatihan);
                }
                // Built after the loop, so the adapter receives the complete list in the order the
                // children came back.
                latihanAdapter = new LatihanAdapter(SoalListActivity.this, soalsArrayList, namalengkap, idUser);
                recyclerView.setAdapter(latihanAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(SoalListActivity.this, "Data gagal dimuat, periksa kembali koneksi Anda", Toast.LENGTH_SHORT).show();
            }
        });

        // Checked once at creation: the panel does not change if the connection later comes or
        // goes, and the Firebase read above has been issued either way.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            boolean isWifiConn = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            boolean isMobileConn = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;

            // A connected network of another type leaves the panel as the layout sets it;
            // INVISIBLE hides the panel but keeps its space in the layout.
            if (isWifiConn || isMobileConn) {
                noKoneksi.setVisibility(View.INVISIBLE);
            }

        } else {
            noKoneksi.setVisibility(View.VISIBLE);
            // The image follows the theme; with no saved theme value neither branch runs and the
            // layout's own image stays.
            if ("darkMode".equals(session.getModeTheme())) {
                noInternet.setImageResource(R.drawable.no_wifi);
            } else if ("dayMode".equals(session.getModeTheme())) {
                noInternet.setImageResource(R.drawable.no_wifi_day);
            }
        }

    }

    /**
     * Removing the adapter recycles every row, which detaches the rows' score listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recyclerView.setAdapter(null);
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the on-screen back button: open MainActivity and finish this
        // screen.
        Intent intent = new Intent(SoalListActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
