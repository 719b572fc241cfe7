/*
 * Shows the words stored under one child of the "MateriKhusus" node, named by the "judulMateri"
 * extra that also becomes the screen title. onCreate reads that node once, takes the kata field of
 * each child, sorts the words with SortArrayListAscendingDescending and hands the result to a
 * fresh SinonimAntonimAdapter. Tapping the search icon swaps the title for a text field. Every
 * change to that field reads the node again and rebuilds the adapter, with every word when the
 * field is empty or only the words containing the typed text otherwise. Back, on screen or from
 * the system, opens MateriActivity and closes this screen.
 */
package com.welnetro.cat_app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.cat_app.Adapter.SinonimAntonimAdapter;
import com.welnetro.cat_app.Model.Session;
import com.welnetro.cat_app.Model.SinonimAntonim;
import com.welnetro.cat_app.Model.SortArrayListAscendingDescending;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class SinonimAntonimActivity extends AppCompatActivity{

    /**
     * Unsorted words from the most recent read; each read assigns a new list instead of clearing
     * this one.
     */
    private ArrayList<String> sinonimAntonimArrayList;
    /**
     * List returned by sortAscending for the latest read; this, not the unsorted list, is what the
     * adapter displays.
     */
    private ArrayList<String> sinonimAntonimTerurut;
    private SinonimAntonimAdapter sinonimAntonimAdapter;
    private RecyclerView recyclerView;
    private EditText searchTypeAntonimSinonim;
    private ImageView buttonSearchSinonimAntonim;
    private RelativeLayout back;
    /**
     * Both the title text and the child key under "MateriKhusus", since both come from the same
     * extra.
     */
    String sinonimApaAntonim;
    private DatabaseReference reference;
    private TextView sinonimAntonimTitle;
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // The theme is set before setContentView so the inflated views use it; any saved value
        // other than "darkMode", including none, ends in dayMode.
        if ("darkMode".equals(session.getModeTheme())) {
            setTheme(R.style.darkMode);
        } else if ("dayMode".equals(session.getModeTheme())) {
            setTheme(R.style.dayMode);
        } else {
            setTheme(R.style.dayMode);
        }

        setContentView(R.layout.activity_sinonim_antonim);
        recyclerView = findViewById(R.id.recycler_sinonim_antonim);
        sinonimAntonimTitle = findViewById(R.id.sinonim_antonim_title);
        searchTypeAntonimSinonim = findViewById(R.id.search_type_antonim_sinonim);
        buttonSearchSinonimAntonim = findViewById(R.id.search_btn_sinonim_antonim);
        back = findViewById(R.id.back_from_sinonim_antonim);

        // The launching intent is expected to carry this extra; its value is used both as the
        // visible title and as the database path segment below.
        sinonimApaAntonim = getIntent().getStringExtra("judulMateri");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        sinonimAntonimTitle.setText(sinonimApaAntonim);

        // Starts a new MateriActivity and finishes this one, rather than popping back to whatever
        // launched this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SinonimAntonimActivity.this, MateriActivity.class);
                startActivity(intent);
                finish();
            }
        });

        reference = FirebaseDatabase.getInstance().getReference("MateriKhusus")
                .child(sinonimApaAntonim);
        // A single-value read delivers the whole node once and then detaches, so later database
        // changes are not pushed here; only the search watcher below triggers another read.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Starting from a new list keeps words from an earlier read from being added
                // twice.
                sinonimAntonimArrayList = new ArrayList<>();
                for (DataSnapshot snapshot1 : snapshot.getChildren()){
                    SinonimAntonim sa = snapshot1.getValue(SinonimAntonim.class);
                    String namaKata = sa.getKata();
                    sinonimAntonimArrayList.add(namaKata);
                }
                SortArrayListAscendingDescending sort = new SortArrayListAscendingDescending(sinonimAntonimArrayList);
                sinonimAntonimTerurut = sort.sortAscending();
                // A new adapter is built on every read and replaces the previous one on the
                // RecyclerView, rather than updating it in place.
                sinonimAntonimAdapter = new SinonimAntonimAdapter(SinonimAntonimActivity.this, sinonimAntonimTerurut);
                recyclerView.setAdapter(sinonimAntonimAdapter);

            }

            // A failed read leaves whatever list is already showing and says so.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(SinonimAntonimActivity.this, "Data gagal dimuat, periksa kembali koneksi Anda", Toast.LENGTH_SHORT).show();
            }
        });

        buttonSearchSinonimAntonim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reveals the search field; nothing in this class hides it again or brings
                // the title back.
                searchTypeAntonimSinonim.setVisibility(View.VISIBLE);
                buttonSearchSinonimAntonim.setVisibility(View.INVISIBLE);
                sinonimAntonimTitle.setVisibility(View.INVISIBLE);
            }
        });

        searchTypeAntonimSinonim.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field, for example after deleting the last character, takes this branch
                // and reloads every word so the full list returns.
                if (TextUtils.isEmpty(searchTypeAntonimSinonim.getText())){
                    reference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            sinonimAntonimArrayList = new ArrayList<>();
                            for (DataSnapshot snapshot1 : snapshot.getChildren()){
                                SinonimAntonim sa = snapshot1.getValue(SinonimAntonim.class);
                                String namaKata = sa.getKata();
                                sinonimAntonimArrayList.add(namaKata);
                            }
                            SortArrayListAscendingDescending sort = new SortArrayListAscendingDescending(sinonimAntonimArrayList);
                            sinonimAntonimTerurut = sort.sortAscending();
                            sinonimAntonimAdapter = new SinonimAntonimAdapter(SinonimAntonimActivity.this, sinonimAntonimTerurut);
                            recyclerView.setAdapter(sinonimAntonimAdapter);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            Toast.makeText(SinonimAntonimActivity.this, "Data gagal dimuat, periksa kembali koneksi Anda", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    // Each text change starts its own read of the whole node; filtering happens on
                    // the device in the loop below, not in a database query.
                    reference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            sinonimAntonimArrayList = new ArrayList<>();
                            for (DataSnapshot snapshot1 : snapshot.getChildren()){
                                SinonimAntonim sa = snapshot1.getValue(SinonimAntonim.class);
                                String namaKata = sa.getKata();
                                // Both sides are lowercased, so typing "BA" keeps "Abadi" because
                                // "abadi" contains "ba". The field text is read when the data
                                // arrives, so it is whatever the field holds at that moment.
                                if (namaKata.toLowerCase().contains(searchTypeAntonimSinonim.getText()
                                        .toString().toLowerCase())){
                                    sinonimAntonimArrayList.add(namaKata);
                                }
                            }
                            SortArrayListAscendingDescending sort = new SortArrayListAscendingDescending(sinonimAntonimArrayList);
                            sinonimAntonimTerurut = sort.sortAscending();
                            sinonimAntonimAdapter = new SinonimAntonimAdapter(SinonimAntonimActivity.this, sinonimAntonimTerurut);
                            recyclerView.setAdapter(sinonimAntonimAdapter);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            Toast.makeText(SinonimAntonimActivity.this, "Data gagal dimuat, periksa kembali koneksi Anda", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back does the same as the on-screen back area: open MateriActivity and finish.
        Intent intent = new Intent(SinonimAntonimActivity.this, MateriActivity.class);
        startActivity(intent);
        finish();
    }
}
