/*
 * Shows a single-column list of songs for the "NhacThanhCa_HoaTau" table and drives playback in
 * PlayService through a bound PlayController interface. onCreate wires the views, a banner ad, the
 * song loader, the button listeners, the service binding and a broadcast receiver; onDestroy
 * releases both the binding and the receiver. Clicking a row starts the service with the table
 * name and, half a second later, asks it to play that position. Service calls run in AsyncTask
 * subclasses that show the progress bar while they work, and the receiver and connection callback
 * keep the play icon, title and highlighted row in step with the service.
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NhacThanhCa_HoaTau extends AppCompatActivity {
    SongAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Null until onServiceConnected delivers the binder, and null again after
     * onServiceDisconnected, so callers check it before each use.
     */
    PlayController musicService;
    ImageView nextButton;
    LinearLayout controllerLayout;
    ImageView playButton;
    ImageView previousButton;
    ProgressBar progressBar;
    TextView titleView;
    /**
     * Built in the constructor; onDestroy sets it to null after unbinding so unbindService is not
     * called twice.
     */
    private ServiceConnection serviceConnection;
    private BroadcastReceiver broadcastReceiver;

    public NhacThanhCa_HoaTau() {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // This callback fires only after bindService in onCreate, by which time adapter
                // and playButton are set. The bindService call must stay after the adapter is
                // created, or this code would dereference null.
                musicService = PlayController.PlayControllerStub.asInterface(iBinder);
                try {
                    updatePlayerUi(musicService.isPlaying());
                    // Highlight the current song only when this list is the one being played
                    if (musicService.isPlaying() && musicService.getCurrentSong().getTableName().equals("NhacThanhCa_HoaTau")) {
                        adapter.setSelectedPosition(musicService.getCurrentIndex());
                    } else {
                        adapter.setSelectedPosition(-1);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                musicService = null;
            }
        };
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_nhac_thanh_ca__chon_loc);
        this.recyclerView = findViewById(R.id.recycler_view);
        LinearLayout layout = findViewById(R.id.layoutnen);
        this.nextButton = findViewById(R.id.btn_next);
        this.playButton = findViewById(R.id.btn_play);
        this.previousButton = findViewById(R.id.btn_pre);
        this.titleView = findViewById(R.id.tv_title_main);
        TextView textView = findViewById(R.id.tv_tacgia_main);
        this.controllerLayout = findViewById(R.id.layout_controller);
        TextView textView2 = findViewById(R.id.tvcapnhat);
        this.progressBar = findViewById(R.id.progressloadbai);
        CircleImageView circleImageView = findViewById(R.id.imghinhanhcasi);
        // clearAnimation drops any running animation before the loaded one starts on the circle
        // image.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
        circleImageView.clearAnimation();
        circleImageView.startAnimation(animation);
        final LinearLayout linearLayout = findViewById(R.id.quangcaobn);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Banner));
        adView.setAdSize(AdSize.i);
        linearLayout.addView(adView);
        // The AdView is added to its container and the request is sent right away;
        // MobileAds.initialize is not awaited, since its listener does nothing.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void g() {
                super.g();
                // The banner container is shown only when the listener's g callback fires.
                linearLayout.setVisibility(View.VISIBLE);
            }
        });

        this.recyclerView.addItemDecoration(new ListDividerDecoration(getApplicationContext()));
        // A span count of 1 lays the songs out as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        this.adapter = new SongAdapter(getApplicationContext());
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // This table name must match the myTable extra and the getTableName check in
        // onServiceConnected, or rows would not highlight for songs from this list.
        new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadListener() {
            @Override
            public void onSongsLoaded(List<Song> songs) {
                // The adapter is changed only on the UI thread, whichever thread delivers
                // onSongsLoaded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSongs(songs);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "NhacThanhCa_HoaTau").start();
        this.adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Starting the service, not only binding it, passes the table name in the myTable
                // extra; the index later sent through playAt refers to rows of this list.
                Intent intent = new Intent(getApplicationContext(), PlayService.class);
                intent.putExtra("myTable", "NhacThanhCa_HoaTau");
                startService(intent);
                // PlaySongTask runs 500 ms after startService, posted on the UI thread's Handler;
                // position is the adapter row, so clicking the third row sends playAt(2).
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(position);
                    }
                }, 500);
            }
        });
        // BIND_AUTO_CREATE: binding creates the service if it is not already running.
        bindService(new Intent(getApplicationContext(), PlayService.class), this.serviceConnection, BIND_AUTO_CREATE);
        // Registered after the adapter and play button exist, because its callbacks use both;
        // onDestroy unregisters it.
        registerPlaybackReceiver();
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive before the service connects are ignored.
                if (musicService != null) {
                    new NextSongTask(getApplicationContext()).execute();
                }
            }
        });
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check sits inside the delayed runnable, so it tests musicService as it
                // stands 500 ms after the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (musicService != null) {
                            new PlayPauseTask(getApplicationContext()).execute();
                        }
                    }
                }, 500);
            }
        });
        this.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicService != null) {
                    new PreviousSongTask(getApplicationContext()).execute();
                }
            }
        });
        this.controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The player screen opens only while something is playing; if isPlaying fails,
                    // the error is logged and the click does nothing.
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
     * Does nothing when the service is not connected; PlaySongTask calls it on a worker thread, so
     * the remote call stays off the UI thread.
     */
    private void playSongAt(int i) {
        if (this.musicService != null) {
            try {
                this.musicService.playAt(i);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerPlaybackReceiver() {
        // Keeps the play button and the selected row in sync with the service
        this.broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_pause".equals(action)) {
                    updatePlayerUi(false);
                } else if ("action_resume".equals(action)) {
                    updatePlayerUi(true);
                } else if ("action_play".equals(action)) {
                    updatePlayerUi(true);
                    // A missing song_pos extra yields -1, the same value used when no row of this
                    // list is playing.
                    adapter.setSelectedPosition(intent.getIntExtra("song_pos", -1));
                } else if ("action_stop".equals(action)) {
                    adapter.setSelectedPosition(-1);
                    updatePlayerUi(false);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pause");
        intentFilter.addAction("action_play");
        intentFilter.addAction("action_resume");
        intentFilter.addAction("action_stop");
        registerReceiver(this.broadcastReceiver, intentFilter);
    }

    /**
     * playing sets the icon on its own, whatever the service reports. The title is only replaced while
     * the service is playing, so the previous title stays after a pause or stop.
     */
    public void updatePlayerUi(boolean playing) {
        this.playButton.setImageResource(playing ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
            // The outer catch covers a failing isPlaying call and the inner one a failing
            // getCurrentSong; either failure leaves the title unchanged, although the icon has
            // already been set.
            if (this.musicService != null && this.musicService.isPlaying()) {
                try {
                    this.titleView.setText(this.musicService.getCurrentSong().getTitle());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPlaybackReceiver in onCreate.
        unregisterReceiver(this.broadcastReceiver);
        if (this.serviceConnection != null) {
            unbindService(this.serviceConnection);
            this.serviceConnection = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        PlaySongTask(Context context) {
        }

        @Override
        protected Void doInBackground(Integer... positions) {
            // positions[0] is the clicked adapter position.
            playSongAt(positions[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            // The player screen opens after playSongAt returns, even when no service was connected
            // and nothing was sent.
            Intent intent = new Intent(getApplicationContext(), MediaPlayer.class);
            startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class NextSongTask extends AsyncTask<Void, Void, Void> {
        NextSongTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // musicService was non-null when the button click created this task. A
                // RemoteException is logged and the task still completes, so onPostExecute hides
                // the progress bar.
                musicService.playNext(false);
                return null;
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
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
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {
        PlayPauseTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                musicService.togglePlayPause();
                return null;
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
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
    public class PreviousSongTask extends AsyncTask<Void, Void, Void> {
        PreviousSongTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                musicService.playPrevious();
                return null;
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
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
}
