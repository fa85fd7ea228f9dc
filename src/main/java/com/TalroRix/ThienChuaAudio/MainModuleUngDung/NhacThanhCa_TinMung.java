/*
 * Shows the songs of the "NhacThanhCa_TinMung" table in a list, plays them through PlayService and
 * keeps a small controller bar in step with playback. SongLoader fills the adapter, and a tap on a
 * row starts the service with the table name, then PlaySongTask asks it to play that row and opens
 * the MediaPlayer screen. The play, next and previous buttons each run a small AsyncTask that
 * calls the bound PlayController off the main thread while the progress bar is shown. The shared
 * state is musicService, which the ServiceConnection sets, and a BroadcastReceiver that redraws
 * the play icon and the highlighted row. The buttons do nothing until the service is bound and
 * musicService is non-null.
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

public class NhacThanhCa_TinMung extends AppCompatActivity {
    ImageView playButton,nextButton,prevButton;
    TextView titleView;
    RecyclerView recyclerView;
    SongAdapter songAdapter;
    LinearLayout controllerLayout;
    /**
     * Remote playback interface. It is null until onServiceConnected runs and again after a
     * disconnect, which is why the click handlers check it before starting a task.
     */
    PlayController musicService;
    BroadcastReceiver receiver;
    /**
     * Cleared in onDestroy after unbinding, so the null check there runs unbindService at most
     * once.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in a PlayController proxy, so each call below may throw
            // RemoteException.
            musicService = PlayController.PlayControllerStub.asInterface(service);

            try {
                // Syncs the icon with a service that may already be playing when this screen
                // opens.
                updatePlayButton(musicService.isPlaying());

                // A row is highlighted only when the current song belongs to this screen's table.
                // For example, if index 3 of another table is playing, the selection becomes -1 so
                // no row here is marked.
                if (musicService.isPlaying() && musicService.getCurrentSong().getTableName().equals("NhacThanhCa_TinMung")) {
                    songAdapter.setSelectedPosition(musicService.getCurrentIndex());
                }else {
                    songAdapter.setSelectedPosition(-1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };
    ProgressBar progressBar;

    /**
     * Despite its name, this plays the song at a list index. PlaySongTask passes the tapped row
     * position here from its background thread.
     */
    private void seekPlayback(int progress) {
        if (musicService != null) {
            try {
                musicService.playAt(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listens for the playback broadcasts and mirrors them in the play icon and the selected row.
     */
    private void registerPlaybackReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if("action_play".equals(action)) {
                    updatePlayButton(true);
                    // If the extra is missing, the default of -1 clears the selection.
                    int pos = intent.getIntExtra("song_pos", -1);
                    songAdapter.setSelectedPosition(pos);
                }
                else if ("action_resume".equals(action)) {
                    updatePlayButton(true);
                }
                else if ("action_pause".equals(action) || "action_stop".equals(action)) {
                    // Only stop clears the highlight. Pause keeps it, so the paused song stays
                    // marked.
                    if("action_stop".equals(action))
                        songAdapter.setSelectedPosition(-1);
                    updatePlayButton(false);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");
        // Registered once per onCreate and released in onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * The icon depends only on the flag. The title is refreshed only while the service reports
     * playing, so after a pause the last title stays. Both remote calls can throw, hence the
     * nested try blocks.
     */
    public void updatePlayButton(boolean playing) {
        playButton.setImageResource(playing ? R.drawable.img_btn_pause
                : R.drawable.img_btn_play);
        try {
            if(musicService != null && musicService.isPlaying()){
                try {
                    titleView.setText(musicService.getCurrentSong().getTitle());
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
        recyclerView= findViewById(R.id.recycler_view);
        LinearLayout linearLayout= findViewById(R.id.layoutnen);
        nextButton = findViewById(R.id.btn_next);
        playButton = findViewById(R.id.btn_play);
        prevButton = findViewById(R.id.btn_pre);
        titleView = findViewById(R.id.tv_title_main);
        TextView artistView= findViewById(R.id.tv_tacgia_main);
        controllerLayout = findViewById(R.id.layout_controller);
        TextView capnhatwall= findViewById(R.id.tvcapnhat);
        progressBar= findViewById(R.id.progressloadbai);
        CircleImageView logoangle= findViewById(R.id.imghinhanhcasi);
        // The logo starts rotating; clearAnimation first drops any animation already on the view.
        Animation animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rorate);
        logoangle.clearAnimation();
        logoangle.startAnimation(animation);

         final LinearLayout  LoutQuangcaoBN= findViewById(R.id.quangcaobn);
        // The completion listener is empty, and the banner below is requested straight away
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The banner is built in code and added to the container. The container is made visible
        // only from the listener callback below.
        final BaseAdView adView=new AdView(NhacThanhCa_TinMung.this);
        adView.setAdUnitId(getString(R.string.Banner));
        adView.setAdSize(AdSize.i);

        LoutQuangcaoBN.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            // Reveal the banner container from this ad callback
            @Override
            public void g() {
                super.g();
                LoutQuangcaoBN.setVisibility(View.VISIBLE);
            }
        });

        recyclerView.addItemDecoration(new ListDividerDecoration(getApplicationContext()));

        // A span count of 1 turns the grid into a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        songAdapter = new SongAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(songAdapter);


        // The loader is run with start(), and the result is handed to runOnUiThread so the adapter
        // is only updated on the main thread. The last argument selects the table to load.
        new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadListener() {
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
        }, "NhacThanhCa_TinMung").start();

        // A tap sends the table name to the service with startService. After a 500 ms delay,
        // PlaySongTask plays the tapped position and then opens the player screen.
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent it =new Intent(getApplicationContext(), PlayService.class);
                it.putExtra("myTable","NhacThanhCa_TinMung");
                startService(it);
                Handler ha = new Handler();
                ha.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(position);
                    }
                }, 500);
            }
        });

        // BIND_AUTO_CREATE creates the service if it is not running. musicService stays null until
        // the connection callback arrives.
        Intent i = new Intent(getApplicationContext(), PlayService.class);
        bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);

        registerPlaybackReceiver();

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    new PlayNextTask(getApplicationContext()).execute();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button also waits 500 ms, and musicService is checked when the delay ends,
                // not at click time.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (musicService != null) {
                            new PlayPauseTask(getApplicationContext()).execute();
                        }

                    }
                }, 500);

            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    new PlayPreviousTask(getApplicationContext()).execute();
                }
            }
        });

        // Tapping the controller bar opens the player screen only while something is playing.
        controllerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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


    @Override
    protected void onDestroy() {
        // Tears down what onCreate set up: the receiver registration and the service binding.
        super.onDestroy();
        unregisterReceiver(receiver);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }

    }
    /**
     * Shows the progress bar in onPreExecute on the main thread, plays the position in
     * doInBackground, then hides the bar and opens the MediaPlayer screen in onPostExecute. The
     * constructor's context argument is not kept.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        PlaySongTask(Context context){

        }

        @Override
        protected Void doInBackground(Integer... params) {

            // params[0] is the tapped row position. The only caller passes exactly one value.
            seekPlayback(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);

            Intent in = new Intent(getApplicationContext(),MediaPlayer.class);
            startActivity(in);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
    @SuppressLint("StaticFieldLeak")
    public class PlayNextTask extends AsyncTask<Void, Void, Void> {

        PlayNextTask(Context context){

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs on the background thread, so the remote call does not block the UI.
                musicService.playNext(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
    @SuppressLint("StaticFieldLeak")
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {

        PlayPauseTask(Context context){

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
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
    @SuppressLint("StaticFieldLeak")
    public class PlayPreviousTask extends AsyncTask<Void, Void, Void> {

        PlayPreviousTask(Context context){

        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any RemoteException is only printed, and onPostExecute still hides the bar.
                musicService.playPrevious();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}
