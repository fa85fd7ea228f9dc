/*
 * Shows the songs of one table, loaded off the main thread by SongLoader, and drives the bound
 * PlayService through the PlayController interface. Tapping a row starts the service with the
 * table name, and after 500 ms a PlayTrackTask plays that index and opens the MediaPlayer screen.
 * The next, play/pause and previous buttons run small AsyncTasks that make the remote call in the
 * background and show the progress bar around it. The play icon, title and highlighted row are set
 * once when the service connects, then kept current by broadcast actions. onCreate binds and
 * registers the receiver, and onDestroy undoes both.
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

public class NhacThanhCa_ThanhVinhDapCa extends AppCompatActivity {
    /** The categories that differ only in their table extend this screen with their own. */
    String tableName = "NhacThanhCa_ThanhVinhDapCa";
    TextView titleView;
    ImageView nextButton, playButton, previousButton;
    LinearLayout controllerLayout;
    RecyclerView songList;
    ProgressBar progressBar;
    /**
     * Null until onServiceConnected runs and again after a disconnect; the button handlers check
     * it before starting their tasks.
     */
    PlayController musicService;
    SongAdapter songAdapter;
    BroadcastReceiver mediaActionReceiver;
    /**
     * onDestroy nulls this after unbinding, so its null check lets the unbind run at most once.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface wraps the raw binder; every later call through it may throw
            // RemoteException, which each caller here prints and ignores.
            musicService = PlayController.PlayControllerStub.asInterface(iBinder);
            try {
                updatePlayButton(musicService.isPlaying());
                // The service index is a position in whatever table it is playing, so a row is
                // highlighted only when the current song's table equals tableName. For example,
                // index 3 of another table would otherwise mark row 3 of this list; -1 clears the
                // highlight instead.
                if (musicService.isPlaying()&&musicService.getCurrentSong().getTableName().equals(tableName)) {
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
            musicService = null;
        }
    };

    /**
     * Runs on a PlayTrackTask background thread. It does nothing while unbound, and a
     * RemoteException is swallowed, so the task's onPostExecute still opens the player either way.
     */
    private void playTrack(int position) {
        if (musicService != null)
            try {
                musicService.playAt(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    private void registerActionReceiver() {
        // Maps the four action strings to UI updates; pause and resume change only the icon, while
        // stop also clears the highlighted row.
        mediaActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_play".equals(action)) {
                    updatePlayButton(true);
                    // A play broadcast with no "song_pos" extra yields -1, which clears the
                    // selection rather than marking a row.
                    int index = intent.getIntExtra("song_pos", -1);
                    songAdapter.setSelectedPosition(index);
                } else if ("action_pause".equals(action)) {
                    updatePlayButton(false);
                } else if ("action_stop".equals(action)) {
                    songAdapter.setSelectedPosition(-1);
                    updatePlayButton(false);
                } else if ("action_resume".equals(action)) {
                    updatePlayButton(true);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");
        // Registered once in onCreate and unregistered in onDestroy, so updates arrive for the
        // whole life of the activity.
        registerReceiver(mediaActionReceiver, filter);
    }

    /**
     * The icon follows the argument, but the title follows the service's own isPlaying(), and
     * only while the service is bound.
     */
    public void updatePlayButton(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
            // The title changes only while the service reports playing; when paused or unbound it
            // keeps the last title shown.
            if (musicService != null && musicService.isPlaying()) {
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
        songList=findViewById(R.id.recycler_view);
        LinearLayout layout =findViewById(R.id.layoutnen);
        nextButton=findViewById(R.id.btn_next);
        playButton=findViewById(R.id.btn_play);
        previousButton=findViewById(R.id.btn_pre);
        titleView= findViewById(R.id.tv_title_main);
        TextView linkartist=findViewById(R.id.tv_tacgia_main);
        controllerLayout = findViewById(R.id.layout_controller);
        TextView capnhat=findViewById(R.id.tvcapnhat);
        progressBar=findViewById(R.id.progressloadbai) ;
        CircleImageView hinhanhcasi=findViewById(R.id.imghinhanhcasi);
        // The artist image spins from the moment the screen is created; clearAnimation first drops
        // any animation already set on it.
        Animation rotate= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rorate);
        hinhanhcasi.clearAnimation();
        hinhanhcasi.startAnimation(rotate);
        LinearLayout bannerlayout=findViewById(R.id.quangcaobn);
        // The initialization callback is empty, and the ad below is requested right away without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });
        final BaseAdView adView = new AdView(this);
        adView.setAdUnitId((getString(R.string.Banner)));
        adView.setAdSize(AdSize.i);
        bannerlayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner container is made visible only from this override, which first calls the
        // parent method.
        adView.setAdListener(new AdListener(){
            @Override
            public void g() {
                super.g();
                bannerlayout.setVisibility(View.VISIBLE);
            }
        });
        songList.addItemDecoration(new ListDividerDecoration(getApplicationContext()));
        // A span count of 1 lays the grid out as a single-column list.
        GridLayoutManager lLayout = new GridLayoutManager(getApplicationContext(), 1);
        songAdapter = new SongAdapter(getApplicationContext());
        songList.setHasFixedSize(true);
        songList.setLayoutManager(lLayout);
        songList.setAdapter(songAdapter);
        (new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadListener() {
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
        },tableName)).start();
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The start intent carries the table, and playAt(position) is sent 500 ms later,
                // so the tapped position is applied after the service was asked to use this table;
                // position is the row index of the list loaded from the same table.
                Intent intent = new Intent(getApplicationContext(), PlayService.class);
                intent.putExtra("myTable",tableName);
                startService(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PlayTrackTask(getApplicationContext()).execute(position);
                    }
                },500);
            }
        });
        Intent intent = new Intent(getApplicationContext(), PlayService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; musicService stays null until
        // the connection callback fires.
        bindService(intent, connection, BIND_AUTO_CREATE);
        registerActionReceiver();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicService != null) {
                    // Skip next
                    new NextTask(getApplicationContext()).execute();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike next and previous, which check musicService when clicked, play/pause
                // waits 500 ms and checks it only when the delayed runnable runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (musicService != null) {
                            // Play - pause
                            new PlayPauseTask(getApplicationContext()).execute();
                        }
                    }
                },500);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    // Previous
                    new PreviousTask(getApplicationContext()).execute();
                }
            }
        });

        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Tapping the controller strip opens the player only while something is
                    // playing; when paused or unbound the tap does nothing.
                    if (musicService != null && musicService.isPlaying()) {
                        // MediaPlayer is not imported, so this names the screen class in the same
                        // package rather than android.media's player.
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
     * Each task follows the same order: onPreExecute shows the progress bar on the main thread,
     * doInBackground makes the remote call off it, and onPostExecute hides the bar again. The
     * Context argument is accepted but not stored, because the inner class already reaches the
     * activity's fields.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlayTrackTask extends AsyncTask<Integer, Void,Void> {
        PlayTrackTask(Context context) {
        }

        @Override
        protected Void doInBackground(Integer... params) {
            playTrack(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only this task opens the player screen afterwards; the button tasks leave the user
            // on the list.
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

    @SuppressLint("StaticFieldLeak")
    public class NextTask extends AsyncTask<Void, Void, Void> {
        NextTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Advances the service to the following track; the highlighted row and icon then
                // update through the play broadcast, not here.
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
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {
        PlayPauseTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // The service decides whether to pause or resume, and the icon follows from the
                // pause or resume broadcast it sends.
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

                // Like next, the visible state changes only when the service's broadcast arrives.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcast updates to views that are being torn down; unbinding then
        // releases the service connection made in onCreate.
        unregisterReceiver(mediaActionReceiver);
        if (connection != null) {
            unbindService(connection);
            connection = null;
        }
    }
}
