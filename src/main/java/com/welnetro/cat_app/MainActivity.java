/*
 * Home screen that applies the stored theme and sends the user to registration unless the session
 * status equals "SudahLogin". For a logged-in user it shows the stored name and reads the phone
 * number once from Users/<uid>. It also reads the version record at ApkVersionUpdate, compares it
 * with a fixed local string, and shows an update notice plus a button that opens the record's url.
 * The theme switch stores the choice and restarts this activity so onCreate applies it. The menu
 * buttons pass the name and uid on and finish this screen, and logout signs out of Firebase Auth
 * and resets the session.
 */
package com.welnetro.cat_app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welnetro.cat_app.Model.LastVersion;
import com.welnetro.cat_app.Model.Session;
import com.welnetro.cat_app.Model.Users;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MainActivity extends AppCompatActivity {
    private TextView namaLengkap, nomorTelpon, logoutBtn, updateNotif, updateButton;
    private Session session;
    private Users users;
    private ImageButton SoalBtn;
    private ImageButton MateriBtn;
    private DatabaseReference reference;
    private String nama, Uid;
    private Switch switchTheme;
    private ImageView background1;
    private RelativeLayout background2;
    /**
     * Compared with the database value by plain string equality, so any difference counts as an
     * update: both "1.5" and "1.3" differ from "1.4" and show the notice.
     */
    private String version = "1.4";
    /**
     * Session status meaning logged in; any other value, including the "Belum Login" written on
     * logout, leads to registration.
     */
    private String StatusLogin = "SudahLogin";
    private LastVersion lastVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // Any stored value other than "darkMode" gives dayMode; this must run before
        // setContentView.
        if ("darkMode".equals(session.getModeTheme())) {
            setTheme(R.style.darkMode);
        } else if ("dayMode".equals(session.getModeTheme())) {
            setTheme(R.style.dayMode);
        } else {
            setTheme(R.style.dayMode);
        }
        setContentView(R.layout.activity_main);

        namaLengkap = findViewById(R.id.nama_lengkap);
        nomorTelpon = findViewById(R.id.nomor_telpon);
        SoalBtn = findViewById(R.id.soal_btn);
        MateriBtn = findViewById(R.id.materi_btn);
        logoutBtn = findViewById(R.id.logout_btn);
        background1 = findViewById(R.id.background_1);
        background2 = findViewById(R.id.backgound_2);
        switchTheme = findViewById(R.id.switch_mode_theme_main);
        updateNotif = findViewById(R.id.update_notif);
        updateButton = findViewById(R.id.update_button);

        if ("darkMode".equals(session.getModeTheme())) {
            background1.setImageResource(R.drawable.backgorund_layout_1);
            background2.setBackgroundResource(R.drawable.background_2);
            // The switch state is set before its listener is attached below, so this call cannot
            // trigger a restart.
            switchTheme.setChecked(true);
        } else {
            background1.setImageResource(R.drawable.background_layout_1_day_mode);
            background2.setBackgroundResource(R.drawable.background_2_day);
            switchTheme.setChecked(false);
        }

        switchTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle saves the new mode and then restarts; the restart matters because
                // the theme is only read in onCreate.
                if (b) {
                    session.setModeTheme("darkMode");
                    restartApp();
                } else {
                    session.setModeTheme("dayMode");
                    restartApp();
                }
            }
        });


        nama = session.getNamaLengkap();
        Uid = session.getUid();

        if (!StatusLogin.equals(session.getStatus())) {
            startActivity(new Intent(MainActivity.this, RegistrasiActivity.class));
            finish();
        } else {

            namaLengkap.setText(nama);
            reference = FirebaseDatabase.getInstance().getReference("Users").child(Uid);
            // A single-value listener reads the record once and does not follow later changes; on
            // cancellation the phone number field keeps the text it already had.
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    users = dataSnapshot.getValue(Users.class);
                    nomorTelpon.setText(users.getNomorTelpon());
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }

        SoalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SoalListActivity.class);
                // Name and uid come from the session, and the next screens receive them as the
                // "namaLengkap" and "idUser" extras.
                intent.putExtra("namaLengkap", nama);
                intent.putExtra("idUser", Uid);
                startActivity(intent);
                finish();
            }
        });

        MateriBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MateriActivity.class);
                intent.putExtra("namaLengkap", nama);
                intent.putExtra("idUser", Uid);
                startActivity(intent);
                finish();
            }
        });


        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth.getInstance().signOut();

                Intent intent = new Intent(MainActivity.this, RegistrasiActivity.class);
                startActivity(intent);
                finish();
                // finish() does not end this method, so the session is still reset; the next
                // MainActivity then sees a status other than "SudahLogin" and redirects to
                // registration.
                session.setStatus("Belum Login");
                session.setUid("");
            }
        });

        // Read once per creation of this activity; if the read is cancelled, the notice and button
        // keep whatever state the layout gave them.
        FirebaseDatabase.getInstance().getReference("ApkVersionUpdate").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                lastVersion = dataSnapshot.getValue(LastVersion.class);
                if (!lastVersion.getVersion().equals(version)) {
                    updateNotif.setText("Nikmati layanan terbaru aplikasi dengan update versi terbaru aplikasi ini sekarang");
                    updateButton.setVisibility(View.VISIBLE);
                } else {
                    updateNotif.setText("");
                    updateButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lastVersion is filled in by the version callback above, and that callback is
                // also what makes this button visible.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lastVersion.getUrl()));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The back key sends the user to the home screen rather than closing this activity, so it
        // stays in its task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Starts a fresh instance and finishes this one; the new onCreate reads the theme that was
     * just stored in the session.
     */
    private void restartApp() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


}
