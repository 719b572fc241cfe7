/*
 * Completes registration or login after phone sign-in by collecting a full name and email and
 * saving them as the user's profile. Name, email, uid and phone number arrive as extras from
 * RegistrasiActivity. A non-empty email marks an existing profile, so the fields are prefilled and
 * the button reads "LOGIN". Pressing the button marks the session as logged in, writes a Users
 * object to Users/<Uid> and opens MainActivity.
 */
package com.welnetro.cat_app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.welnetro.cat_app.Model.Session;
import com.welnetro.cat_app.Model.Users;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class RegistrasiStep2Activity extends AppCompatActivity {
    private DatabaseReference databaseReference;
    private Users users;
    private String Uid, nomorTelpon, namaLengkap, email;
    private EditText regNamaLengkap, regEmail;
    private Button regBtn;
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // Any stored theme other than "darkMode" gives the day theme, set before the layout is
        // inflated.
        if ("darkMode".equals(session.getModeTheme())){
            setTheme(R.style.darkMode);
        }else if ("dayMode".equals(session.getModeTheme())){
            setTheme(R.style.dayMode);
        }else{
            setTheme(R.style.dayMode);
        }
        setContentView(R.layout.activity_registrasi_step2);

        Intent intent         = getIntent();
        Uid                   = intent.getStringExtra("Uid");
        nomorTelpon           = intent.getStringExtra("nomorTelpon");
        namaLengkap           = intent.getStringExtra("namaLengkap");
        email                 = intent.getStringExtra("email");

        regBtn                = findViewById(R.id.reg_btn);
        regEmail              = findViewById(R.id.reg_email);
        regNamaLengkap        = findViewById(R.id.reg_nama_lengkap);

        // Starts disabled and is enabled only while the name field has text; the email may stay
        // empty.
        regBtn.setEnabled(false);
        regNamaLengkap.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(regNamaLengkap.getText())){
                    regBtn.setEnabled(false);
                }else{
                    regBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both extras are compared with "" because RegistrasiActivity sends empty strings for a
        // user with no stored profile.
        if (!email.equals("")) {
            regEmail.setText(email);
            regBtn.setText("LOGIN");
        }
        // The watcher is already attached, so setting a stored name here also enables the button.
        if (!namaLengkap.equals("")){
            regNamaLengkap.setText(namaLengkap);
        }
        databaseReference   = FirebaseDatabase.getInstance().getReference("Users").child(Uid);
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.setUid(Uid);
                session.setStatus("SudahLogin");
                session.setNamaLengkap(regNamaLengkap.getText().toString());
                users   = new Users(regNamaLengkap.getText().toString(), regEmail.getText().toString(), Uid, nomorTelpon);
                // setValue replaces the whole Users/<Uid> node with these four fields, and the
                // next screen opens without waiting for the write to finish.
                databaseReference.setValue(users);

                Intent intent = new Intent(RegistrasiStep2Activity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
