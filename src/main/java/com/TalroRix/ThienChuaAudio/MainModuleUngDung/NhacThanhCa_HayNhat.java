/*
 * Shows the songs of the "NhacThanhCa_HayNhat" table and drives their playback through a bound
 * PlayService, reached via the PlayController interface. onCreate wires the views, adds a banner
 * ad, starts a SongLoader whose callback fills the adapter, binds the service and registers a
 * broadcast receiver. Tapping a song starts the service with the table name, and half a second
 * later a PlaySongTask asks it to play that index and opens the MediaPlayer screen. The
 * musicService field is shared by the button tasks, the receiver and updatePlayButton. The
 * connection callback and the broadcasts keep the play icon and the highlighted row in step with
 * the service.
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

import com.TalroRix.ThienChuaAudio.Module_Data.PlayService;
import com.TalroRix.ThienChuaAudio.Module_Data.SongAdapter;
import com.TalroRix.ThienChuaAudio.Module_Data.ListDividerDecoration;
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

public class NhacThanhCa_HayNhat extends AppCompatActivity {
    RecyclerView recyclerView;
    SongAdapter songAdapter;
    LinearLayout layoutController;
    ImageView btnNext;
    ImageView btnPlay;
    ImageView btnPre;
    ProgressBar progressBar;
    TextView tvTitle;
    /**
     * Remote proxy to the service. It is null until onServiceConnected runs and again after
     * onServiceDisconnected, so callers check it before use.
     */
    PlayController musicService;
    /**
     * Created in registerActionReceiver and unregistered in onDestroy.
     */
    BroadcastReceiver receiver;

    /**
     * Android calls these callbacks on the main thread, so they can touch the views and the
     * adapter directly.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface wraps the binder in a PlayController proxy whose calls may throw
            // RemoteException.
            musicService = PlayController.PlayControllerStub.asInterface(iBinder);
            try {
                // Sets the icon to the service's state at the moment of binding.
                updatePlayButton(musicService.isPlaying());
                // A row is highlighted only when the service is playing a song from this same
                // table. For example, if it plays index 3 of another table, marking row 3 here
                // would point at the wrong song, so -1 clears the selection instead.
                if (musicService.isPlaying() && musicService.getCurrentSong().getTableName().equals("NhacThanhCa_HayNhat")) {
                    songAdapter.setSelectedPosition(musicService.getCurrentIndex());
                } else {
                    songAdapter.setSelectedPosition(-1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With the reference dropped, every null-checked call that follows is skipped.
            musicService = null;
        }
    };

    /**
     * Runs on PlaySongTask's worker thread and does nothing if the service is not connected yet.
     */
    private void playAt(int i) {
        if (musicService != null) {
            try {
                musicService.playAt(i);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the progress bar, asks the service on a worker thread to play the index passed to
     * execute, then hides the bar and opens the MediaPlayer screen. The Context argument is not
     * stored.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        PlaySongTask(Context context) {
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // Only the first Integer is read; onItemClick passes the tapped position as that
            // single argument.
            playAt(integers[0]);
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
     * Maps four broadcast actions onto the play icon and the highlighted row.
     */
    private void registerActionReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                // Pause and resume change only the icon, while stop also clears the highlight.
                if ("action_pause".equals(action)) {
                    updatePlayButton(false);
                } else if ("action_resume".equals(action)) {
                    updatePlayButton(true);
                } else if ("action_stop".equals(action)) {
                    songAdapter.setSelectedPosition(-1);
                    updatePlayButton(false);
                } else if ("action_play".equals(action)) {
                    updatePlayButton(true);
                    // A missing "song_pos" extra gives -1, which clears the highlight just as stop
                    // does.
                    final int pos = intent.getIntExtra("song_pos", -1);
                    songAdapter.setSelectedPosition(pos);
                }
            }
        };
        // The filter must list each action handled above. An action left out here never reaches
        // onReceive.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");
        registerReceiver(receiver, filter);
    }

    /**
     * Called from the connection callback and the receiver. It shows the pause icon while playing
     * and the play icon otherwise.
     */
    public void updatePlayButton(boolean playing) {
        btnPlay.setImageResource(playing ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        // The outer try covers the remote isPlaying call and the inner one covers getCurrentSong.
        // Both can throw RemoteException.
        try {
            // The title is refreshed only while the service is connected and playing, so after a
            // pause the last title stays on screen.
            if (musicService != null && musicService.isPlaying()) {
                try {
                    tvTitle.setText(musicService.getCurrentSong().getTitle());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_nhac_thanh_ca__chon_loc);
        recyclerView = findViewById(R.id.recycler_view);
        final LinearLayout layoutNen = findViewById(R.id.layoutnen);
        btnNext = findViewById(R.id.btn_next);
        btnPlay = findViewById(R.id.btn_play);
        btnPre = findViewById(R.id.btn_pre);
        tvTitle = findViewById(R.id.tv_title_main);
        TextView tvArtist = findViewById(R.id.tv_tacgia_main);
        layoutController = findViewById(R.id.layout_controller);
        TextView tvUpdate = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);

        CircleImageView imageView = findViewById(R.id.imghinhanhcasi);
        // clearAnimation drops any running animation on the artist image before the R.anim.rorate
        // animation is started on it.
        Animation animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rorate);
        imageView.clearAnimation();
        imageView.startAnimation(animation);

        final LinearLayout adbanner = findViewById(R.id.quangcaobn);

        // The completion callback is empty, so the ad request below is built without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The AdView is created in code and added to the adbanner container rather than declared
        // in the layout.
        BaseAdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.Banner));
        mAdView.setAdSize(AdSize.i);
        adbanner.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void g() {
                super.g();
                adbanner.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(new ListDividerDecoration(getApplicationContext()));
        // A span count of 1 lays the rows out as a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        songAdapter = new SongAdapter(getApplicationContext());
        // Tells the RecyclerView that changes to adapter contents don't alter its own size, so it
        // can skip relaying itself out.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(songAdapter);
        // The table name chooses which songs load. It matches the string checked in
        // onServiceConnected and sent in onItemClick. runOnUiThread keeps every adapter change on
        // the main thread, whichever thread delivers the callback.
        final SongLoader songLoader = new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadListener() {
            @Override
            public void onSongsLoaded(final List<Song> songs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        songAdapter.setSongs(songs);
                        // The whole list is replaced, so every row is redrawn.
                        songAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, "NhacThanhCa_HayNhat");
        songLoader.start();
        // i is the tapped position and is later used as the service index. The other parameters
        // are unused.
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                Intent intent = new Intent(getApplicationContext(), PlayService.class);
                // "myTable" tells the service which table to play from.
                intent.putExtra("myTable", "NhacThanhCa_HayNhat");
                startService(intent);
                // Play the chosen song shortly after the service has been started
                final Handler handler = new Handler();
                // The 500 ms delay gives the started service a head start before PlaySongTask
                // calls playAt on it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(i);
                    }
                }, 500);
            }
        });
        Intent intent = new Intent(getApplicationContext(), PlayService.class);
        // BIND_AUTO_CREATE creates the service if needed, so musicService can be set before any
        // song is tapped.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        // Registered after binding. onDestroy undoes both steps.
        registerActionReceiver();

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the service connects are ignored.
                if (musicService != null) {
                    new NextTask(getApplicationContext()).execute();
                }
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle runs 500 ms after the tap, and the null check is made at that later
                // moment rather than at tap time.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (musicService != null) {
                            new TogglePlayTask(getApplicationContext()).execute();
                        }
                    }
                }, 500);
            }
        });
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicService != null) {
                    new PreviousTask(getApplicationContext()).execute();
                }
            }
        });
        // Tapping the controller strip opens the player screen.
        layoutController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the service connects is ignored. The player screen opens only while
                // something is playing.
                try {
                    if (musicService != null && musicService.isPlaying()) {
                        Intent intent = new Intent(getApplicationContext(), MediaPlayer.class);
                        startActivity(intent);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * NextTask, TogglePlayTask and PreviousTask share one shape. Each turns the progress bar on,
     * makes one remote call on a worker thread, then turns the bar off. The Context argument is
     * not stored.
     */
    @SuppressLint("StaticFieldLeak")
    public class NextTask extends AsyncTask<Void, Void, Void> {
        NextTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // musicService is read here on the worker thread, after the click handler has
                // already checked it for null.
                musicService.playNext(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * The play icon is not changed by this task. It changes only through updatePlayButton, called
     * from the receiver and the connection callback.
     */
    @SuppressLint("StaticFieldLeak")
    public class TogglePlayTask extends AsyncTask<Void, Void, Void> {
        TogglePlayTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                musicService.togglePlayPause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class PreviousTask extends AsyncTask<Void, Void, Void> {
        PreviousTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A RemoteException is only printed, and onPostExecute still hides the progress
                // bar.
                musicService.playPrevious();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * Undoes the receiver registration and the binding made in onCreate. The null check and the
     * reset let unbindService run at most once for this connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }
}
