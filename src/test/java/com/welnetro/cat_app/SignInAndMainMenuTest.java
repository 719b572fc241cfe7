/*
 * Drives the app's phone sign-in, profile step and main menu through Robolectric as a user would,
 * with the helper methods writing and reading the server state. Each test opens the launcher with
 * start and moves to later screens with follow or next. The code it types back is the one
 * lastSmsCode returns after kirim_kode sends it. Tests then check the session, stored Users
 * records, toasts and views. Session and server state carry across the steps of one test, and
 * clearServer resets Users and ApkVersionUpdate after each test so no test sees another's users or
 * version.
 */
package com.welnetro.cat_app;

import static com.welnetro.cat_app.AppTestSupport.click;
import static com.welnetro.cat_app.AppTestSupport.follow;
import static com.welnetro.cat_app.AppTestSupport.idleFor;
import static com.welnetro.cat_app.AppTestSupport.lastSmsCode;
import static com.welnetro.cat_app.AppTestSupport.next;
import static com.welnetro.cat_app.AppTestSupport.read;
import static com.welnetro.cat_app.AppTestSupport.session;
import static com.welnetro.cat_app.AppTestSupport.start;
import static com.welnetro.cat_app.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.welnetro.cat_app.Model.LastVersion;
import com.welnetro.cat_app.Model.Users;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInAndMainMenuTest {
    /**
     * The international form the app is expected to store and pass on; tests type the local form
     * 081234567890 and assert this value, so a leading 0 must become +62.
     */
    private static final String NUMBER = "+6281234567890";

    @After
    public void clearServer() {
        // Deleting all users keeps a profile saved in one test from turning a later sign-in with
        // the same number into a returning user.
        write("Users", null);
        // The version record is put back to 1.4 so that a test writing 1.5 does not leave the
        // update notice showing for the next test.
        Map<String, Object> version = new HashMap<>();
        version.put("version", "1.4");
        version.put("url", "https://example.com/cat_app/cat_app-1.4.apk");
        write("ApkVersionUpdate", version);
    }

    /**
     * This reaches the sign-in screen only if MainActivity moves on to RegistrasiActivity for the
     * current, signed-out session.
     */
    private static RegistrasiActivity signInScreen() {
        return follow(start(MainActivity.class), RegistrasiActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String buttonText(Activity activity) {
        return ((Button) activity.findViewById(R.id.kirim_kode)).getText().toString();
    }

    /**
     * The same kirim_kode button first sends the code and later, with a code typed, verifies it,
     * as the second click in signIn shows.
     */
    private static void sendCode(RegistrasiActivity screen, String number) {
        type(screen, R.id.nomor_telpon_reg, number);
        click(screen, R.id.kirim_kode);
    }

    /** Sign-in as a new user would do it, from the launcher to the profile step. */
    private static RegistrasiStep2Activity signIn(String typedNumber) {
        // lastSmsCode must be read after sendCode, since each send makes a new code and only the
        // code last sent for that verification id is accepted.
        RegistrasiActivity screen = signInScreen();
        sendCode(screen, typedNumber);
        type(screen, R.id.kode_verifikasi, lastSmsCode());
        click(screen, R.id.kirim_kode);
        return follow(screen, RegistrasiStep2Activity.class);
    }

    private static MainActivity saveProfile(RegistrasiStep2Activity step2, String name, String email) {
        type(step2, R.id.reg_nama_lengkap, name);
        type(step2, R.id.reg_email, email);
        click(step2, R.id.reg_btn);
        return follow(step2, MainActivity.class);
    }

    /**
     * Resolves the theme's windowBackground attribute to its resource id, so tests can tell
     * day_background from dark_background without drawing anything.
     */
    private static int windowBackground(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.resourceId;
    }

    /**
     * Robolectric's shadow of the drawable records the resource id it was loaded from, which tests
     * compare with the day and dark background drawables.
     */
    private static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newUserSignsInWithTheCodeSentByPhone() {
        RegistrasiActivity screen = signInScreen();
        sendCode(screen, "081234567890");

        // After a valid number the button label switches to code verification and the code layout
        // becomes visible.
        assertEquals("VERIFIKASI KODE", buttonText(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_kode).getVisibility());
        type(screen, R.id.kode_verifikasi, lastSmsCode());
        click(screen, R.id.kirim_kode);

        Intent step2 = next(screen, RegistrasiStep2Activity.class);
        // 081234567890 as typed arrives at step 2 as +6281234567890.
        assertEquals(NUMBER, step2.getStringExtra("nomorTelpon"));
        // An empty name extra and the status BelumIsiNamaLengkap both mark a user who has no
        // stored profile yet.
        assertEquals("", step2.getStringExtra("namaLengkap"));
        assertEquals("BelumIsiNamaLengkap", session().getStatus());
        assertEquals(step2.getStringExtra("Uid"), session().getUid());
    }

    @Test
    public void newUserSavesProfileAndReachesMainMenu() {
        RegistrasiStep2Activity step2 = signIn("081234567890");
        assertEquals("", ((EditText) step2.findViewById(R.id.reg_nama_lengkap)).getText().toString());
        // Saving is held off until a name is typed; typing one enables reg_btn without any click.
        assertFalse(step2.findViewById(R.id.reg_btn).isEnabled());
        type(step2, R.id.reg_nama_lengkap, "Budi Santoso");
        assertTrue(step2.findViewById(R.id.reg_btn).isEnabled());

        MainActivity menu = saveProfile(step2, "Budi Santoso", "budi@example.com");

        // The profile is read back from the server under Users/ plus the same uid the session
        // holds.
        Users stored = read("Users/" + session().getUid(), Users.class);
        assertEquals("Budi Santoso", stored.getNamaLengkap());
        assertEquals("budi@example.com", stored.getEmail());
        assertEquals(session().getUid(), stored.getUid());
        assertEquals(NUMBER, stored.getNomorTelpon());
        assertEquals("SudahLogin", session().getStatus());
        assertEquals("Budi Santoso", ((TextView) menu.findViewById(R.id.nama_lengkap)).getText().toString());
        assertEquals(NUMBER, ((TextView) menu.findViewById(R.id.nomor_telpon)).getText().toString());
    }

    @Test
    public void returningUserAfterLogOutGetsProfileFilledAndLogin() {
        // A profile is saved first so that the second sign-in with the same number finds it; the
        // auth stub derives the uid from the number, so both sign-ins share one uid.
        MainActivity menu = saveProfile(signIn("081234567890"), "Budi Santoso", "budi@example.com");
        String uid = session().getUid();
        click(menu, R.id.logout_btn);
        follow(menu, RegistrasiActivity.class);
        // Logging out resets the session to Belum Login with an empty uid.
        assertEquals("Belum Login", session().getStatus());
        assertEquals("", session().getUid());

        // signIn starts from a new launch, which must open the sign-in screen again.
        RegistrasiStep2Activity step2 = signIn(NUMBER);

        // Typed in the +62 form this time, the number still gives the same uid, so the stored
        // profile fills the form and the button reads LOGIN and is enabled.
        assertEquals(uid, session().getUid());
        assertEquals("Budi Santoso", ((EditText) step2.findViewById(R.id.reg_nama_lengkap)).getText().toString());
        assertEquals("budi@example.com", ((EditText) step2.findViewById(R.id.reg_email)).getText().toString());
        assertEquals("LOGIN", ((Button) step2.findViewById(R.id.reg_btn)).getText().toString());
        assertTrue(step2.findViewById(R.id.reg_btn).isEnabled());
    }

    @Test
    public void phoneNumbersNeedMoreThanTenCharactersAndAnIndonesianPrefix() {
        // Each is rejected before sending: 0812345678 has only ten characters, 6281234567890 lacks
        // the + and +1281234567890 has a non-Indonesian prefix.
        for (String number : new String[]{"0812345678", "6281234567890", "+1281234567890"}) {
            RegistrasiActivity screen = signInScreen();
            sendCode(screen, number);
            // The number is passed as the assertion message so a failure names the input that got
            // through.
            assertEquals(number, "Periksa kembali nomor telpon yang Anda ketikkan", ShadowToast.getTextOfLatestToast());
            assertEquals(number, View.INVISIBLE, screen.findViewById(R.id.layout_kode).getVisibility());
        }

        // A fresh sign-in screen is opened so the rejected tries leave nothing behind for the
        // accepted number.
        RegistrasiActivity screen = signInScreen();
        sendCode(screen, NUMBER);
        assertEquals("VERIFIKASI KODE", buttonText(screen));
    }

    @Test
    public void emptyOrWrongCodeDoesNotSignIn() {
        RegistrasiActivity screen = signInScreen();
        sendCode(screen, NUMBER);
        // Clicking with the code field still empty only shows a toast and does not attempt
        // verification.
        click(screen, R.id.kirim_kode);
        assertEquals("Ketik Kode Verifikasi", ShadowToast.getTextOfLatestToast());

        String code = lastSmsCode();
        // Picks a six-digit code sure to differ from the one sent, so the wrong-code path is taken
        // whatever code was drawn.
        type(screen, R.id.kode_verifikasi, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.kirim_kode);

        TextView error = screen.findViewById(R.id.error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Kode verifikasi yang Anda ketikkan salah", error.getText().toString());
        assertTrue(screen.findViewById(R.id.kirim_kode).isEnabled());
        // No activity is started, so the user stays on the sign-in screen with the button enabled
        // to try again.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void failedSendShowsTheError() {
        RegistrasiActivity screen = signInScreen();
        // This number has 20 digits after the +, more than the 15 the phone auth stub accepts, so
        // onVerificationFailed runs; its error shows in error_text and the code layout stays
        // hidden.
        sendCode(screen, "+62812345678901234567");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_text).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layout_kode).getVisibility());
    }

    @Test
    public void afterSixtySecondsTheCodeIsSentAgainWithTheResendToken() {
        RegistrasiActivity screen = signInScreen();
        sendCode(screen, "081234567890");
        // Advancing the clock past the 60-second wait turns the button into the resend action.
        idleFor(Duration.ofSeconds(61));
        assertEquals("KIRIM ULANG KODE VERIFIKASI", buttonText(screen));
        assertTrue(screen.findViewById(R.id.kirim_kode).isEnabled());

        // Each send logs one line under the PhoneAuthProvider tag, so a count rising by exactly
        // one shows the click sent one new code.
        int sent = ShadowLog.getLogsForTag("PhoneAuthProvider").size();
        click(screen, R.id.kirim_kode);
        assertEquals(sent + 1, ShadowLog.getLogsForTag("PhoneAuthProvider").size());
        assertEquals("VERIFIKASI KODE", buttonText(screen));
        // The code read now is the resent one; the earlier code belongs to a different
        // verification id.
        type(screen, R.id.kode_verifikasi, lastSmsCode());
        click(screen, R.id.kirim_kode);
        assertEquals(NUMBER, next(screen, RegistrasiStep2Activity.class).getStringExtra("nomorTelpon"));
    }

    @Test
    public void mainMenuShowsTheUserAndOpensExercisesAndMaterials() {
        // Sets up a signed-in session and a stored profile directly, skipping the sign-in flow, so
        // MainActivity shows the menu itself.
        session().setStatus("SudahLogin");
        session().setUid("uid-1");
        session().setNamaLengkap("Siti Aminah");
        write("Users/uid-1", new Users("Siti Aminah", "siti@example.com", "uid-1", "+6285550001111"));

        MainActivity menu = start(MainActivity.class);
        assertEquals("Siti Aminah", ((TextView) menu.findViewById(R.id.nama_lengkap)).getText().toString());
        assertEquals("+6285550001111", ((TextView) menu.findViewById(R.id.nomor_telpon)).getText().toString());

        click(menu, R.id.soal_btn);
        Intent exercises = next(menu, SoalListActivity.class);
        assertEquals("Siti Aminah", exercises.getStringExtra("namaLengkap"));
        // The exercises list receives the user's name and uid as namaLengkap and idUser.
        assertEquals("uid-1", exercises.getStringExtra("idUser"));

        // A fresh menu is started so that next checks only the start made by materi_btn.
        menu = start(MainActivity.class);
        click(menu, R.id.materi_btn);
        Intent materials = next(menu, MateriActivity.class);
        assertEquals("uid-1", materials.getStringExtra("idUser"));
    }

    @Test
    public void themeSwitchesStoreTheModeAndEveryScreenOpensInIt() {
        RegistrasiActivity screen = signInScreen();
        // With no stored mode, the sign-in screen starts in the day theme.
        assertEquals(R.color.day_background, windowBackground(screen));
        ((Switch) screen.findViewById(R.id.switch_mode_theme)).setChecked(true);
        // Turning the switch stores darkMode at once; the screen that follows uses dark_background
        // and shows the switch on.
        assertEquals("darkMode", session().getModeTheme());
        screen = follow(screen, RegistrasiActivity.class);
        assertEquals(R.color.dark_background, windowBackground(screen));
        assertTrue(((Switch) screen.findViewById(R.id.switch_mode_theme)).isChecked());

        session().setStatus("SudahLogin");
        session().setUid("uid-1");
        write("Users/uid-1", new Users("Siti Aminah", "siti@example.com", "uid-1", "+6285550001111"));
        MainActivity menu = start(MainActivity.class);
        // The main menu opens in the stored dark mode with the dark background image.
        assertEquals(R.drawable.backgorund_layout_1, imageOf(menu, R.id.background_1));
        ((Switch) menu.findViewById(R.id.switch_mode_theme_main)).setChecked(false);
        assertEquals("dayMode", session().getModeTheme());
        menu = follow(menu, MainActivity.class);
        assertEquals(R.color.day_background, windowBackground(menu));
        assertEquals(R.drawable.background_layout_1_day_mode, imageOf(menu, R.id.background_1));

        ((Switch) menu.findViewById(R.id.switch_mode_theme_main)).setChecked(true);
        // With dark mode on again, both the exercises list reached from the menu and a directly
        // started MateriActivity open in the dark theme.
        menu = follow(menu, MainActivity.class);
        click(menu, R.id.soal_btn);
        assertEquals(R.color.dark_background, windowBackground(follow(menu, SoalListActivity.class)));
        assertEquals(R.color.dark_background, windowBackground(start(MateriActivity.class)));
    }

    @Test
    public void updateNoticeShowsOnlyForAnotherVersionAndOpensItsUrl() {
        session().setStatus("SudahLogin");
        session().setUid("uid-1");
        write("Users/uid-1", new Users("Siti Aminah", "siti@example.com", "uid-1", "+6285550001111"));

        MainActivity menu = start(MainActivity.class);
        // Before a newer version is written, there is no notice text and the update button stays
        // hidden.
        assertEquals("", ((TextView) menu.findViewById(R.id.update_notif)).getText().toString());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.update_button).getVisibility());

        LastVersion newer = new LastVersion();
        newer.setVersion("1.5");
        newer.setUrl("https://example.com/cat_app/cat_app-1.5.apk");
        // A different version is written and the menu is started again so the new record is picked
        // up.
        write("ApkVersionUpdate", newer);
        menu = start(MainActivity.class);
        assertTrue(((TextView) menu.findViewById(R.id.update_notif)).getText().toString().contains("update versi terbaru"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.update_button).getVisibility());
        click(menu, R.id.update_button);
        // The update button opens the stored url with an ACTION_VIEW intent.
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/cat_app/cat_app-1.5.apk", view.getDataString());
    }
}
