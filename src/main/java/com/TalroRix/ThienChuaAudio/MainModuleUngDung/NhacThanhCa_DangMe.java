/*
 * Shows the song list stored under the table name "NhacThanhCa_DangMe" and controls its playback
 * through PlayService, which it reaches with the PlayController binder interface. A SongLoader
 * delivers the songs, and they are handed to the SongAdapter on the UI thread. Tapping a row
 * starts the service with the table name, then after a delay asks it to play that index. Service
 * state comes back two ways: onServiceConnected reads it once, and a broadcast receiver follows
 * later play, pause, resume and stop actions to update the play button, the title and the
 * highlighted row. The click handlers and the background tasks all share the musicService field,
 * which is null until binding completes.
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

/**
 * The fields are filled in onCreate and then read by the callbacks and inner tasks, so those
 * callbacks rely on onCreate having run first.
 */
public class NhacThanhCa_DangMe extends AppCompatActivity {
    RecyclerView recyclerView;
    SongAdapter adapter;
    ImageView nextButton, playButton, prevButton;
    /**
     * Remote handle to the playback service. It is null before onServiceConnected and after
     * onServiceDisconnected, which is why the button handlers test it before starting a task.
     */
    PlayController musicService;
    TextView titleText;
    LinearLayout controllerLayout;
    ProgressBar progressBar;
    /**
     * Created and registered in registerPlaybackReceiver, and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // Wraps the binder in the PlayController interface. Every later call through it can
            // throw RemoteException.
            musicService = PlayController.PlayControllerStub.asInterface(binder);

            try {
                updatePlayState(musicService.isPlaying());
                // The service's index is highlighted only when it is playing a song from this same
                // table. Otherwise a song from another list would mark an unrelated row here. For
                // example, playing index 3 of this table selects row 3, while anything playing
                // from another table selects -1, which means no row.
                if (musicService.isPlaying()
                        && musicService.getCurrentSong().getTableName().equals("NhacThanhCa_DangMe")) {
                    adapter.setSelectedPosition(musicService.getCurrentIndex());
                } else {
                    adapter.setSelectedPosition(-1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, the button handlers see null and do nothing until the service binds
            // again.
            musicService = null;
        }
    };

    /**
     * Drops the request if the service is not bound yet. It is called from the background thread
     * of PlayTrackTask.
     */
    private void playAt(int position) {
        if (musicService == null) return;

        try {
            musicService.playAt(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the plain action strings broadcast by the playback side in the controller bar and
     * the list highlight.
     */
    private void registerPlaybackReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("action_pause".equals(action)) {
                    updatePlayState(false);
                } else if ("action_resume".equals(action)) {
                    updatePlayState(true);
                } else if ("action_play".equals(action)) {
                    updatePlayState(true);
                    // A missing extra yields -1, which leaves no row highlighted.
                    int position = intent.getIntExtra("song_pos", -1);
                    adapter.setSelectedPosition(position);
                } else if ("action_stop".equals(action)) {
                    adapter.setSelectedPosition(-1);
                    updatePlayState(false);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pause");
        intentFilter.addAction("action_play");
        intentFilter.addAction("action_resume");
        intentFilter.addAction("action_stop");
        // Registered in onCreate after the bind request, and it must be matched by the unregister
        // call in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * The icon follows the argument, but the title is refreshed only when the service itself
     * reports that it is playing. A pause therefore keeps the last title on screen.
     */
    public void updatePlayState(boolean playing) {
        playButton.setImageResource(playing ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
        if (musicService != null && musicService.isPlaying()) {
            try {
                titleText.setText(musicService.getCurrentSong().getTitle());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    } catch (RemoteException e) {
        e.printStackTrace();
    }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_thanh_ca__chon_loc);

        recyclerView = findViewById(R.id.recycler_view);

        LinearLayout rootLayout = findViewById(R.id.layoutnen);

        nextButton = findViewById(R.id.btn_next);
        playButton = findViewById(R.id.btn_play);
        prevButton = findViewById(R.id.btn_pre);
        titleText = findViewById(R.id.tv_title_main);
        TextView artistText = findViewById(R.id.tv_tacgia_main);

        controllerLayout = findViewById(R.id.layout_controller);

        TextView capNhatTV = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);

        CircleImageView animationHinh = findViewById(R.id.imghinhanhcasi);
        // The artist image spins continuously. clearAnimation first removes any animation still
        // attached to the view.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
        animationHinh.clearAnimation();
        animationHinh.startAnimation(anim);

        LinearLayout adbottom = findViewById(R.id.quangcaobn);
        // The completion callback is empty, so the banner load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        BaseAdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Banner));
        adView.setAdSize(AdSize.i);

        // The container holding the banner is made visible from the ad listener's callback. Until
        // then it keeps the visibility the layout gives it.
        adbottom.addView(adView);
        AdRequest banner = new AdRequest.Builder().build();
        adView.loadAd(banner);
        adView.setAdListener(new AdListener() {
            @Override
            public void g() {
                super.g();
                adbottom.setVisibility(View.VISIBLE);

            }
        });

        ListDividerDecoration dividerItemDecoration = new ListDividerDecoration(getApplicationContext());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // A grid with a single column lays the songs out as one vertical list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        adapter = new SongAdapter(getApplicationContext());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The table name passed last selects which songs are loaded. The callback may arrive off
        // the UI thread, so the adapter is updated inside runOnUiThread.
        SongLoader songLoader = new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadListener() {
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
        }, "NhacThanhCa_DangMe");
        songLoader.start();

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The table name travels as an extra on the start intent, which tells the service
                // which list the position belongs to. The bind intent further down carries no
                // extra.
                Intent playService = new Intent(getApplicationContext(), PlayService.class);
                playService.putExtra("myTable", "NhacThanhCa_DangMe");
                startService(playService);
                // Give the started service time to come up before asking it to play
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The tapped row's position is passed unchanged as the index to play. If
                        // the service is still unbound after the delay, playAt drops the request,
                        // but onPostExecute still opens the player screen.
                        new PlayTrackTask(getApplicationContext()).execute(position);
                    }
                }, 500);
            }
        });

        Intent intent = new Intent(getApplicationContext(), PlayService.class);
        // BIND_AUTO_CREATE creates the service if needed, so musicService becomes available
        // without a prior tap on a row.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        registerPlaybackReceiver();

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (musicService == null) return;
                // The null check runs on the UI thread. The task then calls the service without
                // checking again.
                new NextTask(getApplicationContext()).execute();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                // The toggle waits half a second, and the null check is made only when the delay
                // ends, not at the moment of the click.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (musicService == null) return;
                        new PlayPauseTask(getApplicationContext()).execute();
                    }
                }, 500);
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService == null) return;
                new PreviousTask(getApplicationContext()).execute();
            }
        });

        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                // The player screen opens only while something is playing. Otherwise the tap does
                // nothing.
                if (musicService != null && musicService.isPlaying()) {
                    Intent player = new Intent(getApplicationContext(), MediaPlayer.class);
                    startActivity(player);
                }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Toggles play and pause off the UI thread and shows the progress bar while the remote call
     * runs. The constructor ignores its context argument.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {
        PlayPauseTask(Context context) {

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                musicService.togglePlayPause();
            } catch (RemoteException e) {
                e.printStackTrace();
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
     * Same pattern as PlayPauseTask, but it advances to the next song. The progress bar is hidden
     * once doInBackground returns, whether or not the remote call threw.
     */
    @SuppressLint("StaticFieldLeak")
    public class NextTask extends AsyncTask<Void, Void, Void> {
        NextTask(Context context) {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                musicService.playNext(false);
            } catch (RemoteException e) {
                e.printStackTrace();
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
     * Moves to the previous song through the service, with the same progress bar handling as the
     * other tasks.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousTask extends AsyncTask<Void, Void, Void> {
        PreviousTask(Context context) {

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                musicService.playPrevious();
            } catch (RemoteException e) {
                e.printStackTrace();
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
     * Plays the given index through playAt, then opens the player screen from onPostExecute on the
     * UI thread. It opens that screen even when playAt returned early.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlayTrackTask extends AsyncTask<Integer, Void, Void> {
        PlayTrackTask(Context context) {

        }

        @Override
        protected Void doInBackground(Integer... params) {
            // params[0] is the single position passed to execute.
            playAt(params[0]);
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
            Intent player = new Intent(getApplicationContext(), MediaPlayer.class);
            startActivity(player);
        }
    }

    /**
     * Unregisters the receiver and unbinds from the service. Setting serviceConnection to null
     * means the unbind step is skipped if this code runs again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }
}
