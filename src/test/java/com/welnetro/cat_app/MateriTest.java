/*
 * Checks the materials screens under Robolectric: the three tabs listing Materi/TWK, Materi/TIU
 * and Materi/TKP, search across all tabs, the offline notice, PDF download into the viewer from a
 * local HTTP server, and the sorted synonym and antonym lists. The constant title lists are the
 * stored titles in shown order. Only Materi/TKP/9 is written, by openServedMaterial, and the
 * @After hook deletes it.
 */
package com.welnetro.cat_app;

import static com.welnetro.cat_app.AppTestSupport.click;
import static com.welnetro.cat_app.AppTestSupport.follow;
import static com.welnetro.cat_app.AppTestSupport.idle;
import static com.welnetro.cat_app.AppTestSupport.next;
import static com.welnetro.cat_app.AppTestSupport.row;
import static com.welnetro.cat_app.AppTestSupport.session;
import static com.welnetro.cat_app.AppTestSupport.start;
import static com.welnetro.cat_app.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.welnetro.cat_app.Fragment.TiuFragment;
import com.welnetro.cat_app.Fragment.TkpFragment;
import com.welnetro.cat_app.Fragment.TwkFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MateriTest {
    /**
     * Titles of each tab in the order the lists show them when no search is active.
     */
    private static final List<String> TWK = Arrays.asList("Sejarah Pancasila", "UUD 1945", "Bela Negara");
    private static final List<String> TIU = Arrays.asList("Deret Angka", "Sinonim", "Antonim");
    private static final List<String> TKP = Arrays.asList("Etos Kerja", "Pelayanan Publik");

    @After
    public void removeLocalMaterial() {
        // Removes the material added for the download tests so it does not show in the TKP titles
        // of other tests.
        write("Materi/TKP/9", null);
    }

    private static Intent materialsIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MateriActivity.class)
                .putExtra("namaLengkap", "Siti Aminah").putExtra("idUser", "uid-7");
    }

    private static MateriActivity materials() {
        return start(MateriActivity.class, materialsIntent());
    }

    /** Shows the tab and returns the list of its page. */
    private static RecyclerView tab(MateriActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        idle();
        Class<?> page = new Class<?>[]{TwkFragment.class, TiuFragment.class, TkpFragment.class}[position];
        int list = new int[]{R.id.recycler_materi_twk, R.id.recycler_materi_tiu, R.id.recycler_materi_tkp}[position];
        // Looks up the page by fragment class among the manager's fragments; a page that has not
        // been created ends in the AssertionError.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.requireView().findViewById(list);
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // A list with no adapter set counts as empty rather than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static List<String> titles(MateriActivity activity, int tab) {
        return texts(tab(activity, tab), R.id.judul_materi);
    }

    private static void openMaterial(MateriActivity activity, int tab, String title) {
        RecyclerView list = tab(activity, tab);
        // Clicks the card of the row whose title matches, binding that row first through row().
        row(list, texts(list, R.id.judul_materi).indexOf(title)).findViewById(R.id.card_materi).performClick();
        idle();
    }

    @Test
    public void materialsListEachTabWithTabsAndSwipesInStep() {
        MateriActivity activity = materials();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Three tabs; tab 1 is checked for an icon rather than its text.
        assertEquals(3, tabs.getTabCount());
        assertEquals("TWK", tabs.getTabAt(0).getText());
        assertEquals("TKP", tabs.getTabAt(2).getText());
        assertNotNull(tabs.getTabAt(1).getIcon());
        assertEquals(TWK, titles(activity, 0));

        // Selecting a tab moves the pager and moving the pager selects the tab, so the two stay
        // linked both ways.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(TIU, titles(activity, 1));
        assertEquals(TKP, titles(activity, 2));

        click(activity, R.id.back);
        next(activity, MainActivity.class);
    }

    @Test
    public void searchKeepsMatchingTitlesInEveryTabThroughARecreationAndClearingShowsAll() {
        // Built with a controller so the activity can be recreated partway through the test.
        ActivityController<MateriActivity> controller = Robolectric.buildActivity(MateriActivity.class, materialsIntent()).setup();
        idle();
        MateriActivity activity = controller.get();
        click(activity, R.id.search_btn);
        EditText search = activity.findViewById(R.id.search_type);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.materi_title).getVisibility());

        // AN matches without regard to case anywhere in a title: Sejarah Pancasila, Deret Angka,
        // Antonim and Pelayanan Publik match, while Bela Negara and Sinonim do not.
        search.setText("AN");
        idle();
        assertEquals(Collections.singletonList("Sejarah Pancasila"), titles(activity, 0));
        assertEquals(Arrays.asList("Deret Angka", "Antonim"), titles(activity, 1));
        assertEquals(Collections.singletonList("Pelayanan Publik"), titles(activity, 2));

        // After recreation the filter still applies, so the search text is kept across activity
        // instances.
        controller.recreate();
        idle();
        activity = controller.get();
        assertEquals(Arrays.asList("Deret Angka", "Antonim"), titles(activity, 1));
        search = activity.findViewById(R.id.search_type);
        // Clearing the text brings back every title in each tab in its original order.
        search.setText("");
        idle();
        assertEquals(TKP, titles(activity, 2));
        assertEquals(TWK, titles(activity, 0));
    }

    @Test
    public void offlineNoticeShowsWithTheThemeImage() {
        session().setModeTheme("dayMode");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network; with dayMode the notice uses no_wifi_day.
        shadowOf(manager).setActiveNetworkInfo(null);
        MateriActivity activity = materials();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet_materi).getVisibility());
        assertEquals(R.drawable.no_wifi_day,
                shadowOf(((ImageView) activity.findViewById(R.id.no_wifi_image_materi)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Opens a material whose url is a path on a local server that serves /modul.pdf and answers
     * 404 for every other, and waits for the PDF view to take the download or a message.
     */
    private static MateriShowActivity openServedMaterial(String path, final List<String> requested) throws Exception {
        // Port 0 lets the system pick a free port, which the material url reads back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
            boolean found = exchange.getRequestURI().getPath().equals("/modul.pdf");
            // A length of -1 sends no body, which goes with the 404.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? pdf.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(pdf);
                }
            }
        });
        server.start();
        try {
            Map<String, Object> materi = new HashMap<>();
            materi.put("judulMateri", "Modul Lokal");
            materi.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
            // Writing the material under TKP makes it the row titled Modul Lokal in the third tab.
            write("Materi/TKP/9", materi);
            MateriActivity list = materials();
            openMaterial(list, 2, "Modul Lokal");
            Intent intent = next(list, MateriShowActivity.class);
            assertEquals("Modul Lokal", intent.getStringExtra("JudulMateri"));
            MateriShowActivity viewer = start(MateriShowActivity.class, intent);
            // Polls up to 3000 times, 20 ms apart, about 60 seconds, because the real HTTP request
            // takes wall-clock time that idling alone does not advance. It stops as soon as
            // PDFView logs or a toast appears, the two possible outcomes.
            for (int wait = 0; wait < 3000 && ShadowLog.getLogsForTag("PDFView").isEmpty() && ShadowToast.getLatestToast() == null; wait++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals("Modul Lokal", ((TextView) viewer.findViewById(R.id.materi_titles)).getText().toString());
            return viewer;
        } finally {
            // Stopped with no delay once the viewer has its result; the request list is already
            // filled by then.
            server.stop(0);
        }
    }

    @Test
    public void materialDownloadsItsPdfIntoTheViewer() throws Exception {
        // Synchronized because the server's handler thread adds to it while the test thread reads
        // it.
        List<String> requested = Collections.synchronizedList(new ArrayList<String>());
        MateriShowActivity viewer = openServedMaterial("/modul.pdf", requested);
        // Exactly one request, so the viewer downloads the file once and does not retry.
        assertEquals(Collections.singletonList("/modul.pdf"), requested);
        // The bytes reach the decoder, whose native renderer does not load on a desktop JVM.
        assertTrue(ShadowLog.getLogsForTag("PDFView").get(0).throwable instanceof UnsatisfiedLinkError);

        // Back from the viewer returns to the materials list.
        click(viewer, R.id.back_materi_list);
        next(viewer, MateriActivity.class);
    }

    @Test
    public void failedDownloadIsToldAndHandsTheViewerNothing() throws Exception {
        List<String> requested = Collections.synchronizedList(new ArrayList<String>());
        openServedMaterial("/hilang.pdf", requested);
        assertEquals(Collections.singletonList("/hilang.pdf"), requested);
        // A 404 gives this toast and leaves PDFView with no log, so nothing reached the decoder.
        assertEquals("Materi gagal diunduh, periksa kembali koneksi Anda", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("PDFView").isEmpty());
    }

    /**
     * Opens a TIU word-list material by title; such rows start SinonimAntonimActivity with the
     * title in the judulMateri extra instead of the PDF viewer.
     */
    private static SinonimAntonimActivity wordList(String title) {
        MateriActivity list = materials();
        openMaterial(list, 1, title);
        Intent intent = next(list, SinonimAntonimActivity.class);
        assertEquals(title, intent.getStringExtra("judulMateri"));
        return start(SinonimAntonimActivity.class, intent);
    }

    private static List<String> words(Activity activity) {
        return texts(activity.findViewById(R.id.recycler_sinonim_antonim), R.id.sinonim_antonim_kata);
    }

    @Test
    public void synonymsAreListedSortedAndSearched() {
        SinonimAntonimActivity activity = wordList("Sinonim");
        assertEquals("Sinonim", ((TextView) activity.findViewById(R.id.sinonim_antonim_title)).getText().toString());
        // Sorted by the left-hand word, with each entry shown as word = synonym.
        assertEquals(Arrays.asList("Besar = Akbar", "Bohong = Dusta", "Indah = Elok", "Pandai = Cerdas"), words(activity));

        click(activity, R.id.search_btn_sinonim_antonim);
        EditText search = activity.findViewById(R.id.search_type_antonim_sinonim);
        assertEquals(View.VISIBLE, search.getVisibility());
        // SAR matches only "Besar = Akbar", so matching ignores case and looks inside the whole
        // line.
        search.setText("SAR");
        idle();
        assertEquals(Collections.singletonList("Besar = Akbar"), words(activity));
        search.setText("");
        idle();
        assertEquals(4, words(activity).size());

        click(activity, R.id.back_from_sinonim_antonim);
        next(activity, MateriActivity.class);
    }

    @Test
    public void antonymsComeFromTheirOwnNodeSortedAndReadableInTheDarkTheme() {
        session().setModeTheme("darkMode");
        SinonimAntonimActivity activity = wordList("Antonim");
        // Antonyms are joined with >< and differ from the synonym entries, and they are sorted the
        // same way.
        assertEquals(Arrays.asList("Abadi >< Fana", "Besar >< Kecil", "Maju >< Mundur", "Tinggi >< Rendah"), words(activity));
        View row = row(activity.findViewById(R.id.recycler_sinonim_antonim), 0);
        // Under darkMode the row card stays white with black text, so the words remain readable.
        assertEquals(Color.WHITE, ((CardView) row).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.sinonim_antonim_kata)).getCurrentTextColor());
    }
}
