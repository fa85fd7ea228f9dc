/*
 * Hosts the app's main screen. It builds a d_2 instance with two e_2 entries and routes every
 * touch event through that object. When an entry is clicked, it swaps a HomeFragment or
 * AboutFragment into the R.id.main_fragment container. onCreate must run setupMenu before any
 * touch arrives, because dispatchTouchEvent and showFragment both use slideMenu. Back presses
 * never close the activity directly; they open a dialog whose two listeners either finish the
 * activity or open the app's Google Play listing.
 */
package com.TalroRix.ThienChuaAudio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import c.f.a.d_2;
import c.f.a.e_2;

import com.TalroRix.ThienChuaAudio.home.AboutFragment;
import com.TalroRix.ThienChuaAudio.home.HomeFragment;

public class MainUngDung  extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Created in setupMenu and null until then, so a use before onCreate reaches setupMenu would
     * throw a NullPointerException.
     */
    private d_2 slideMenu;

    /**
     * Compared by identity in onClick to decide which fragment to show.
     */
    private e_2 homeButton;
    private e_2 policyButton;

    /**
     * Both callbacks are empty, so registering this listener adds no behaviour of its own.
     */
    private d_2.c_2 menuListener = new d_2.c_2() {
        @Override
        public void b() {
        }

        @Override
        public void a() {
        }
    };

    /**
     * Calls slideMenu.n() before the transaction. It then replaces whatever sits in
     * R.id.main_fragment under the tag "fragment", so at most one fragment added through here
     * occupies the container. commit schedules the change rather than running it at once.
     */
    private void showFragment(Fragment f) {
        slideMenu.n();

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.main_fragment, f, "fragment");
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        t.commit();
    }

    /**
     * Compares the full display size from getRealMetrics with the size available to the app from
     * getMetrics, and returns true when either dimension falls short. Example: real 1080x2340
     * against usable 1080x2214 gives a height gap of 126, so the result is true.
     */
    public static boolean hasNavigationBar(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    private void setupMenu() {
        slideMenu = new d_2(this);
        slideMenu.setBackground(R.drawable.nen);
        slideMenu.j(this);
        slideMenu.setMenuListener(menuListener);
        slideMenu.setScaleValue(0.7f);
        homeButton = new e_2(this, R.drawable.icon_home, "Home");
        policyButton = new e_2(this, R.drawable.h1, "Policy");
        homeButton.setOnClickListener(this);
        policyButton.setOnClickListener(this);
        slideMenu.i(homeButton, 0);
        slideMenu.i(policyButton, 0);
        slideMenu.setSwipeDirectionDisable(1);
        // The title-bar button calls w(0) on the same object the entries were added to.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.w(0);
            }
        });
    }

    /**
     * Sends every touch to slideMenu instead of super, so whether views in the layout receive
     * touches depends on that object's dispatchTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return slideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Replaces default back handling with a dialog. super.onBackPressed is never called, so Back
     * alone never closes the activity; it closes through the finish() listener below.
     */
    @Override
    public void onBackPressed() {
        c.c.a.a.a.c_2 b = c.c.a.a.a.c_2.f(this);
        b.u("Thông Báo !");//Tiêu đề của thông báo
        b.v("#FFFFFF");//Màu cho tiêu đề
        b.p("#2c03bf");//màu nền cho tiêu đề của thông báo
        b.s("Đánh giá động viên ứng dụng bạn nhé! Rất mong những đánh giá của bạn.\nTrân trọng cám ơn bạn !");//Nội dung thông báo
        b.t("#FFFFFFFF");//Màu của nội dung
        b.o("#C068EC");//Màu của nút bên trái
        b.q(500);//Thời gian cho hiệu ứng
        b.r(c.c.a.a.a.b_2.Fall);//Kiểu hiệu ứng
        b.m("Thoát Màn Hình");//Tên của nút trái
        b.n("Đánh Giá");//Tên của nút phải
        b.h(true);//true cho phép cancel dialog (Ấn ra ngoài là mất)
        b.i(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        b.j(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: URI is tried first. If no installed app handles it,
                // ActivityNotFoundException triggers the https fallback to the same package's
                // store page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        b.show();

    }

    @Override
    public void onClick(View v) {
        // Views other than the two entries leave f null and show nothing, but slideMenu.o() still
        // runs.
        Fragment f = null;
        if (v == homeButton) {
            f = new HomeFragment();
            showFragment(f);
        } else if (v == policyButton) {
            f = new AboutFragment();
            showFragment(f);
        }
        slideMenu.o();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        setupMenu();
        LinearLayout v_space = findViewById(R.id.spaceview);
        // The spacer is only ever made visible here, never hidden, so the layout's own visibility
        // applies when no gap is found.
        if (hasNavigationBar((WindowManager)getSystemService(WINDOW_SERVICE))) {
            v_space.setVisibility(View.VISIBLE);
        }

        // On recreation the fragment manager restores the previous fragment, so the initial
        // HomeFragment is added only on first creation.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }
}
