/*
 * Lists the songs of the "NhacThanhCa_HopXuong" table and controls their playback through a bound
 * PlayService. SongLoader fills the adapter; tapping a row starts the service with that table name
 * and, 500 ms later, asks it to play the row and opens the MediaPlayer screen. The `service` field
 * is set on connect and cleared on disconnect, and each button checks it before use. Broadcasts
 * from the service keep the play icon, title and highlighted row current. Remote calls run in
 * AsyncTasks that show the progress bar meanwhile; onDestroy unregisters the receiver and unbinds.
 */
package com.TalroRix.ThienChuaAudio.MainModuleUngDung;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TalroRix.ThienChuaAudio.Module_Data.ListDividerDecoration;
import com.TalroRix.ThienChuaAudio.Module_Data.PlayService;
import com.TalroRix.ThienChuaAudio.Module_Data.SongAdapter;
import com.TalroRix.ThienChuaAudio.Module_Data.SongLoader;
import com.TalroRix.ThienChuaAudio.Module_Data.Song;
import com.TalroRix.ThienChuaAudio.PlayController;
import com.TalroRix.ThienChuaAudio.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NhacThanhCa_HopXuong extends AppCompatActivity {
    RecyclerView recyclerView;
    SongAdapter adapter;
    ImageView btnNext, btnPlay, btnPrevious;
    TextView tvTitle;
    LinearLayout layoutController;
    /**
     * Remote playback interface; null until onServiceConnected runs and again after
     * onServiceDisconnected, so calls made before binding completes are skipped.
     */
    PlayController service;
    ProgressBar progressBar;
    private BroadcastReceiver actionReceiver;

    /**
     * Set to null in onDestroy after unbinding, which lets the null check there skip a second
     * unbind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = PlayController.PlayControllerStub.asInterface(binder);
            try {
                // Syncs the controls with the service's state at bind time, since the receiver
                // only reports later changes.
                updatePlayState(service.isPlaying());
                // Highlight the current song only when it comes from this list
                if (service.isPlaying()
                        && service.getCurrentSong().getTableName().equals("NhacThanhCa_HopXuong")) {
                    // The service's current index is used directly as the adapter row to
                    // highlight.
                    adapter.setSelectedPosition(service.getCurrentIndex());
                } else {
                    // -1 is also what a stop broadcast passes, used here when nothing plays or the
                    // song comes from another table.
                    adapter.setSelectedPosition(-1);
                }
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * Called from PlaySongTask's background thread; if the service is not bound the request is
     * dropped, and a RemoteException is only logged.
     */
    private void playSongAt(final int position) {
        if (service != null) {
            try {
                service.playAt(position);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void registerActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // A switch on a null String throws NullPointerException, so intents without an
                // action are ignored first.
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "action_pause":
                        updatePlayState(false);
                        break;

                    case "action_resume":
                        updatePlayState(true);
                        break;

                    case "action_play":
                        updatePlayState(true);
                        // A missing "song_pos" extra falls back to -1, the same value a stop uses;
                        // with "song_pos" 3, row 3 is highlighted.
                        int songPos = intent.getIntExtra("song_pos", -1);
                        adapter.setSelectedPosition(songPos);
                        break;

                    case "action_stop":
                        adapter.setSelectedPosition(-1);
                        updatePlayState(false);
                        break;
                }
            }
        };
        // Only these four actions reach onReceive, so a new case in the switch also needs an
        // addAction here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");
        // Registered once in onCreate and paired with unregisterReceiver in onDestroy.
        registerReceiver(actionReceiver, filter);
    }

    /**
     * The icon follows the argument, but the title is read from the service and is only changed
     * while it reports playing. Otherwise, or while `service` is unbound, the last title stays.
     */
    public void updatePlayState(boolean isPlaying) {
        btnPlay.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
            // The outer catch covers the isPlaying call, the inner one covers getCurrentSong.
            if (service != null && service.isPlaying()) {
                try {
                    tvTitle.setText(service.getCurrentSong().getTitle());
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_thanh_ca__chon_loc);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayout layout = findViewById(R.id.layoutnen);
        btnNext = findViewById(R.id.btn_next);
        btnPlay = findViewById(R.id.btn_play);
        btnPrevious = findViewById(R.id.btn_pre);
        tvTitle = findViewById(R.id.tv_title_main);
        TextView tvAuthor = findViewById(R.id.tv_tacgia_main);
        layoutController = findViewById(R.id.layout_controller);
        TextView tvUpdate = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);
        CircleImageView imageView = findViewById(R.id.imghinhanhcasi);
        // The rotation animation is loaded from resources and restarted on the circular image each
        // time the activity is created.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
        imageView.clearAnimation();
        imageView.startAnimation(animation);

        final LinearLayout banner = findViewById(R.id.quangcaobn);
        // The completion callback is empty, and the ad request below is made without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }

        });
        // The banner is built in code from the Banner string resource and added into the
        // quangcaobn container.
        BaseAdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Banner));
        adView.setAdSize(AdSize.i);
        banner.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The g override makes the banner container visible.
        adView.setAdListener(new AdListener() {
            @Override
            public void g() {
                super.g();
                banner.setVisibility(View.VISIBLE);
            }
        });


        recyclerView.addItemDecoration(new ListDividerDecoration(getApplicationContext()));
        // A span count of 1 lays the songs out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        adapter = new SongAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The update is posted with runOnUiThread so the adapter changes on the main thread
        // whichever thread delivers the list; notifyDataSetChanged then redraws every row.
        new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadListener() {
            @Override
            public void onSongsLoaded(final List<Song> songs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSongs(songs);
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        }, "NhacThanhCa_HopXuong").start();
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The myTable extra tells the service which table the tapped position belongs to.
                Intent intent = new Intent(getApplicationContext(), PlayService.class);
                intent.putExtra("myTable", "NhacThanhCa_HopXuong");
                startService(intent);
                // playAt is sent 500 ms after startService instead of at once, so the start intent
                // carrying the table name is issued first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(position);
                    }
                }, 500);
            }
        });

        // BIND_AUTO_CREATE creates the service if it is not running; until onServiceConnected
        // fires, the buttons below do nothing.
        bindService(new Intent(getApplicationContext(), PlayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        registerActionReceiver();

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    // The task reads `service` again on its background thread when it calls
                    // playNext.
                    new NextSongTask(getApplicationContext()).execute();
                }
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 500 ms delay comes before the bound check, so `service` is tested when the
                // runnable fires, not when the button is tapped.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (service != null) {
                            new PlayPauseTask(getApplicationContext()).execute();
                        }
                    }
                }, 500);

            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (service != null) {
                    // Like next, this runs only while bound and shows the progress bar during the
                    // remote call.
                    new PreviousSongTask(getApplicationContext()).execute();
                }
            }
        });

        layoutController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The player screen opens only while the service is bound and something is
                    // playing.
                    if (service != null && service.isPlaying()) {
                        // No import names MediaPlayer, so it resolves to a class in this package,
                        // not android.media.MediaPlayer.
                        Intent intent = new Intent(getApplicationContext(), MediaPlayer.class);
                        startActivity(intent);
                    }
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes registerActionReceiver from onCreate; without it the receiver would keep this
        // destroyed activity reachable.
        unregisterReceiver(actionReceiver);
        // The connection is nulled after unbinding so this block runs at most once.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * Shows the progress bar, sends playAt for the first argument off the main thread, then hides
     * the bar and opens the player screen; the screen opens even when the remote call failed,
     * since the exception is caught inside playSongAt.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {

        PlaySongTask(Context context) {
        }

        @Override
        protected Void doInBackground(Integer... pos) {
            // Only the first position is used; execute is always given exactly one.
            playSongAt(pos[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(getApplicationContext(), MediaPlayer.class);
            startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * Wraps playNext(false) so the remote call stays off the main thread while the progress bar is
     * shown.
     */
    @SuppressLint("StaticFieldLeak")
    public class NextSongTask extends AsyncTask<Void, Void, Void> {

        NextSongTask(Context context) {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A RemoteException is logged and the bar is still hidden in onPostExecute.
                service.playNext(false);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Same shape as NextSongTask, calling playPrevious instead.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousSongTask extends AsyncTask<Void, Void, Void> {

        PreviousSongTask(Context context) {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                service.playPrevious();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Toggles playback on the service; the icon is updated later by the pause or resume broadcast,
     * not by this task.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {

        PlayPauseTask(Context context) {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                service.togglePlayPause();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }
    }
}
