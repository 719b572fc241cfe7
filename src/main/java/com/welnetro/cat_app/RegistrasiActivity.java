/*
 * Signs a user in with a phone number and an SMS code through Firebase phone authentication, then
 * opens the second registration step. One button has two modes held in btnType: 0 sends a code for
 * the typed number, and 1 checks the typed code. onCodeSent sets 1, while the 60-second
 * countdown's onFinish sets 0 and sets tmpResend so the next send uses the stored resend token.
 * After sign-in, Users/<uid> is read once to decide whether name and email are prefilled. A switch
 * saves the day or dark theme in Session and reopens this screen so the theme applies.
 */
package com.welnetro.cat_app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welnetro.cat_app.Model.Session;
import com.welnetro.cat_app.Model.Users;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

public class RegistrasiActivity extends AppCompatActivity {
    private Button kirimKodeBtn;
    /**
     * 0 means the button sends a code and 1 means it verifies the typed code; only onCodeSent and
     * the countdown's onFinish change it.
     */
    private int btnType = 0;
    /**
     * Becomes 1 once the first countdown ends; from then on each send goes through
     * resendVerificationCode with mResendToken instead of a fresh request.
     */
    private int tmpResend = 0;

    private String mVerificationId;
    private FirebaseAuth mAuth;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack;

    private EditText kodeVer, nomorTelp;
    private ProgressBar kodeProgress, noTelpProgress;
    private RelativeLayout layoutKode, layoutNoTelp;
    private TextView errorText;

    private Switch switchModeTheme;
    private String modeTheme;
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // The theme must be set before setContentView to affect the inflated views; any stored
        // value other than "darkMode", including none, gives the day theme.
        if ("darkMode".equals(session.getModeTheme())){
            setTheme(R.style.darkMode);
        }else if ("dayMode".equals(session.getModeTheme())){
            setTheme(R.style.dayMode);
        }else{
            setTheme(R.style.dayMode);
        }
        setContentView(R.layout.activity_registrasi);

        kirimKodeBtn        = findViewById(R.id.kirim_kode);
        kodeVer             = findViewById(R.id.kode_verifikasi);
        nomorTelp           = findViewById(R.id.nomor_telpon_reg);
        kodeProgress        = findViewById(R.id.progress_kode);
        noTelpProgress      = findViewById(R.id.progress_telp);
        layoutKode          = findViewById(R.id.layout_kode);
        layoutNoTelp        = findViewById(R.id.layout_nomor_hp);
        errorText           = findViewById(R.id.error_text);
        switchModeTheme     = findViewById(R.id.switch_mode_theme);

        mAuth               = FirebaseAuth.getInstance();
        // Puts the cursor after the first three characters of the number field's initial text, so
        // that text must be at least three characters long or setSelection throws.
        nomorTelp.setSelection(3);

        // The switch is set to match the stored theme before its listener is attached below, so
        // this setChecked does not trigger a restart.
        if ("darkMode".equals(session.getModeTheme())){
            switchModeTheme.setChecked(true);
        }else{
            switchModeTheme.setChecked(false);
        }
        switchModeTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle saves the choice and restarts this activity, since the theme is only
                // applied in onCreate.
                if (isChecked){
                    session.setModeTheme("darkMode");
                    restartApp();
                }else{
                    session.setModeTheme("dayMode");
                    restartApp();
                }
            }
        });

        // Runs for 60000 ms with a tick each second, matching the 60-second timeout passed to
        // verifyPhoneNumber; it is started on every send and cancelled on leaving or destruction.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows only the seconds within the current minute, zero-padded by FORMAT: at
                // 45000 ms left, 45 − 0·60 gives "(45)", and at 9000 ms it gives "(09)".
                kirimKodeBtn.setText("VERIFIKASI KODE (" + String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + ")");
            }

            @Override
            public void onFinish() {
                // Returns the button to send mode; tmpResend = 1 makes every later send a resend
                // with the stored token.
                btnType     = 0;
                tmpResend   = 1;
                layoutKode.setVisibility(View.INVISIBLE);
                Toast.makeText(RegistrasiActivity.this, "Periksa kembali nomor telpon yang Anda ketikkan atau periksa kembali koneksi Anda", Toast.LENGTH_SHORT).show();
                kirimKodeBtn.setText("KIRIM ULANG KODE VERIFIKASI");
                noTelpProgress.setVisibility(View.INVISIBLE);
                kirimKodeBtn.setEnabled(true);
                nomorTelp.setEnabled(true);
            }
        };

        kirimKodeBtn.setEnabled(false);
        // Keeps the nomorTelpon field equal to the typed text and enables the button only while
        // the field is not empty; the more-than-10-character rule is checked later in proses.
        nomorTelp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nomorTelpon = nomorTelp.getText().toString();
                if (TextUtils.isEmpty(nomorTelp.getText())){
                    kirimKodeBtn.setEnabled(false);
                }else{
                    kirimKodeBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        kirimKodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorText.setVisibility(View.INVISIBLE);
                proses();
            }
        });

        mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                // Called when verification finishes without the user typing the code, so sign-in
                // goes ahead directly with the supplied credential.
                signInWithPhoneAuthCredential(phoneAuthCredential);
            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                errorText.setVisibility(View.VISIBLE);
                // Returns to send mode at once, as the timeout would.
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }

            @Override
            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                // The verification id is needed later by proses to build a credential from the
                // typed code, and the token is needed by any resend.
                mVerificationId = verificationId;
                mResendToken    = token;
                btnType         = 1;
                noTelpProgress.setVisibility(View.INVISIBLE);
                layoutKode.setVisibility(View.VISIBLE);
                kodeVer.setVisibility(View.VISIBLE);
                kirimKodeBtn.setText("VERIFIKASI KODE");
                kirimKodeBtn.setEnabled(true);
            }
        };
    }

    private static final String FORMAT = "%02d";
    private String nomorTelpon;
    private CountDownTimer countDownTimer;

    /**
     * On success the session gets the uid and status "BelumIsiNamaLengkap" before the profile
     * read, so both are stored even if that read is cancelled. Both read outcomes open
     * RegistrasiStep2Activity with the uid and the account's phone number; an existing profile
     * supplies name and email, while a missing one sends empty strings.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            FirebaseUser firebaseUser = task.getResult().getUser();
                            final String id = firebaseUser.getUid();
                            // This local phone number comes from the signed-in account and hides
                            // the nomorTelpon field inside this callback.
                            final String nomorTelpon = firebaseUser.getPhoneNumber();

                            session.setUid(id);
                            session.setStatus("BelumIsiNamaLengkap");

                            FirebaseDatabase.getInstance().getReference("Users").child(id)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    Intent intent = new Intent(RegistrasiActivity.this, RegistrasiStep2Activity.class);
                                    if (snapshot.exists()){
                                        // The countdown is cancelled before leaving so its
                                        // onFinish cannot reset this screen's views or show its
                                        // toast while it closes.
                                        countDownTimer.cancel();
                                        Users user = snapshot.getValue(Users.class);
                                        final String namaLengkap    = user.getNamaLengkap();
                                        final String email          = user.getEmail();
                                        intent.putExtra("namaLengkap", namaLengkap);
                                        intent.putExtra("email", email);
                                        intent.putExtra("Uid", id);
                                        intent.putExtra("nomorTelpon", nomorTelpon);
                                        startActivity(intent);
                                        finish();
                                    }else{
                                        countDownTimer.cancel();
                                        intent.putExtra("namaLengkap", "");
                                        intent.putExtra("email", "");
                                        intent.putExtra("Uid", id);
                                        intent.putExtra("nomorTelpon", nomorTelpon);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    errorText.setText("Terdapat kesalahan saat registrasi/login");
                                    errorText.setVisibility(View.VISIBLE);
                                    kirimKodeBtn.setEnabled(true);
                                    kodeProgress.setVisibility(View.INVISIBLE);
                                }
                            });
                        } else {
                            // Every failed sign-in shows the generic message; only an invalid-code
                            // exception replaces it, re-enables the button and hides the code
                            // progress bar.
                            errorText.setText("Terdapat kesalahan saat registrasi/login");
                            errorText.setVisibility(View.VISIBLE);
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                errorText.setText("Kode verifikasi yang Anda ketikkan salah");
                                kirimKodeBtn.setEnabled(true);
                                kodeProgress.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Entered through the button. In send mode the typed number must be over 10 characters and
     * start with "+62" or "08", and a leading "08" is rewritten to the +62 form before sending. In
     * verify mode a non-empty code is combined with mVerificationId into a credential and signed
     * in.
     */
    private void proses() {
        if (nomorTelp.getText().length() > 10) {
            if (btnType == 0) {
                kodeProgress.setVisibility(View.INVISIBLE);
                if (nomorTelpon.substring(0, 3).equals("+62")) {

                    countDownTimer.start();
                    noTelpProgress.setVisibility(View.VISIBLE);
                    kirimKodeBtn.setEnabled(false);
                    nomorTelp.setEnabled(false);

                    // With tmpResend still 0 this is a fresh request with a 60-second timeout;
                    // after a timeout or failure the resend path is taken.
                    if (tmpResend == 0) {
                        PhoneAuthProvider.getInstance().verifyPhoneNumber(nomorTelpon,
                                60,
                                TimeUnit.SECONDS,
                                this, mCallBack);
                    } else {
                        resendVerificationCode(nomorTelpon, mResendToken);
                    }
                } else if (nomorTelpon.substring(0, 2).equals("08")) {

                    countDownTimer.start();
                    // Drops the leading 0 and prefixes +62: "081234567890" (12 characters) gives
                    // substring(1, 12) = "81234567890", then "+6281234567890". The field keeps
                    // this value while the text is unchanged, so a later send without editing goes
                    // through the "+62" branch above.
                    this.nomorTelpon = "+62" + this.nomorTelpon.substring(1, nomorTelp.getText().length());
                    noTelpProgress.setVisibility(View.VISIBLE);
                    kirimKodeBtn.setEnabled(false);
                    nomorTelp.setEnabled(false);

                    if (tmpResend == 0) {
                        PhoneAuthProvider.getInstance().verifyPhoneNumber(this.nomorTelpon,
                                60,
                                TimeUnit.SECONDS,
                                this,
                                mCallBack);
                    } else {
                        resendVerificationCode(this.nomorTelpon, mResendToken);
                    }
                } else {
                    Toast.makeText(RegistrasiActivity.this, "Periksa kembali nomor telpon yang Anda ketikkan", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Verify mode: the code is only checked for emptiness, and the button is disabled
                // while the sign-in runs.
                if (TextUtils.isEmpty(kodeVer.getText().toString())) {
                    Toast.makeText(RegistrasiActivity.this, "Ketik Kode Verifikasi", Toast.LENGTH_SHORT).show();
                } else {
                    kirimKodeBtn.setEnabled(false);
                    kodeProgress.setVisibility(View.VISIBLE);
                    final String kode = kodeVer.getText().toString();
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, kode);
                    signInWithPhoneAuthCredential(credential);
                }
            }
        }else{
            Toast.makeText(RegistrasiActivity.this, "Periksa kembali nomor telpon yang Anda ketikkan", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request as a first send, but with the token from onCodeSent, which lets Firebase send a
     * new code to the same number.
     */
    private void resendVerificationCode(String nomorTelpon, PhoneAuthProvider.ForceResendingToken mResendToken){
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                nomorTelpon,
                60,
                TimeUnit.SECONDS,
                this,
                mCallBack,
                mResendToken);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not run after the activity is gone.
        countDownTimer.cancel();
    }

    /**
     * Starts a fresh RegistrasiActivity and finishes this one, so onCreate runs again and applies
     * the theme just saved; any typed number or sent code is lost.
     */
    private void restartApp() {
        Intent i = new Intent(this, RegistrasiActivity.class);
        startActivity(i);
        finish();
    }
}
