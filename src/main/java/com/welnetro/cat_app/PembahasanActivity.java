/*
 * Shows the worked answers for one exercise. The exercise id, the user's answers, and the user's
 * name and id arrive as intent extras. The questions are read once from the
 * Soal/<idLatihan>/dataSoal node and handed, with the answers, to PembahasanAdapter in a vertical
 * RecyclerView. Both the on-screen back control and the system back key open SoalListActivity with
 * the name and user id, then close this screen. An interstitial ad is requested on creation and
 * shown at most once after a delay.
 */
package com.welnetro.cat_app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.cat_app.Adapter.PembahasanAdapter;
import com.welnetro.cat_app.Model.Soals;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class PembahasanActivity extends AppCompatActivity {
    private ArrayList<Soals> pembahasanArrayList;
    private String idLatihan, idUser, namaLengkap;
    private DatabaseReference databaseReference;
    private PembahasanAdapter pembahasanAdapter;
    private RecyclerView recyclerView;
    /**
     * The answers come from the "Array" extra and go to the adapter unchanged; this class never
     * reads them itself.
     */
    private String[] ArrayJawaban;
    private RelativeLayout back;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembahasan);

        recyclerView = findViewById(R.id.recyclerPembahasan);
        back = findViewById(R.id.back_from_pembahasan);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty and is filled only inside the database callback, so the
        // RecyclerView has no adapter until the read returns.
        pembahasanArrayList = new ArrayList<>();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back starts a new SoalListActivity rather than returning to an earlier
                // one, so the namaLengkap and idUser received here are passed on; finish() then
                // removes this screen from the stack.
                Intent intent = new Intent(PembahasanActivity.this, SoalListActivity.class);
                intent.putExtra("namaLengkap", namaLengkap);
                intent.putExtra("idUser", idUser);
                startActivity(intent);
                finish();
            }
        });

        Intent intent            = getIntent();
        ArrayJawaban             = intent.getStringArrayExtra("Array");
        idLatihan                = intent.getStringExtra("idLatihan");
        idUser                   = intent.getStringExtra("idUser");
        namaLengkap              = intent.getStringExtra("namaLengkap");
        databaseReference        = FirebaseDatabase.getInstance().getReference("Soal").child(idLatihan).child("dataSoal");

        // A single-value listener reads the questions once, so later changes in the database do
        // not update the list.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Items are added in the order the snapshot delivers its children. The adapter
                // receives this list together with ArrayJawaban.
                for (DataSnapshot snapshot1 : snapshot.getChildren()){
                    Soals soals = snapshot1.getValue(Soals.class);
                    pembahasanArrayList.add(soals);
                }
                pembahasanAdapter = new PembahasanAdapter(PembahasanActivity.this, pembahasanArrayList, ArrayJawaban);
                recyclerView.setAdapter(pembahasanAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On failure only a toast is shown and the list stays empty.
                Toast.makeText(PembahasanActivity.this, "Data gagal dimuat, periksa kembali koneksi Anda", Toast.LENGTH_SHORT).show();
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // The ad shows only if it has finished loading within 4000 ms and the screen is still open.
        // If it loads later, it is never shown on this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isFinishing() keeps the ad from opening if the user already left through either
                // back path during the delay.
                if (!isFinishing() && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }, 4000);
    }

    @Override
    public void onBackPressed() {
        // Same steps as the on-screen back control, so both exits behave alike.
        Intent intent = new Intent(PembahasanActivity.this, SoalListActivity.class);
        intent.putExtra("namaLengkap", namaLengkap);
        intent.putExtra("idUser", idUser);
        startActivity(intent);
        finish();
    }
}
