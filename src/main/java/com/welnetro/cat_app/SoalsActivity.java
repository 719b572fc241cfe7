/*
 * Runs a timed 100-question practice exam. It loads the questions for one exercise from Firebase
 * into a table with one column per question and shuffles each question's five options. The user
 * then moves through the questions with the next, doubt and previous buttons or with a grid
 * dialog. Each button press stores the checked option's text and a status for the question at the
 * field i, rescores that question with cekNilai, and then moves i and redraws through nextSoal.
 * The exam ends when the 90-minute timer runs out or when the user confirms on the last question.
 * Both endings add up the per-question scores for three sections (indices 0–34, 35–64 and 65–99)
 * and pass them, with the chosen answers, to HasilMengerjakanActivity.
 */
package com.welnetro.cat_app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.welnetro.cat_app.Model.Session;
import com.welnetro.cat_app.Model.Soals;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import katex.hourglass.in.mathlib.MathView;

public class SoalsActivity extends AppCompatActivity{
    /**
     * Pattern for the countdown text as hours, minutes and seconds, each padded to two digits.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    private TextView nomorSoal, textTimer, soal;
    private RelativeLayout twkBtn, raguRaguBtn, lanjutkanBtn,layoutSoal, keSebelumnyaBtn;
    private CheckBox radioButtonA,radioButtonB,radioButtonC,radioButtonD,radioButtonE;
    private MathView soalMath;
    /**
     * Table of 14 rows by 100 columns, with one column per question. Row 0 is the id, row 1 the
     * question text and rows 2–6 the options shown as A–E. Row 7 is the chosen option's text, row
     * 8 the status ("sudah", "belum" or "ragu") and row 9 the key. Rows 10–13 are the extra score
     * texts, which are filled only from index 65 up.
     */
    private String[][] Array;
    /**
     * Chosen answer text per question, sent to the result screen. Any entry that is never stored
     * stays null.
     */
    private String[] ArrayJawaban;
    /**
     * ArrayAcak holds the option row numbers 2–6 and gets reshuffled for each question. ArrayNilai
     * holds each question's current score, as set by cekNilai.
     */
    private int[] ArrayAcak,ArrayNilai;
    /**
     * jawabanDipilih is scratch space that the handlers overwrite each time before they copy it
     * into row 7 and ArrayJawaban.
     */
    private String  jawabanDipilih="", idLatihan, namaLengkap, idUser;
    /**
     * i is the index of the question on screen, from 0 to 99, and every handler reads and moves
     * it. The three totals start at 0 and are added up only when the exam ends.
     */
    private int i = 0, nilaiTwk = 0, nilaiTiu = 0, nilaiTkp = 0;
    private Session session;

    /**
     * Timer for the exam. It is cancelled on a confirmed finish and in onDestroy.
     */
    CountDownTimer countDownTimer;
    /**
     * Stays on screen from creation until the Firebase load succeeds or fails.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Session gives the saved theme name. Any value other than "darkMode", including null,
        // falls through to the day theme without an exception, because the constant is the
        // receiver of equals.
        session=new Session(this);

        //ini untuk memilih tema Dark Mode atau Day Mode
        if("darkMode".equals(session.getModeTheme())){
            setTheme(R.style.darkMode);
        }else if("dayMode".equals(session.getModeTheme())){
            setTheme(R.style.dayMode);
        }else{
            setTheme(R.style.dayMode);
        }

        // Comes after setTheme so that the views inflated here take the chosen theme.
        setContentView(R.layout.activity_soals);

        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Mohon tunggu...");
        // Shown before the asynchronous load starts, so the user can't act on empty views.
        progressDialog.show();

        //menerima data dari Activity lain
        Intent intent = getIntent();
        // idLatihan names the exercise node read from the database, and it is also forwarded to
        // the result screen along with the user's name and id.
        idLatihan = intent.getStringExtra("nomorLatihan");
        namaLengkap = intent.getStringExtra("namaLengkap");
        idUser = intent.getStringExtra("idUser");


        //inisiasi
        nomorSoal = findViewById(R.id.nomor_soal);
        twkBtn = findViewById(R.id.twk_btn);
        raguRaguBtn = findViewById(R.id.ragu_ragu_btn);
        lanjutkanBtn = findViewById(R.id.lanjutkan_btn);
        keSebelumnyaBtn = findViewById(R.id.kembali_soal_sebelumnya_btn);
        radioButtonA = findViewById(R.id.pil_A);
        radioButtonB = findViewById(R.id.pil_B);
        radioButtonC = findViewById(R.id.pil_C);
        radioButtonD = findViewById(R.id.pil_D);
        radioButtonE = findViewById(R.id.pil_E);
        textTimer = findViewById(R.id.timer_text);
        soalMath=findViewById(R.id.soal_text_math);
        soal=findViewById(R.id.soal);
        layoutSoal=findViewById(R.id.layout_soalx);

        // ArrayAcak starts as the identity order 2,3,4,5,6, which is option rows A–E. ArrayJawaban
        // has room for all 100 questions.
        ArrayAcak = new int[5];
        ArrayJawaban = new String[100];

        ArrayAcak[0]=2;
        ArrayAcak[1]=3;
        ArrayAcak[2]=4;
        ArrayAcak[3]=5;
        ArrayAcak[4]=6;

        //timer
        countDownTimer=new CountDownTimer(5400000, 1000){
            // Fires every second over 5,400,000 ms, which is 90 minutes. For example, 5,399,000 ms
            // left is 5399 s. That gives 1 hour, 89 − 60 = 29 minutes and 5399 − 89×60 = 59
            // seconds, which shows as "01:29:59".
            public void onTick(long millisUntilFinished){
                textTimer.setText("" + String.format(FORMAT,
                      TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                      TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                      TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }
            // On timeout, stores and scores the question on screen, adds up all three sections and
            // opens the result screen. Row 8 is not touched on this path.
            public void onFinish(){
                //cek jawaban kemudian diberikan ke Array untuk di cek nilai nya
                if (radioButtonA.isChecked()) {
                    jawabanDipilih = Array[2][i];
                } else if (radioButtonB.isChecked()) {
                    jawabanDipilih = Array[3][i];
                } else if (radioButtonC.isChecked()) {
                    jawabanDipilih = Array[4][i];
                } else if (radioButtonD.isChecked()) {
                    jawabanDipilih = Array[5][i];
                } else if (radioButtonE.isChecked()) {
                    jawabanDipilih = Array[6][i];
                } else {
                    jawabanDipilih = "";
                }
                Array[7][i] = jawabanDipilih;
                ArrayJawaban[i]=jawabanDipilih;
                cekNilai(i);

                // The sums run after cekNilai(i) so that the question on screen, in whichever
                // section it lies, is counted.
                //menghitung total nilai
                for (int i = 0; i <35; i++) {
                    nilaiTwk=nilaiTwk+ ArrayNilai[i];
                }
                for (int i = 35; i <65; i++) {
                    nilaiTiu=nilaiTiu+ ArrayNilai[i];
                }
                for (int i = 65; i <100; i++) {
                    nilaiTkp=nilaiTkp+ ArrayNilai[i];
                }
                //berpindah activity dan melempar data
                Intent newInt = new Intent(SoalsActivity.this, HasilMengerjakanActivity.class);
                // These extra keys are what the result screen receives: the answer texts plus the
                // three section totals and the exercise and user fields.
                newInt.putExtra("Array",ArrayJawaban);
                newInt.putExtra("nilaiTwk",nilaiTwk);
                newInt.putExtra("nilaiTiu",nilaiTiu);
                newInt.putExtra("nilaiTkp",nilaiTkp);
                newInt.putExtra("idLatihan",idLatihan);
                newInt.putExtra("namaLengkap",namaLengkap);
                newInt.putExtra("idUser",idUser);
                startActivity(newInt);
                finish();
            }
        };
        // The countdown begins at once, while the questions are still loading.
        countDownTimer.start();

        // Hidden on the first question, which also keeps i from going below 0 through the previous
        // button.
        keSebelumnyaBtn.setVisibility(View.INVISIBLE);

        //tampilin soal, jawaban dan opsi jawaban lainnya
        FirebaseDatabase.getInstance().getReference("Soal").child(idLatihan).child("dataSoal").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Array and ArrayNilai are created only here. Everything that reads them depends
                // on this callback having run first.
                Array = new String[14][100];
                ArrayNilai=new int[100];

                int arrayIndex = 0;
                // Children fill the columns in the order the snapshot yields them, so a question's
                // column index is its position in that order.
                for (DataSnapshot datas : dataSnapshot.getChildren()) {
                    Soals soals = datas.getValue(Soals.class);
                    Array[0][arrayIndex] = soals.getId();
                    Array[1][arrayIndex] = soals.getSoal();
                    Array[2][arrayIndex] = soals.getJawaban1();
                    Array[3][arrayIndex] = soals.getJawaban2();
                    Array[4][arrayIndex] = soals.getJawaban3();
                    Array[5][arrayIndex] = soals.getJawaban4();
                    Array[6][arrayIndex] = soals.getJawaban5();
                    // Starts empty, and a new question starts as "belum", so the grid shows it
                    // white until it is answered.
                    Array[7][arrayIndex] = ""; //untuk jawaban nantinya akan ditampung disini
                    Array[8][arrayIndex] = "belum"; //untuk cek apakah ada jawaban sudah/belum/ragu-ragu
                    // The key is the first option as stored in the database, and it is copied
                    // before the shuffle. Scoring compares text, not positions, so it still works
                    // after the options move.
                    Array[9][arrayIndex] = soals.getJawaban1(); //untuk kunci jawaban
                    ArrayNilai[arrayIndex]=0; //untuk menyimpan nilai
                    // For indices 65–99, the five original options map in order to scores 1–5
                    // through rows 9–13. Below 65, rows 10–13 stay null, and cekNilai reads them
                    // only for indices 65 and up.
                    if(arrayIndex>64){
                        Array[9][arrayIndex] = soals.getJawaban1(); //untuk kunci jawaban
                        Array[10][arrayIndex] = soals.getJawaban2(); //untuk skor 2
                        Array[11][arrayIndex] = soals.getJawaban3(); //untuk skor 3
                        Array[12][arrayIndex] = soals.getJawaban4(); //untuk skor 4
                        Array[13][arrayIndex] = soals.getJawaban5(); //untuk skor 5
                    }
                    arrayIndex++;
                }

                //mengacak jawaban
                for (int i = 0; i < 100; i++) {
                    // Copies the five option texts first, because the writes below reuse the same
                    // rows and would overwrite options that have not been read yet.
                    String x = Array[2][i];
                    String y = Array[3][i];
                    String z = Array[4][i];
                    String w = Array[5][i];
                    String v = Array[6][i];

                    // Shuffles in place, so each question starts from the previous question's
                    // order. The result is still a permutation of 2–6, so each option row gets
                    // exactly one option.
                    shuffleArray(ArrayAcak);

                    // Example: if ArrayAcak is now 4,2,6,3,5, the first original option goes to
                    // row 4 (C), the second to row 2 (A), the third to row 6 (E), the fourth to
                    // row 3 (B) and the fifth to row 5 (D).
                    Array[ArrayAcak[0]][i]=x;
                    Array[ArrayAcak[1]][i]=y;
                    Array[ArrayAcak[2]][i]=z;
                    Array[ArrayAcak[3]][i]=w;
                    Array[ArrayAcak[4]][i]=v;
                }

                //setup awal soal
                //menentukan tema soal dan menampilkan text soal
                if(i<36){
                    // i is still 0 here, so this draws the first question. Unlike nextSoal, this
                    // first label uses the stored id from row 0 instead of the position plus one.
                    nomorSoal.setText("No. " + Array[0][i] + " (TWK)");
                }else if(i>35&&i<66){
                    nomorSoal.setText("No. " + Array[0][i] + " (TIU)");
                }else{
                    nomorSoal.setText("No. " + Array[0][i] + " (TKP)");
                }
                //menampilkan text soal
                if(i>34&&i<65 ){
                    // Indices 35–64 are rendered with the math view and every other index with the
                    // plain text view. Only one of the two is visible at a time.
                    soal.setVisibility(View.INVISIBLE);
                    soalMath.setVisibility(View.VISIBLE);
                    soalMath.setDisplayText(Array[1][i]);

                } else{
                    soal.setVisibility(View.VISIBLE);
                    soalMath.setVisibility(View.INVISIBLE);
                    soal.setText(Array[1][i]);
                }

                //menampilkan jawaban
                radioButtonA.setText(Array[2][i]);
                radioButtonB.setText(Array[3][i]);
                radioButtonC.setText(Array[4][i]);
                radioButtonD.setText(Array[5][i]);
                radioButtonE.setText(Array[6][i]);

                // Dismissed only after the first question is drawn.
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read closes the progress dialog, shows a connection message and leaves
                // the activity.
                progressDialog.dismiss();
                Toast.makeText(SoalsActivity.this, "Data gagal dimuat, periksa kembali koneksi Anda", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        //cek klik/tidak checkbox
        radioButtonA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // All five boxes share cek1Checkbox, which makes them behave as a single-choice
                // group.
                cek1Checkbox(compoundButton);
            }
        });

        radioButtonB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                cek1Checkbox(compoundButton);
            }
        });

        radioButtonC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                cek1Checkbox(compoundButton);
            }
        });

        radioButtonD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            cek1Checkbox(compoundButton);
            }
        });

        radioButtonE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                cek1Checkbox(compoundButton);
            }
        });

        //menampilkan navigasi soal
        twkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the grid of 100 cards for jumping to any question.
                showDialog();
            }
        });

        //tombol lanjutkan
        lanjutkanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Questions 0–98 are stored and then advanced. On index 99 there is nothing to
                // advance to, so the user is asked to confirm ending instead.
                if(i<99){

                    //cek jawaban kemudian diberikan ke Array untuk di cek nilai nya
                    if (radioButtonA.isChecked()) {
                        // The stored answer is the option's text, not its letter. A checked box
                        // marks the question "sudah", and no checked box marks it "belum".
                        jawabanDipilih = Array[2][i];
                        Array[8][i] = "sudah";
                    } else if (radioButtonB.isChecked()) {
                        jawabanDipilih = Array[3][i];
                        Array[8][i] = "sudah";
                    } else if (radioButtonC.isChecked()) {
                        jawabanDipilih = Array[4][i];
                        Array[8][i] = "sudah";
                    } else if (radioButtonD.isChecked()) {
                        jawabanDipilih = Array[5][i];
                        Array[8][i] = "sudah";
                    } else if (radioButtonE.isChecked()) {
                        jawabanDipilih = Array[6][i];
                        Array[8][i] = "sudah";
                    } else {
                        jawabanDipilih = "";
                        Array[8][i] = "belum";
                    }
                    Array[7][i] = jawabanDipilih;
                    ArrayJawaban[i]=jawabanDipilih;
                   // Stores and scores before i is incremented, because both steps must use the
                   // index of the question being left.
                   cekNilai(i);
                    i = i + 1;

                    if (i == 0) {
                        keSebelumnyaBtn.setVisibility(View.INVISIBLE);
                    } else {
                        // Any question after the first gets the previous button.
                        keSebelumnyaBtn.setVisibility(View.VISIBLE);
                    }
                        //next soal
                     nextSoal(i);
                }else{
                    // Confirmation for ending the exam from the last question.
                    AlertDialog.Builder dialog=new AlertDialog.Builder(SoalsActivity.this);
                    dialog.setMessage("Apakah anda yakin akan mengakhiri pengerjaan Anda?");
                    dialog.setTitle("Soal terakhir !");
                    // Not cancelable, so only Ya or Tidak can close it.
                    dialog.setCancelable(false);

                    dialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                                    //menghitung total nilai
                                    for (int i = 0; i <35; i++) {
                                        // TWK and TIU are added up before question 99 is stored.
                                        // That order is enough, because index 99 lies in the TKP
                                        // range.
                                        nilaiTwk=nilaiTwk+ArrayNilai[i];
                                    }
                                    for (int i = 35; i <65; i++) {
                                        nilaiTiu=nilaiTiu+ArrayNilai[i];
                                    }
                                    //cek jawaban kemudian diberikan ke Array untuk di cek nilai nya
                                    if (radioButtonA.isChecked()) {
                                        // Reads column 99 directly, since this dialog only opens
                                        // when i is 99.
                                        jawabanDipilih = Array[2][99];
                                    } else if (radioButtonB.isChecked()) {
                                        jawabanDipilih = Array[3][99];
                                    } else if (radioButtonC.isChecked()) {
                                        jawabanDipilih = Array[4][99];
                                    } else if (radioButtonD.isChecked()) {
                                        jawabanDipilih = Array[5][99];
                                    } else if (radioButtonE.isChecked()) {
                                        jawabanDipilih = Array[6][99];
                                    } else {
                                        jawabanDipilih = "";
                                    }
                                    Array[7][99] = jawabanDipilih;
                                    // Here i is the field, which equals 99. The loop counters
                                    // named i are out of scope at this point.
                                    ArrayJawaban[i]=jawabanDipilih;

                                    // Must come before the TKP sum below so that question 99's
                                    // score is included.
                                    cekNilai(99);

                                    for (int i = 65; i <100; i++) {
                                        nilaiTkp=nilaiTkp+ArrayNilai[i];
                                    }
                                    //berpindah activity dan melempar data
                                    Intent newInt = new Intent(SoalsActivity.this, HasilMengerjakanActivity.class);
                                    newInt.putExtra("Array",ArrayJawaban);
                                    newInt.putExtra("nilaiTwk",nilaiTwk);
                                    newInt.putExtra("nilaiTiu",nilaiTiu);
                                    newInt.putExtra("nilaiTkp",nilaiTkp);
                                    newInt.putExtra("idLatihan",idLatihan);
                            newInt.putExtra("namaLengkap",namaLengkap);
                            newInt.putExtra("idUser",idUser);
                                    // Cancels the timer before leaving, so onFinish can't open a
                                    // second result screen later.
                                    countDownTimer.cancel();
                                    startActivity(newInt);
                                    finish();


                            }
                    });

                    dialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Closes only the dialog. The exam stays on question 99.
                            dialogInterface.cancel();
                        }
                    });
                    final AlertDialog alertDialog=dialog.create();
                    alertDialog.show();
                    // getButton is called after show(), once the dialog's buttons exist. The black
                    // text is set per dialog instance.
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                }

            }
        });

        //tombol ragu-ragu
        raguRaguBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the next button, except that the question is marked "ragu" whether or
                // not an option is checked. This makes it grey in the grid.
                if(i<99){
                    //cek jawaban kemudian diberikan ke Array untuk di cek nilai nya
                    if (radioButtonA.isChecked()) {
                        jawabanDipilih = Array[2][i];
                        Array[8][i] = "ragu";
                    } else if (radioButtonB.isChecked()) {
                        jawabanDipilih = Array[3][i];
                        Array[8][i] = "ragu";
                    } else if (radioButtonC.isChecked()) {
                        jawabanDipilih = Array[4][i];
                        Array[8][i] = "ragu";
                    } else if (radioButtonD.isChecked()) {
                        jawabanDipilih = Array[5][i];
                        Array[8][i] = "ragu";
                    } else if (radioButtonE.isChecked()) {
                        jawabanDipilih = Array[6][i];
                        Array[8][i] = "ragu";
                    } else {
                        jawabanDipilih = "";
                        // A question with no choice can still be marked doubtful. Its stored
                        // answer is then "".
                        Array[8][i] = "ragu";
                    }
                    Array[7][i] = jawabanDipilih;
                    ArrayJawaban[i]=jawabanDipilih;
                    cekNilai(i);
                    // Stores and scores before the increment, so the doubtful question keeps its
                    // own answer.
                    i = i + 1;
                    if (i == 0) {
                        keSebelumnyaBtn.setVisibility(View.INVISIBLE);
                    } else {
                        keSebelumnyaBtn.setVisibility(View.VISIBLE);
                    }
                    //next soal
                    nextSoal(i);
                }else{
                    // Same confirmation and end steps as the next button's last-question dialog.
                    AlertDialog.Builder dialog=new AlertDialog.Builder(SoalsActivity.this);
                    dialog.setMessage("Apakah anda yakin akan mengakhiri pengerjaan ?");
                    dialog.setTitle("Soal terakhir !");
                    dialog.setCancelable(false);

                    dialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                                    //menghitung total nilai
                                    for (int i = 0; i <35; i++) {
                                        nilaiTwk=nilaiTwk+ArrayNilai[i];
                                    }
                                    for (int i = 35; i <65; i++) {
                                        nilaiTiu=nilaiTiu+ArrayNilai[i];
                                    }
                                    //cek jawaban kemudian diberikan ke Array untuk di cek nilai nya
                                    if (radioButtonA.isChecked()) {
                                        jawabanDipilih = Array[2][99];
                                    } else if (radioButtonB.isChecked()) {
                                        jawabanDipilih = Array[3][99];
                                    } else if (radioButtonC.isChecked()) {
                                        jawabanDipilih = Array[4][99];
                                    } else if (radioButtonD.isChecked()) {
                                        jawabanDipilih = Array[5][99];
                                    } else if (radioButtonE.isChecked()) {
                                        jawabanDipilih = Array[6][99];
                                    } else {
                                        jawabanDipilih = "";
                                    }
                                    Array[7][99] = jawabanDipilih;
                                    // Uses the field i, which is 99 here because this branch only
                                    // runs at the last index.
                                    ArrayJawaban[i]=jawabanDipilih;

                                    // Scored before the TKP sum below so that question 99 is
                                    // counted.
                                    cekNilai(99);
                                    for (int i = 65; i <100; i++) {
                                        nilaiTkp=nilaiTkp+ArrayNilai[i];
                                    }
                                    //berpindah activity dan melempar data
                                    Intent newInt = new Intent(SoalsActivity.this, HasilMengerjakanActivity.class);
                                    newInt.putExtra("Array",ArrayJawaban);
                                    newInt.putExtra("nilaiTwk",nilaiTwk);
                                    newInt.putExtra("nilaiTiu",nilaiTiu);
                                    newInt.putExtra("nilaiTkp",nilaiTkp);
                                    newInt.putExtra("idLatihan",idLatihan);
                            newInt.putExtra("namaLengkap",namaLengkap);
                            newInt.putExtra("idUser",idUser);
                                    // Stops the countdown first, so the timer path can't finish
                                    // the exam a second time.
                                    countDownTimer.cancel();
                                    startActivity(newInt);
                                    finish();


                        }
                    });

                    dialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    final AlertDialog alertDialog=dialog.create();
                    alertDialog.show();
                }
            }
        });

        //tombol soal sebelumnya
        keSebelumnyaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cek jawaban kemudian diberikan ke Array untuk di cek nilai nya
                if (radioButtonA.isChecked()) {
                    // Stores the current question before going back. This sets "sudah" or "belum",
                    // which replaces an earlier "ragu" mark.
                    jawabanDipilih = Array[2][i];
                    Array[8][i] = "sudah";
                } else if (radioButtonB.isChecked()) {
                    jawabanDipilih = Array[3][i];
                    Array[8][i] = "sudah";
                } else if (radioButtonC.isChecked()) {
                    jawabanDipilih = Array[4][i];
                    Array[8][i] = "sudah";
                } else if (radioButtonD.isChecked()) {
                    jawabanDipilih = Array[5][i];
                    Array[8][i] = "sudah";
                } else if (radioButtonE.isChecked()) {
                    jawabanDipilih = Array[6][i];
                    Array[8][i] = "sudah";
                } else {
                    jawabanDipilih = "";
                    Array[8][i] = "belum";
                }
                Array[7][i] = jawabanDipilih;
                ArrayJawaban[i]=jawabanDipilih;
                cekNilai(i);
                // i stays at 0 or above, because the button is hidden whenever i is 0.
                i = i - 1;
                if (i == 0) {
                    keSebelumnyaBtn.setVisibility(View.INVISIBLE);
                } else {
                    keSebelumnyaBtn.setVisibility(View.VISIBLE);
                }
                //next soal
               nextSoal(i);
            }
        });

    }

    private void showDialog(){
        // Inflated with no parent, since the dialog provides the container.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_stat,null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(SoalsActivity.this);
        dialog.setView(dialogView);
        RelativeLayout close = dialogView.findViewById(R.id.close_navigasi);
        CardView soal1 = dialogView.findViewById(R.id.soal_1);
        CardView soal2 = dialogView.findViewById(R.id.soal_2);
        CardView soal3 = dialogView.findViewById(R.id.soal_3);
        CardView soal4 = dialogView.findViewById(R.id.soal_4);
        CardView soal5 = dialogView.findViewById(R.id.soal_5);
        CardView soal6 = dialogView.findViewById(R.id.soal_6);
        CardView soal7 = dialogView.findViewById(R.id.soal_7);
        CardView soal8 = dialogView.findViewById(R.id.soal_8);
        CardView soal9 = dialogView.findViewById(R.id.soal_9);
        CardView soal10 = dialogView.findViewById(R.id.soal_10);
        CardView soal11 = dialogView.findViewById(R.id.soal_11);
        CardView soal12 = dialogView.findViewById(R.id.soal_12);
        CardView soal13 = dialogView.findViewById(R.id.soal_13);
        CardView soal14 = dialogView.findViewById(R.id.soal_14);
        CardView soal15 = dialogView.findViewById(R.id.soal_15);
        CardView soal16 = dialogView.findViewById(R.id.soal_16);
        CardView soal17 = dialogView.findViewById(R.id.soal_17);
        CardView soal18 = dialogView.findViewById(R.id.soal_18);
        CardView soal19 = dialogView.findViewById(R.id.soal_19);
        CardView soal20 = dialogView.findViewById(R.id.soal_20);
        CardView soal21 = dialogView.findViewById(R.id.soal_21);
        CardView soal22 = dialogView.findViewById(R.id.soal_22);
        CardView soal23 = dialogView.findViewById(R.id.soal_23);
        CardView soal24 = dialogView.findViewById(R.id.soal_24);
        CardView soal25 = dialogView.findViewById(R.id.soal_25);
        CardView soal26 = dialogView.findViewById(R.id.soal_26);
        CardView soal27 = dialogView.findViewById(R.id.soal_27);
        CardView soal28 = dialogView.findViewById(R.id.soal_28);
        CardView soal29 = dialogView.findViewById(R.id.soal_29);
        CardView soal30 = dialogView.findViewById(R.id.soal_30);
        CardView soal31 = dialogView.findViewById(R.id.soal_31);
        CardView soal32 = dialogView.findViewById(R.id.soal_32);
        CardView soal33 = dialogView.findViewById(R.id.soal_33);
        CardView soal34 = dialogView.findViewById(R.id.soal_34);
        CardView soal35 = dialogView.findViewById(R.id.soal_35);
        CardView soal36 = dialogView.findViewById(R.id.soal_36);
        CardView soal37 = dialogView.findViewById(R.id.soal_37);
        CardView soal38 = dialogView.findViewById(R.id.soal_38);
        CardView soal39 = dialogView.findViewById(R.id.soal_39);
        CardView soal40 = dialogView.findViewById(R.id.soal_40);
        CardView soal41 = dialogView.findViewById(R.id.soal_41);
        CardView soal42 = dialogView.findViewById(R.id.soal_42);
        CardView soal43 = dialogView.findViewById(R.id.soal_43);
        CardView soal44 = dialogView.findViewById(R.id.soal_44);
        CardView soal45 = dialogView.findViewById(R.id.soal_45);
        CardView soal46 = dialogView.findViewById(R.id.soal_46);
        CardView soal47 = dialogView.findViewById(R.id.soal_47);
        CardView soal48 = dialogView.findViewById(R.id.soal_48);
        CardView soal49 = dialogView.findViewById(R.id.soal_49);
        CardView soal50 = dialogView.findViewById(R.id.soal_50);
        CardView soal51 = dialogView.findViewById(R.id.soal_51);
        CardView soal52 = dialogView.findViewById(R.id.soal_52);
        CardView soal53 = dialogView.findViewById(R.id.soal_53);
        CardView soal54 = dialogView.findViewById(R.id.soal_54);
        CardView soal55 = dialogView.findViewById(R.id.soal_55);
        CardView soal56 = dialogView.findViewById(R.id.soal_56);
        CardView soal57 = dialogView.findViewById(R.id.soal_57);
        CardView soal58 = dialogView.findViewById(R.id.soal_58);
        CardView soal59 = dialogView.findViewById(R.id.soal_59);
        CardView soal60 = dialogView.findViewById(R.id.soal_60);
        CardView soal61 = dialogView.findViewById(R.id.soal_61);
        CardView soal62 = dialogView.findViewById(R.id.soal_62);
        CardView soal63 = dialogView.findViewById(R.id.soal_63);
        CardView soal64 = dialogView.findViewById(R.id.soal_64);
        CardView soal65 = dialogView.findViewById(R.id.soal_65);
        CardView soal66 = dialogView.findViewById(R.id.soal_66);
        CardView soal67 = dialogView.findViewById(R.id.soal_67);
        CardView soal68 = dialogView.findViewById(R.id.soal_68);
        CardView soal69 = dialogView.findViewById(R.id.soal_69);
        CardView soal70 = dialogView.findViewById(R.id.soal_70);
        CardView soal71 = dialogView.findViewById(R.id.soal_71);
        CardView soal72 = dialogView.findViewById(R.id.soal_72);
        CardView soal73 = dialogView.findViewById(R.id.soal_73);
        CardView soal74 = dialogView.findViewById(R.id.soal_74);
        CardView soal75 = dialogView.findViewById(R.id.soal_75);
        CardView soal76 = dialogView.findViewById(R.id.soal_76);
        CardView soal77 = dialogView.findViewById(R.id.soal_77);
        CardView soal78 = dialogView.findViewById(R.id.soal_78);
        CardView soal79 = dialogView.findViewById(R.id.soal_79);
        CardView soal80 = dialogView.findViewById(R.id.soal_80);
        CardView soal81 = dialogView.findViewById(R.id.soal_81);
        CardView soal82 = dialogView.findViewById(R.id.soal_82);
        CardView soal83 = dialogView.findViewById(R.id.soal_83);
        CardView soal84 = dialogView.findViewById(R.id.soal_84);
        CardView soal85 = dialogView.findViewById(R.id.soal_85);
        CardView soal86 = dialogView.findViewById(R.id.soal_86);
        CardView soal87 = dialogView.findViewById(R.id.soal_87);
        CardView soal88 = dialogView.findViewById(R.id.soal_88);
        CardView soal89 = dialogView.findViewById(R.id.soal_89);
        CardView soal90 = dialogView.findViewById(R.id.soal_90);
        CardView soal91 = dialogView.findViewById(R.id.soal_91);
        CardView soal92 = dialogView.findViewById(R.id.soal_92);
        CardView soal93 = dialogView.findViewById(R.id.soal_93);
        CardView soal94 = dialogView.findViewById(R.id.soal_94);
        CardView soal95 = dialogView.findViewById(R.id.soal_95);
        CardView soal96 = dialogView.findViewById(R.id.soal_96);
        CardView soal97 = dialogView.findViewById(R.id.soal_97);
        CardView soal98 = dialogView.findViewById(R.id.soal_98);
        CardView soal99 = dialogView.findViewById(R.id.soal_99);
        CardView soal100 = dialogView.findViewById(R.id.soal_100);

        // Created before the cards are wired, because each card's click closes this same dialog.
        final AlertDialog alertDialog = dialog.create();

        //menentukan aksi
        setAction(soal1, 0, alertDialog);
        // Card n is tied to index n − 1. Each call colors the card from row 8 and sets its jump
        // action.
        setAction(soal2, 1, alertDialog);
        setAction(soal3, 2, alertDialog);
        setAction(soal4, 3, alertDialog);
        setAction(soal5, 4, alertDialog);
        setAction(soal6, 5, alertDialog);
        setAction(soal7, 6, alertDialog);
        setAction(soal8, 7, alertDialog);
        setAction(soal9, 8, alertDialog);
        setAction(soal10, 9, alertDialog);
        setAction(soal11, 10, alertDialog);
        setAction(soal12, 11, alertDialog);
        setAction(soal13, 12, alertDialog);
        setAction(soal14, 13, alertDialog);
        setAction(soal15, 14, alertDialog);
        setAction(soal16, 15, alertDialog);
        setAction(soal17, 16, alertDialog);
        setAction(soal18, 17, alertDialog);
        setAction(soal19, 18, alertDialog);
        setAction(soal20, 19, alertDialog);
        setAction(soal21, 20, alertDialog);
        setAction(soal22, 21, alertDialog);
        setAction(soal23, 22, alertDialog);
        setAction(soal24, 23, alertDialog);
        setAction(soal25, 24, alertDialog);
        setAction(soal26, 25, alertDialog);
        setAction(soal27, 26, alertDialog);
        setAction(soal28, 27, alertDialog);
        setAction(soal29, 28, alertDialog);
        setAction(soal30, 29, alertDialog);
        setAction(soal31, 30, alertDialog);
        setAction(soal32, 31, alertDialog);
        setAction(soal33, 32, alertDialog);
        setAction(soal34, 33, alertDialog);
        setAction(soal35, 34, alertDialog);
        setAction(soal36, 35, alertDialog);
        setAction(soal37, 36, alertDialog);
        setAction(soal38, 37, alertDialog);
        setAction(soal39, 38, alertDialog);
        setAction(soal40, 39, alertDialog);
        setAction(soal41, 40, alertDialog);
        setAction(soal42, 41, alertDialog);
        setAction(soal43, 42, alertDialog);
        setAction(soal44, 43, alertDialog);
        setAction(soal45, 44, alertDialog);
        setAction(soal46, 45, alertDialog);
        setAction(soal47, 46, alertDialog);
        setAction(soal48, 47, alertDialog);
        setAction(soal49, 48, alertDialog);
        setAction(soal50, 49, alertDialog);
        setAction(soal51, 50, alertDialog);
        setAction(soal52, 51, alertDialog);
        setAction(soal53, 52, alertDialog);
        setAction(soal54, 53, alertDialog);
        setAction(soal55, 54, alertDialog);
        setAction(soal56, 55, alertDialog);
        setAction(soal57, 56, alertDialog);
        setAction(soal58, 57, alertDialog);
        setAction(soal59, 58, alertDialog);
        setAction(soal60, 59, alertDialog);
        setAction(soal61, 60, alertDialog);
        setAction(soal62, 61, alertDialog);
        setAction(soal63, 62, alertDialog);
        setAction(soal64, 63, alertDialog);
        setAction(soal65, 64, alertDialog);
        setAction(soal66, 65, alertDialog);
        setAction(soal67, 66, alertDialog);
        setAction(soal68, 67, alertDialog);
        setAction(soal69, 68, alertDialog);
        setAction(soal70, 69, alertDialog);
        setAction(soal71, 70, alertDialog);
        setAction(soal72, 71, alertDialog);
        setAction(soal73, 72, alertDialog);
        setAction(soal74, 73, alertDialog);
        setAction(soal75, 74, alertDialog);
        setAction(soal76, 75, alertDialog);
        setAction(soal77, 76, alertDialog);
        setAction(soal78, 77, alertDialog);
        setAction(soal79, 78, alertDialog);
        setAction(soal80, 79, alertDialog);
        setAction(soal81, 80, alertDialog);
        setAction(soal82, 81, alertDialog);
        setAction(soal83, 82, alertDialog);
        setAction(soal84, 83, alertDialog);
        setAction(soal85, 84, alertDialog);
        setAction(soal86, 85, alertDialog);
        setAction(soal87, 86, alertDialog);
        setAction(soal88, 87, alertDialog);
        setAction(soal89, 88, alertDialog);
        setAction(soal90, 89, alertDialog);
        setAction(soal91, 90, alertDialog);
        setAction(soal92, 91, alertDialog);
        setAction(soal93, 92, alertDialog);
        setAction(soal94, 93, alertDialog);
        setAction(soal95, 94, alertDialog);
        setAction(soal96, 95, alertDialog);
        setAction(soal97, 96, alertDialog);
        setAction(soal98, 97, alertDialog);
        setAction(soal99, 98, alertDialog);
        setAction(soal100, 99, alertDialog);

        // The close control dismisses the grid without moving to another question.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        // The card colors show row 8 as it is when the dialog opens. Reopening the grid is what
        // refreshes them.
        alertDialog.show();
    }
    /**
     * Colors the card from row 8: blue for "sudah", white for "belum", light grey for "ragu".
     * These strings must match the ones the buttons write. Row 8 must be non-null for indexSoal,
     * which holds for every loaded column.
     */
    private void setAction(CardView soal, final int indexSoal, final AlertDialog alertDialog){
        if(Array[8][indexSoal].equals("sudah")){
            soal.setCardBackgroundColor(Color.rgb(41,98,255));
        }else if(Array[8][indexSoal].equals("belum")){
            soal.setCardBackgroundColor(Color.WHITE);
        }else if(Array[8][indexSoal].equals("ragu")){
            soal.setCardBackgroundColor(Color.rgb(226,224,224));
        }

        // Unlike the three buttons, this jump does not store the boxes of the question being left
        // before moving.
        soal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared index first, because the buttons and nextSoal work from i.
                i=indexSoal;
                if (i == 0) {
                    keSebelumnyaBtn.setVisibility(View.INVISIBLE);
                } else {
                    keSebelumnyaBtn.setVisibility(View.VISIBLE);
                }
                //untuk next soal
               nextSoal(i);
                // Closes the grid after the chosen question is drawn.
                alertDialog.cancel();
            }
        });
    }
    /**
     * Shows question indexSoal and restores its stored answer. The label is 1-based: indices 0 to
     * 34 are TWK, 35 to 64 are TIU and the rest are TKP.
     */
    private void nextSoal(int indexSoal){
        // For example, index 35 gives 36, which fails the first test and gets the TIU label. Index
        // 65 gives 66, which gets the TKP label.
        if (indexSoal+1 < 36) {
            nomorSoal.setText("No. " + String.valueOf(indexSoal + 1) + " (TWK)");
        } else if (indexSoal+1 > 35&&i+1 < 66) {
            nomorSoal.setText("No. " + String.valueOf(indexSoal + 1) + " (TIU)");
        } else {
            nomorSoal.setText("No. " + String.valueOf(indexSoal + 1) + " (TKP)");
        }
        // Uses the same index range as the first draw: 35–64 go to the math view.
        if(indexSoal>34&&indexSoal<65 ){
            soal.setVisibility(View.INVISIBLE);
            soalMath.setVisibility(View.VISIBLE);
            soalMath.setDisplayText(Array[1][indexSoal]);

        } else{
            soal.setVisibility(View.VISIBLE);
            soalMath.setVisibility(View.INVISIBLE);
            soal.setText(Array[1][indexSoal]);
        }

        //menampilkan jawaban
        radioButtonA.setText(Array[2][indexSoal]);
        // Option texts come from rows 2–6, whose order was fixed when the data loaded, so a
        // question always shows the same A–E order.
        radioButtonB.setText(Array[3][indexSoal]);
        radioButtonC.setText(Array[4][indexSoal]);
        radioButtonD.setText(Array[5][indexSoal]);
        radioButtonE.setText(Array[6][indexSoal]);

        // Clears all five boxes first. Each clear fires the shared listener, which does nothing
        // for a box that is unchecked.
        radioButtonE.setChecked(false);
        radioButtonA.setChecked(false);
        radioButtonB.setChecked(false);
        radioButtonC.setChecked(false);
        radioButtonD.setChecked(false);
        // Restores the earlier choice by matching the stored text against the box labels, so the
        // same box is rechecked. With "" stored and no empty label, the boxes stay cleared.
        if (Array[7][indexSoal].equals(radioButtonA.getText().toString())) {
            radioButtonA.setChecked(true);
        } else if (Array[7][indexSoal].equals(radioButtonB.getText().toString())) {
            radioButtonB.setChecked(true);
        } else if (Array[7][indexSoal].equals(radioButtonC.getText().toString())) {
            radioButtonC.setChecked(true);
        } else if (Array[7][indexSoal].equals(radioButtonD.getText().toString())) {
            radioButtonD.setChecked(true);
        } else if (Array[7][indexSoal].equals(radioButtonE.getText().toString())) {
            radioButtonE.setChecked(true);
        }
    }
    /**
     * Leaving the exercise stops its timer, so no result opens later.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    /**
     * Keeps at most one box checked: the box just checked stays checked and the others are
     * cleared.
     */
    private void cek1Checkbox(CompoundButton dipilih){
        // The isChecked test is needed. Clearing the other boxes calls this method again for each
        // of them, and those calls match no branch because those boxes are now unchecked, so the
        // calls do not cascade.
        if (dipilih == radioButtonA && radioButtonA.isChecked()) {
            radioButtonB.setChecked(false);
            radioButtonC.setChecked(false);
            radioButtonD.setChecked(false);
            radioButtonE.setChecked(false);
        } else if (dipilih == radioButtonB && radioButtonB.isChecked()) {
            radioButtonA.setChecked(false);
            radioButtonC.setChecked(false);
            radioButtonD.setChecked(false);
            radioButtonE.setChecked(false);
        } else if (dipilih == radioButtonC && radioButtonC.isChecked()) {
            radioButtonB.setChecked(false);
            radioButtonA.setChecked(false);
            radioButtonD.setChecked(false);
            radioButtonE.setChecked(false);
        } else if (dipilih == radioButtonD && radioButtonD.isChecked()) {
            radioButtonB.setChecked(false);
            radioButtonC.setChecked(false);
            radioButtonA.setChecked(false);
            radioButtonE.setChecked(false);
        } else if (dipilih == radioButtonE && radioButtonE.isChecked()) {
            radioButtonB.setChecked(false);
            radioButtonC.setChecked(false);
            radioButtonD.setChecked(false);
            radioButtonA.setChecked(false);
        }
    }
    /**
     * Sets ArrayNilai at index i from the text stored in row 7 and overwrites any earlier score.
     * Below 65, a match with the key scores 5 and anything else scores 0, which puts the maximums
     * at 35×5 = 175 for 0–34 and 30×5 = 150 for 35–64.
     */
    private void cekNilai(int i){
        // Index 64 is the last one scored as right or wrong. From 65 on, each option carries its
        // own score.
        if(i<65){ //cek nilai TWK atau TIU
            if (Array[7][i].equals(Array[9][i])) {
                ArrayNilai[i]=5;
            }else{
                ArrayNilai[i]=0;
            }
        }else{ //cek nilai TKP
            // Checks rows 9–13 in order and scores 1–5 by the first text that matches. For
            // example, an answer equal to the third original option matches row 11 and scores 3.
            // An empty answer matches nothing and scores 0, which puts the maximum for 65–99 at
            // 35×5 = 175.
            if (Array[7][i].equals(Array[9][i])) {
                ArrayNilai[i]=1;
            } else if (Array[7][i].equals(Array[10][i])) {
                ArrayNilai[i]=2;
            } else if (Array[7][i].equals(Array[11][i])) {
                ArrayNilai[i]=3;
            } else if (Array[7][i].equals(Array[12][i])) {
                ArrayNilai[i]=4;
            } else if (Array[7][i].equals(Array[13][i])) {
                ArrayNilai[i]=5;
            } else {
                ArrayNilai[i]=0;
            }
        }
    }

    /**
     * Fisher–Yates shuffle done in place on the given array. Each pass swaps position i with a
     * random position from 0 to i.
     */
    private static void shuffleArray(int[] ar)
    {
        // A new Random is made on every call. The loop runs once per question during loading.
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--)
        {
            // nextInt(i + 1) returns 0 to i inclusive, so an element can also stay where it is.
            // With five elements, the loop runs for i = 4, 3, 2, 1.
            int index = rnd.nextInt(i + 1);
            // Simple swap
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;

        }
    }
}
