/*
 * Runs the exercise flow end to end under Robolectric for user uid-7 and set latihan1, reading
 * questions from Soal/latihan1 rather than writing them. It covers the exercise list with its
 * stored scores and offline notice, the timed 100-question exercise, its scoring and result
 * screen, and the answer key. Each test signs in through the session, starts screens with the
 * shared helpers, and checks views, started intents and the NilaiUser node. The @After hook
 * deletes NilaiUser so a score written by one test cannot show in another.
 */
package com.welnetro.cat_app;

import static com.welnetro.cat_app.AppTestSupport.click;
import static com.welnetro.cat_app.AppTestSupport.follow;
import static com.welnetro.cat_app.AppTestSupport.idle;
import static com.welnetro.cat_app.AppTestSupport.idleFor;
import static com.welnetro.cat_app.AppTestSupport.next;
import static com.welnetro.cat_app.AppTestSupport.read;
import static com.welnetro.cat_app.AppTestSupport.row;
import static com.welnetro.cat_app.AppTestSupport.session;
import static com.welnetro.cat_app.AppTestSupport.start;
import static com.welnetro.cat_app.AppTestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.cat_app.Model.Nilai;
import com.welnetro.cat_app.Model.Soals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {
    private static final String UID = "uid-7";
    private static final String SET = "latihan1";
    /**
     * The five answer boxes in screen order A to E; one test compares their labels as a set, so
     * box() finds an option by its label rather than its position.
     */
    private static final int[] OPTIONS = {R.id.pil_A, R.id.pil_B, R.id.pil_C, R.id.pil_D, R.id.pil_E};

    @After
    public void clearScores() {
        write("NilaiUser", null);
    }

    /**
     * Marks the session signed in as UID before building the intent, so screens that check the
     * session treat the test as that user; the extras carry the name and id passed between
     * screens.
     */
    private static Intent signedIn(Class<? extends Activity> screen) {
        session().setStatus("SudahLogin");
        session().setUid(UID);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("namaLengkap", "Siti Aminah").putExtra("idUser", UID);
    }

    private static SoalListActivity exerciseList() {
        return start(SoalListActivity.class, signedIn(SoalListActivity.class));
    }

    /**
     * Numbering starts at 1, matching the "No. n" labels on screen.
     */
    private static Soals question(int number) {
        return read("Soal/" + SET + "/dataSoal/" + number, Soals.class);
    }

    private static String option(Soals soal, int n) {
        // Maps option number 1 to 5 onto jawaban1 to jawaban5; any n outside 1..5 throws
        // ArrayIndexOutOfBoundsException.
        return new String[]{soal.getJawaban1(), soal.getJawaban2(), soal.getJawaban3(), soal.getJawaban4(), soal.getJawaban5()}[n - 1];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Fails the test if no box carries the label, which also catches an option missing from the
     * screen.
     */
    private static CheckBox box(Activity activity, String label) {
        for (int id : OPTIONS) {
            CheckBox box = activity.findViewById(id);
            if (box.getText().toString().equals(label)) {
                return box;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private static int ticked(Activity activity) {
        int count = 0;
        for (int id : OPTIONS) {
            count += ((CheckBox) activity.findViewById(id)).isChecked() ? 1 : 0;
        }
        return count;
    }

    /** Opens the row's dialog and presses one of its buttons. */
    private static void pressInDialog(SoalListActivity list, int button) {
        // Binds row 0 to reach its button and open the dialog, then clicks a dialog button by id,
        // so the start flow and the answer-key flow both go through the same dialog.
        row(list.findViewById(R.id.recyclerLatihan), 0).findViewById(R.id.latihan_btn).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        idle();
    }

    private static SoalsActivity startExercise() {
        SoalListActivity list = exerciseList();
        pressInDialog(list, R.id.mulai_alert_pengerjaan);
        return follow(list, SoalsActivity.class);
    }

    private static void confirmFinish() {
        // Presses the positive button of the newest dialog, which is the finish confirmation shown
        // after the last question.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void setOnline(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(network);
    }

    private static NetworkInfo network(int type) {
        // A connected network of the given type; tests pass null to setOnline for no network at
        // all.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void exerciseListShowsEachSetAndItsScoreWhenStored() {
        // The row starts with no score shown; writing the score afterwards checks that the same
        // bound row updates live from NilaiUser without rebinding.
        View row = row(exerciseList().findViewById(R.id.recyclerLatihan), 0);
        assertEquals("Latihan 1", text(row, R.id.latihan_soal));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ket_belum_mengerjakan).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.card_nilai).getVisibility());

        write("NilaiUser/" + UID + "/" + SET, new Nilai(SET, UID, "Siti Aminah", "Lulus", 80, 75, 143));

        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_sudah_mengerjakan).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.card_nilai).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ket_belum_mengerjakan).getVisibility());
        assertEquals("Lulus", text(row, R.id.keterangan));
        // The three part scores are joined by four spaces each: 80, 75 and 143 become "80    75
        // 143".
        assertEquals("80    75    143", text(row, R.id.keterangan_nilai));
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_trophy).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.icon_sad).getVisibility());
    }

    @Test
    public void doneRowsTellPassedFromNotPassed() {
        // Stored before the list opens, so this row binds with the score already present.
        write("NilaiUser/" + UID + "/" + SET, new Nilai(SET, UID, "Siti Aminah", "Belum Lulus", 60, 75, 143));
        View row = row(exerciseList().findViewById(R.id.recyclerLatihan), 0);
        assertEquals("Belum Lulus", text(row, R.id.keterangan));
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_sad).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.icon_trophy).getVisibility());
    }

    @Test
    public void offlineNoticeShowsWithTheThemeImageOnlyWithoutNetwork() {
        session().setModeTheme("darkMode");
        // No active network here; wifi and mobile are then each tried on a fresh list, and both
        // count as online.
        setOnline(null);
        SoalListActivity list = exerciseList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_internet).getVisibility());
        // With the darkMode session theme the notice uses the no_wifi image.
        assertEquals(R.drawable.no_wifi,
                shadowOf(((ImageView) list.findViewById(R.id.no_wifi_image_soal)).getDrawable()).getCreatedFromResId());

        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            setOnline(network(type));
            assertEquals(View.INVISIBLE, exerciseList().findViewById(R.id.no_internet).getVisibility());
        }
    }

    @Test
    public void backFromTheListReturnsToTheMainMenuAndItsRowsStopFollowingScores() {
        ActivityController<SoalListActivity> controller = Robolectric.buildActivity(SoalListActivity.class, signedIn(SoalListActivity.class)).setup();
        idle();
        SoalListActivity list = controller.get();
        // Keeps the bound view so it can still be checked after the activity is destroyed.
        View shown = ((RecyclerView) list.findViewById(R.id.recyclerLatihan)).getChildAt(0);
        click(list, R.id.back_main_menu);
        next(list, MainActivity.class);
        controller.pause().stop().destroy();

        // Written after destroy; the old row's score card staying INVISIBLE shows that its
        // listener stopped when the activity ended.
        write("NilaiUser/" + UID + "/" + SET, new Nilai(SET, UID, "Siti Aminah", "Lulus", 75, 80, 143));
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.card_nilai).getVisibility());
    }

    @Test
    public void exerciseShowsTheFirstQuestionAndCountsDown() {
        SoalsActivity exercise = startExercise();
        Soals first = question(1);
        assertEquals("No. 1 (TWK)", text(exercise, R.id.nomor_soal));
        assertEquals(first.getSoal(), text(exercise, R.id.soal));
        Set<String> shown = new HashSet<>();
        for (int id : OPTIONS) {
            shown.add(text(exercise, id));
        }
        assertEquals(new HashSet<>(Arrays.asList(first.getJawaban1(), first.getJawaban2(), first.getJawaban3(),
                first.getJawaban4(), first.getJawaban5())), shown);
        assertEquals(View.INVISIBLE, exercise.findViewById(R.id.kembali_soal_sebelumnya_btn).getVisibility());

        // The first countdown tick shows just under 90 minutes, and one minute of looper time
        // takes exactly one minute off.
        assertEquals("01:29:59", text(exercise, R.id.timer_text));
        idleFor(Duration.ofMinutes(1));
        assertEquals("01:28:59", text(exercise, R.id.timer_text));
    }

    @Test
    public void answersAreStoredMarkedAndRestoredWhileMoving() {
        SoalsActivity exercise = startExercise();
        box(exercise, question(1).getJawaban1()).setChecked(true);
        click(exercise, R.id.lanjutkan_btn);
        assertEquals("No. 2 (TWK)", text(exercise, R.id.nomor_soal));
        // Question 2 shows no box ticked, so the ticks of question 1 are not carried over.
        assertEquals(0, ticked(exercise));

        ((CheckBox) exercise.findViewById(R.id.pil_B)).setChecked(true);
        ((CheckBox) exercise.findViewById(R.id.pil_D)).setChecked(true);
        // Ticking D after B leaves one box ticked, so the boxes act as a single choice.
        assertEquals(1, ticked(exercise));
        String doubtful = text(exercise, R.id.pil_D);
        // ragu_ragu_btn moves on like lanjutkan_btn but, as the grid colors below show, marks the
        // question differently.
        click(exercise, R.id.ragu_ragu_btn);
        assertEquals("No. 3 (TWK)", text(exercise, R.id.nomor_soal));
        click(exercise, R.id.kembali_soal_sebelumnya_btn);
        assertEquals("No. 2 (TWK)", text(exercise, R.id.nomor_soal));
        assertEquals(1, ticked(exercise));
        assertTrue(box(exercise, doubtful).isChecked());

        click(exercise, R.id.twk_btn);
        AlertDialog grid = ShadowAlertDialog.getLatestAlertDialog();
        // Grid colors: soal_1 answered is rgb(41,98,255), soal_2 answered under ragu_ragu is
        // rgb(226,224,224), and soal_3 without an answer stays white.
        assertEquals(Color.rgb(41, 98, 255), ((CardView) grid.findViewById(R.id.soal_1)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.rgb(226, 224, 224), ((CardView) grid.findViewById(R.id.soal_2)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.rgb(255, 255, 255), ((CardView) grid.findViewById(R.id.soal_3)).getCardBackgroundColor().getDefaultColor());
        // Tapping a grid cell closes the dialog and jumps to that question even in another part;
        // question 40 is TIU.
        grid.findViewById(R.id.soal_40).performClick();
        idle();
        assertFalse(grid.isShowing());
        assertEquals("No. 40 (TIU)", text(exercise, R.id.nomor_soal));
        // Question 40 shows in soal_text_math, a separate view made visible for it.
        assertEquals(question(40).getSoal(), text(exercise, R.id.soal_text_math));
        assertEquals(View.VISIBLE, exercise.findViewById(R.id.soal_text_math).getVisibility());
    }

    @Test
    public void finishingScoresEachPartAndLeadsToTheStoredResultAndTheAnswerKey() {
        SoalsActivity exercise = startExercise();
        int expectedTkp = 0;
        // Holds the option text picked for each question at index n-1, with "" for question 2,
        // which is left unanswered; it must equal the answer array handed to the result screen.
        String[] chosen = new String[100];
        for (int n = 1; n <= 100; n++) {
            Soals soal = question(n);
            // Picks option 2, a wrong one, for questions 1 and 41, option 1 for the rest up to 65,
            // and option n%5+1 for 66 to 100, worth that many points: question 66 gives 2 and
            // question 70 gives 1.
            int pick = n == 1 || n == 41 ? 2 : n <= 65 ? 1 : n % 5 + 1;
            if (n > 65) {
                expectedTkp += pick;
            }
            chosen[n - 1] = n == 2 ? "" : option(soal, pick);
            if (n != 2) {
                box(exercise, chosen[n - 1]).setChecked(true);
            }
            click(exercise, R.id.lanjutkan_btn);
        }
        assertEquals("No. 100 (TKP)", text(exercise, R.id.nomor_soal));
        // Nothing is launched by the 100th question's next click; the result waits for the
        // confirmation dialog.
        assertNull(shadowOf(exercise).getNextStartedActivity());
        confirmFinish();

        Intent result = next(exercise, HasilMengerjakanActivity.class);
        // TWK is questions 1 to 35 at 5 points per right answer: 35 minus wrong 1 minus unanswered
        // 2 gives 33 × 5 = 165. TIU is 36 to 65: 30 minus wrong 41 gives 29 × 5 = 145.
        assertEquals(33 * 5, result.getIntExtra("nilaiTwk", -1));
        assertEquals(29 * 5, result.getIntExtra("nilaiTiu", -1));
        assertEquals(expectedTkp, result.getIntExtra("nilaiTkp", -1));
        assertArrayEquals(chosen, result.getStringArrayExtra("Array"));

        HasilMengerjakanActivity shown = start(HasilMengerjakanActivity.class, result);
        assertEquals("165", text(shown, R.id.nilai_twk));
        assertEquals("145", text(shown, R.id.nilai_tiu));
        assertEquals(String.valueOf(expectedTkp), text(shown, R.id.nilai_tkp));
        Nilai stored = read("NilaiUser/" + UID + "/" + SET, Nilai.class);
        assertEquals(165, stored.getNilaiTwk());
        // TWK 165 and TIU 145 clear their thresholds, so "Belum Lulus" comes from TKP: seven
        // cycles of 2+3+4+5+1 over questions 66 to 100 give 105, below 143.
        assertEquals("Belum Lulus", stored.getKeterangan());
        // A list opened after scoring shows the newly stored score in the row.
        View done = row(exerciseList().findViewById(R.id.recyclerLatihan), 0);
        assertEquals("165    145    " + expectedTkp, text(done, R.id.keterangan_nilai));

        click(shown, R.id.pembahasan_btn);
        PembahasanActivity key = follow(shown, PembahasanActivity.class);
        RecyclerView list = key.findViewById(R.id.recyclerPembahasan);
        assertEquals(100, list.getAdapter().getItemCount());
        int red = Color.rgb(239, 83, 80), white = Color.rgb(255, 255, 255);
        View wrong = row(list, 0);
        // Question 1 was answered wrong, so its card is red and its text ends with the chosen
        // option; the answer view shows jawaban1 and the explanation view shows penjelasan.
        assertEquals(red, ((CardView) wrong).getCardBackgroundColor().getDefaultColor());
        assertTrue(text(wrong, R.id.pembahasan_soal).endsWith("(Jawaban Anda adalah: " + chosen[0] + ")"));
        assertEquals(question(1).getJawaban1(), text(wrong, R.id.pembasahan_jawaban));
        assertEquals(question(1).getPenjelasan(), text(wrong, R.id.pembahasan));
        View unanswered = row(list, 1);
        assertEquals(red, ((CardView) unanswered).getCardBackgroundColor().getDefaultColor());
        assertTrue(text(unanswered, R.id.pembahasan_soal).endsWith("(Anda belum menjawab soal ini)"));
        // Question 3, answered right, stays white.
        assertEquals(white, ((CardView) row(list, 2)).getCardBackgroundColor().getDefaultColor());
        // Row 40 is question 41, a TIU question shown in pembahsan_soal_math.
        assertTrue(text(row(list, 40), R.id.pembahsan_soal_math).endsWith("(Jawaban Anda adalah: " + chosen[40] + ")"));
        assertTrue(text(row(list, 70), R.id.pembahasan_soal).endsWith("(Jawaban Anda adalah: " + chosen[70] + ")"));
        // Row 73 is question 74, a TKP question that chose option 5, not jawaban1, and its card is
        // still white.
        assertEquals(white, ((CardView) row(list, 73)).getCardBackgroundColor().getDefaultColor());
        // Binding one holder first to red row 0 and then to white row 73 checks that rebinding
        // sets the explanation text back to black.
        RecyclerView.ViewHolder reused = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(reused, 0);
        list.getAdapter().bindViewHolder(reused, 73);
        assertEquals(Color.BLACK, ((TextView) reused.itemView.findViewById(R.id.pembahasan)).getCurrentTextColor());

        click(key, R.id.back_from_pembahasan);
        // Back from the key returns to the list and passes the user id along.
        assertEquals(UID, next(key, SoalListActivity.class).getStringExtra("idUser"));
    }

    @Test
    public void timerEndScoresTheQuestionOnScreenAndOpensTheResultWithoutAsking() {
        SoalsActivity exercise = startExercise();
        // Only questions 1 and 2 get an answer; question 2 is ticked but never moved past.
        box(exercise, question(1).getJawaban1()).setChecked(true);
        click(exercise, R.id.lanjutkan_btn);
        box(exercise, question(2).getJawaban1()).setChecked(true);

        // Ninety minutes of looper time runs out the whole countdown, so the exercise ends without
        // a confirm dialog.
        idleFor(Duration.ofMinutes(90));

        Intent result = next(exercise, HasilMengerjakanActivity.class);
        // Both right TWK answers count, 2 × 5 = 10, so the question still on screen at timeout is
        // scored; untouched slots of the 100-slot array stay null.
        assertEquals(10, result.getIntExtra("nilaiTwk", -1));
        assertEquals(0, result.getIntExtra("nilaiTiu", -1));
        assertEquals(0, result.getIntExtra("nilaiTkp", -1));
        String[] answers = result.getStringArrayExtra("Array");
        assertEquals(question(1).getJawaban1(), answers[0]);
        assertEquals(question(2).getJawaban1(), answers[1]);
        assertNull(answers[99]);
    }

    @Test
    public void backDuringTheExerciseLeavesWithoutAResultLater() {
        SoalListActivity list = exerciseList();
        pressInDialog(list, R.id.mulai_alert_pengerjaan);
        ActivityController<SoalsActivity> controller = Robolectric.buildActivity(SoalsActivity.class, next(list, SoalsActivity.class)).setup();
        idle();
        // Back and then full teardown; ninety minutes later no result screen has started, so the
        // countdown no longer finishes the exercise.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        idleFor(Duration.ofMinutes(90));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void passNeedsEveryPartAtItsThreshold() {
        // Each row drops one part by one point below the passing row 75, 80, 143, so each
        // threshold is tested alone, and reaching it exactly counts as a pass.
        int[][] scores = {{75, 80, 143}, {74, 80, 143}, {75, 79, 143}, {75, 80, 142}};
        String[] expected = {"Lulus", "Belum Lulus", "Belum Lulus", "Belum Lulus"};
        for (int k = 0; k < scores.length; k++) {
            Intent intent = signedIn(HasilMengerjakanActivity.class).putExtra("idLatihan", SET)
                    .putExtra("nilaiTwk", scores[k][0]).putExtra("nilaiTiu", scores[k][1]).putExtra("nilaiTkp", scores[k][2]);
            start(HasilMengerjakanActivity.class, intent);
            // The result screen writes the verdict to NilaiUser on start; the assertion message
            // names the scores that were tried.
            assertEquals(Arrays.toString(scores[k]), expected[k], read("NilaiUser/" + UID + "/" + SET, Nilai.class).getKeterangan());
        }
    }

    @Test
    public void resultMainMenuButtonOpensTheMainMenu() {
        Intent intent = signedIn(HasilMengerjakanActivity.class).putExtra("idLatihan", SET).putExtra("Array", new String[100]);
        HasilMengerjakanActivity result = start(HasilMengerjakanActivity.class, intent);
        click(result, R.id.kembali_ke_list_btn);
        next(result, MainActivity.class);
    }

    @Test
    public void answerKeyFromTheListShowsEveryQuestionAnswered() {
        SoalListActivity list = exerciseList();
        pressInDialog(list, R.id.kunci_alert_pengerjaan);
        PembahasanActivity key = follow(list, PembahasanActivity.class);
        RecyclerView rows = key.findViewById(R.id.recyclerPembahasan);
        // Opened from the list with no answers given, the first, middle and last rows are all
        // white.
        for (int position : new int[]{0, 50, 99}) {
            assertEquals(Color.rgb(255, 255, 255), ((CardView) row(rows, position)).getCardBackgroundColor().getDefaultColor());
        }
    }
}
