/*
 * Presents learning material in three tabs (TWK, TIU, TKP) over a ViewPager whose PageAdapter is
 * built with a search string. Every text change in the search field builds a new adapter from the
 * typed text, or from the "empty_search" marker when the field is empty, and then reconnects the
 * pager to the tabs. Two listeners keep the tabs and pages in step: selecting a tab moves the
 * pager, and swiping the pager selects the tab. The screen also loads a banner ad and shows a
 * no-connection panel when no connected network is active. Both the back button and the back key
 * return to MainActivity.
 */
package com.welnetro.cat_app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welnetro.cat_app.Adapter.PageAdapter;
import com.welnetro.cat_app.Model.Session;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

public class MateriActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ImageView searchBtn;
    EditText searchType;
    /**
     * Marker passed to the adapter in place of an empty string; the adapter only ever receives
     * this marker or non-empty typed text.
     */
    String search = "empty_search";
    String idUser, namaLengkap;
    TextView materiTitle;
    RelativeLayout backBtn;
    private LinearLayout noKoneksi;
    private ImageView noInternet;
    private Session session;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // The theme must be chosen before setContentView inflates the layout; any value other than
        // "darkMode" gives dayMode.
        if ("darkMode".equals(session.getModeTheme())) {
            setTheme(R.style.darkMode);
        } else if ("dayMode".equals(session.getModeTheme())) {
            setTheme(R.style.dayMode);
        } else {
            setTheme(R.style.dayMode);
        }
        setContentView(R.layout.activity_materi);

        Intent intent = getIntent();
        idUser = intent.getStringExtra("idUser");
        namaLengkap = intent.getStringExtra("namaLengkap");

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        searchBtn = findViewById(R.id.search_btn);
        searchType = findViewById(R.id.search_type);
        materiTitle = findViewById(R.id.materi_title);
        backBtn = findViewById(R.id.back);
        noKoneksi = findViewById(R.id.no_internet_materi);
        noInternet = findViewById(R.id.no_wifi_image_materi);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        //Untuk mengatur App Id, Kontrol Iklan
        MobileAds.initialize(this,

                "ca-app-pub-0000000000000000~0000000000");

        // The banner that is loaded is the one inflated from the layout under adViewMateri.
        mAdView = findViewById(R.id.adViewMateri);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MateriActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing search hides the icon and the title and shows the text field in their
                // place.
                searchBtn.setVisibility(View.INVISIBLE);
                searchType.setVisibility(View.VISIBLE);
                materiTitle.setVisibility(View.INVISIBLE);
            }
        });

        tabLayout.addTab(tabLayout.newTab().setText("TWK").setIcon(R.drawable.twk_1));
        tabLayout.addTab(tabLayout.newTab().setText("TIU").setIcon(R.drawable.tiu_1));
        tabLayout.addTab(tabLayout.newTab().setText("TKP").setIcon(R.drawable.tkp_1));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // getTabCount() returns 3 only because the three addTab calls come first, so the adapter
        // is built for three pages; moving this line above them would change that count.
        final PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), "empty_search");
        viewPager.setAdapter(adapter);
        // Swiping to a page selects the matching tab, which is the pager-to-tab half of the
        // synchronisation.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        searchType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs once per edit: typing "pan" builds adapters for "p", "pa" and "pan" in
                // turn, and deleting every character switches back to "empty_search".
                if (TextUtils.isEmpty(searchType.getText())) {
                    search = "empty_search";
                } else {
                    search = searchType.getText().toString();
                }
                // A fresh adapter is built for every keystroke so the pages reload with the
                // current search text.
                final PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), search);
                viewPager.setAdapter(adapter);
                // Clearing first stops pager-to-tab listeners from piling up, one more per
                // keystroke.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the page with the same index, which is the
                // tab-to-pager half of the synchronisation.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The panel is hidden only for a connected Wi-Fi or mobile network; any other connected
        // type leaves its visibility as the layout set it.
        if (networkInfo != null && networkInfo.isConnected()) {
            boolean isWifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            boolean isMobile = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;

            if (isWifi || isMobile) {
                noKoneksi.setVisibility(View.INVISIBLE);
            }
        } else {
            noKoneksi.setVisibility(View.VISIBLE);
            // The no-connection image follows the theme; a theme value other than these two keeps
            // the image from the layout.
            if ("darkMode".equals(session.getModeTheme())) {
                noInternet.setImageResource(R.drawable.no_wifi);
            } else if ("dayMode".equals(session.getModeTheme())) {
                noInternet.setImageResource(R.drawable.no_wifi_day);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The back key returns to the main menu, the same as the on-screen back button.
        startActivity(new Intent(MateriActivity.this, MainActivity.class));
        finish();
    }

}
