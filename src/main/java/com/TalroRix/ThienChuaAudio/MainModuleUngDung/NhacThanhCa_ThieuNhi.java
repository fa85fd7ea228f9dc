/*
 * Shows the song list for the "NhacThanhCa_ThieuNhi" table and controls playback through a bound
 * PlayService. onCreate wires the views and a banner ad, starts a SongLoader whose result is
 * pushed into SongAdapter, binds the service and registers a receiver for playback broadcasts. The
 * binding callback and the broadcasts both keep the play icon, title and highlighted row in step
 * with the service. Button and row clicks run small AsyncTask subclasses that call the service off
 * the UI thread, with the progress bar shown around each call. A row click also starts the service
 * with the table name and then opens the MediaPlayer screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TalroRix.ThienChuaAudio.PlayController;
import com.TalroRix.ThienChuaAudio.Module_Data.ListDividerDecoration;
import com.TalroRix.ThienChuaAudio.Module_Data.PlayService;
import com.TalroRix.ThienChuaAudio.Module_Data.SongAdapter;
import com.TalroRix.ThienChuaAudio.Module_Data.SongLoader;
import com.TalroRix.ThienChuaAudio.Module_Data.Song;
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

public class NhacThanhCa_ThieuNhi extends AppCompatActivity {

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; the button handlers
     * check it before starting a task.
     */
    PlayController musicService;
    RecyclerView songList;
    SongAdapter songAdapter;
    ImageView btnPlay, btnNext, btnPrevious;
    TextView tvTitle;
    LinearLayout layoutController;
    ProgressBar progressBar;
    BroadcastReceiver receiver;
    /**
     * onDestroy unbinds only while this is non-null and then clears it, so the connection is
     * released once.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder so every call below goes through PlayController, and
            // any of them can throw RemoteException.
            musicService = PlayController.PlayControllerStub.asInterface(service);
            try {
                // The icon is set from the service's real state at bind time rather than assumed
                // to be stopped.
                updatePlayButton(musicService.isPlaying());

                // Because && short-circuits, getCurrentSong() is read only while playing; the
                // table name is the same literal passed to SongLoader and to the service intent.
                if (musicService.isPlaying() &&
                        musicService.getCurrentSong().getTableName().equals("NhacThanhCa_ThieuNhi")) {
                    // The service's getCurrentIndex() value is used as the row to highlight. A row is
                    // highlighted only while something plays from this same table; otherwise -1
                    // clears the highlight.
                    songAdapter.setSelectedPosition(musicService.getCurrentIndex());
                } else
                    songAdapter.setSelectedPosition(-1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    /**
     * Called from PlaySongTask's worker thread; if the service is not bound yet, the click does
     * nothing.
     */
    private void playSongAt(int index) {
        if (musicService != null) {
            try {
                // playAt(index) starts the song at this list position. The
                // index is the adapter position from the row click.
                musicService.playAt(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The receiver is kept in a field so onDestroy can unregister the same instance.
     */
    private void registerActionReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Switching on a null String would throw NullPointerException, so intents without
                // an action are dropped first.
                if (action == null)
                    return;
                switch (action) {
                    case "action_pause":
                    case "action_stop":
                        // Pause and stop share the icon change, but only stop clears the
                        // highlight, so a paused song stays marked in the list.
                        if (action.equals("action_stop"))
                            songAdapter.setSelectedPosition(-1);

                        updatePlayButton(false);
                        break;
                    case "action_resume":
                        updatePlayButton(true);
                        break;
                    case "action_play":
                        updatePlayButton(true);
                        // With no "song_pos" extra the default -1 clears the highlight, the same
                        // as a stop.
                        int current = intent.getIntExtra("song_pos", -1);
                        songAdapter.setSelectedPosition(current);

                        break;
                }
            }
        };
        // The filter lists exactly the four actions the switch handles; a new action needs adding
        // in both places.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");
        registerReceiver(receiver, filter);
    }

    /**
     * The icon follows the argument. The title is read from the service and changes only while the
     * service is bound and reports playing.
     */
    public void updatePlayButton(boolean isPlaying) {
        btnPlay.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
            // The outer try covers the isPlaying() call and the inner one covers getCurrentSong();
            // either failure only logs, leaving the old title on screen.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_thanh_ca__chon_loc);
        songList = findViewById(R.id.recycler_view);
        LinearLayout layoutScroll = findViewById(R.id.layoutnen);
        btnNext = findViewById(R.id.btn_next);
        btnPlay = findViewById(R.id.btn_play);
        btnPrevious = findViewById(R.id.btn_pre);
        tvTitle = findViewById(R.id.tv_title_main);
        TextView tvAuthor = findViewById(R.id.tv_tacgia_main);
        layoutController = findViewById(R.id.layout_controller);
        TextView tvCapNhat =  findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);
        CircleImageView imgCaSi = findViewById(R.id.imghinhanhcasi);

        //------Animation
        Animation animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rorate);
        // Clearing first makes the rotation start from the beginning even if an animation was
        // already attached.
        imgCaSi.clearAnimation();
        imgCaSi.startAnimation(animation);

        final LinearLayout quangcaobn = findViewById(R.id.quangcaobn);
        // The completion listener is empty, so the ad request below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner is built in code and added to the quangcaobn container.
        final BaseAdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.Banner));
        mAdView.setAdSize(AdSize.i);
        quangcaobn.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void g() {
                super.g();
                quangcaobn.setVisibility(View.VISIBLE);
            }
        });

        songList.addItemDecoration(new ListDividerDecoration(getApplicationContext()));
        // A span count of 1 makes the grid a single-column vertical list.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getApplicationContext(), 1); //grid col = 1
        songAdapter = new SongAdapter(getApplicationContext());
        songList.setHasFixedSize(true);
        songList.setLayoutManager(mGridLayoutManager);
        songList.setAdapter(songAdapter);
        // runOnUiThread applies the adapter update on the UI thread whichever thread calls
        // onSongsLoaded; until then the list is empty.
        SongLoader songLoader = new SongLoader(getApplicationContext() , new SongLoader.EmptyLoadListener() {
            @Override
            public void onSongsLoaded(final List<Song> songs) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            songAdapter.setSongs(songs);
                            songAdapter.notifyDataSetChanged();
                        }
                    });
                }
        }, "NhacThanhCa_ThieuNhi");
        songLoader.start();
        // The "myTable" extra carries the table name to the service; startService keeps it running
        // independently of the binding below.
        songAdapter.setOnItemClickListener((parent, view, position, id) -> {
            Intent in = new Intent(getApplicationContext(), PlayService.class);
            in.putExtra("myTable","NhacThanhCa_ThieuNhi");

            startService(in);
            // The no-argument Handler posts to the UI thread's looper here, so PlaySongTask is
            // created and executed 500 ms after startService.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new PlaySongTask(getApplicationContext()).execute(position);
                }
            }, 500);
        });
        // BIND_AUTO_CREATE creates the service if needed; the connection callback arrives later,
        // so musicService is still null when onCreate returns.
        Intent intent = new Intent(getApplicationContext(), PlayService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerActionReceiver();
        btnNext.setOnClickListener((v) -> {
            if (musicService != null) {
                new NextTask(getApplicationContext()).execute();
            }
        });
        // Unlike next and previous, play checks musicService only after the 500 ms delay, not at
        // click time.
        btnPlay.setOnClickListener((v) -> {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (musicService != null) {
                        new PlayTask(getApplicationContext()).execute();

                    }
                }
            }, 500);
        });
        btnPrevious.setOnClickListener((v) -> {
            if (musicService != null) {
                new PreviousTask(getApplicationContext()).execute();
            }
        });
        // The controller bar opens the MediaPlayer screen only while the service reports playing;
        // a RemoteException just logs.
        layoutController.setOnClickListener((v) -> {
            try {
                if (musicService != null && musicService.isPlaying()){
                    Intent mediaController = new Intent(getApplicationContext(), MediaPlayer.class);
                    startActivity(mediaController);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        });

    }
    /**
     * Non-static inner class so it can reach musicService and progressBar; onPreExecute and
     * onPostExecute run on the UI thread around the background call.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousTask extends AsyncTask<Void, Void, Void> {

        PreviousTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // musicService is not rechecked here; it was non-null when the click handler
                // started the task.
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

    @SuppressLint("StaticFieldLeak")
    public class PlayTask extends AsyncTask<Void, Void, Void> {

        PlayTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // One call both pauses and resumes; this task does not touch the icon, which
                // changes only through updatePlayButton from the binding or the receiver.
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
    public class NextTask extends AsyncTask<Void, Void, Void> {

        NextTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Same flow as PreviousTask, calling playNext(false) in the background.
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

    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        PlaySongTask(Context context) {
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // integers[0] is the position passed to execute() by the row click handler.
            playSongAt(integers[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            // Opens the MediaPlayer screen after every row click, without the isPlaying() check
            // the controller bar uses.
            Intent mediaController = new Intent(getApplicationContext(), MediaPlayer.class);
            startActivity(mediaController);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        if (serviceConnection != null) {
            // Clearing the field after unbinding means a repeated onDestroy would not try to
            // unbind again.
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }
}
