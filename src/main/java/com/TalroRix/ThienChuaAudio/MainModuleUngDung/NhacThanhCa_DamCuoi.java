/*
 * Shows the songs stored under the table name "NhacThanhCa_DamCuoi" with a small playback bar, and
 * drives playback through a bound PlayService reached via the PlayController interface. onCreate
 * wires the views, a banner ad, the adapter and a SongLoader whose results are posted back to the
 * UI thread, then binds the service and registers a receiver for play-state broadcasts. Tapping a
 * song starts the service with the table name, waits 500 ms, then plays the tapped index in a
 * background task before opening the MediaPlayer screen. The binding callback, the receiver and
 * the control buttons share musicService and the adapter's selected position, and onDestroy undoes
 * the receiver and the binding.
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

public class NhacThanhCa_DamCuoi extends AppCompatActivity {
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; the click handlers
     * check it before starting any of the tasks below.
     */
    PlayController musicService;
    SongAdapter adapter;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayout layoutController;
    ImageView btnPrevious, btnPlay, btnNext;
    TextView tvTitle;
    BroadcastReceiver playbackReceiver;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the raw binder in the PlayController proxy so the following calls reach the
            // service.
            musicService = PlayController.PlayControllerStub.asInterface(service);
            try {
                updatePlayState(musicService.isPlaying());
                // Highlights a row only when something is playing and the current song came from
                // this activity's table; otherwise -1 clears the highlight, because an index from
                // another table would mark the wrong row in this list.
                if (musicService.isPlaying() && musicService.getCurrentSong().getTableName().equals("NhacThanhCa_DamCuoi")) {
                    adapter.setSelectedPosition(musicService.getCurrentIndex());
                } else adapter.setSelectedPosition(-1);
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
     * Called from PlaySongTask.doInBackground; does nothing while unbound, and a RemoteException
     * is only logged.
     */
    private void playSongAt(int position) {
        if (musicService != null) {
            try {
                musicService.playAt(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerPlaybackReceiver() {
        playbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                // Pause and stop share one path; stop also clears the row highlight, while pause
                // keeps it so the paused song stays marked.
                switch (action) {
                    case "action_pause":
                    case "action_stop":
                        if (action.equals("action_stop"))
                            adapter.setSelectedPosition(-1);
                        updatePlayState(false);
                        break;
                    case "action_play":
                        updatePlayState(true);
                        // The broadcast carries the playing index in "song_pos"; when it is
                        // missing the default -1 clears the selection rather than marking row 0.
                        int position = intent.getIntExtra("song_pos", -1);
                        adapter.setSelectedPosition(position);
                        break;
                    // Resume only switches the icon and keeps whatever row is already selected.
                    case "action_resume":
                        updatePlayState(true);
                        break;
                }

            }
        };
        // The filter lists exactly the four actions the switch above handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");
        // Registered once in onCreate and unregistered in onDestroy, so the receiver lives as long
        // as the activity.
        registerReceiver(playbackReceiver, filter);
    }

    /**
     * Shows the progress bar, plays the given index off the UI thread, then opens the MediaPlayer
     * screen.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        PlaySongTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // params[0] is the adapter position handed over by the item-click handler.
            playSongAt(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            progressBar.setVisibility(View.INVISIBLE);
            // playSongAt has already swallowed any failure, so the player screen opens once the
            // call returns.
            Intent intent2 = new Intent(getApplicationContext(), MediaPlayer.class);
            startActivity(intent2);
        }
    }
    /**
     * Toggles play/pause on the service in the background; the button icon is not changed here,
     * since updatePlayState is only called from the binding callback and the receiver.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {
        PlayPauseTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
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
        protected void onPostExecute(Void res) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(res);
        }
    }

    /**
     * Same shape as PlayPauseTask, asking the service for the previous song.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousSongTask extends AsyncTask<Void, Void, Void> {

        PreviousSongTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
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
        protected void onPostExecute(Void res) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(res);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class NextSongTask extends AsyncTask<Void, Void, Void> {
        NextSongTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The false argument goes to the service unchanged; its meaning is defined there.
                musicService.playNext(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(res);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_thanh_ca__dam_cuoi);
        recyclerView =  findViewById(R.id.recycler_view);
        LinearLayout layout = findViewById(R.id.layoutnen);
        btnNext = findViewById(R.id.btn_next);
        btnPlay = findViewById(R.id.btn_play);
        btnPrevious = findViewById(R.id.btn_pre);
        tvTitle = findViewById(R.id.tv_title_main);
        TextView tvAuthor = findViewById(R.id.tv_tacgia_main);
        layoutController = findViewById(R.id.layout_controller);
        TextView tvupdate = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);
        final CircleImageView imageViewRotate = findViewById(R.id.imghinhanhcasi);
        // Starts the rotation animation on the round artist image; clearAnimation first drops any
        // animation already attached.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
        imageViewRotate.clearAnimation();
        imageViewRotate.startAnimation(animation);
        final LinearLayout noidungqc = findViewById(R.id.quangcaobn);

        //Khởi tạo quảng cáo Google Mob-baner
        MobileAds.initialize(NhacThanhCa_DamCuoi.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner is built in code and added to the quangcaobn container, with its unit id
        // taken from the Banner string resource.
        BaseAdView mAdView = new AdView(NhacThanhCa_DamCuoi.this);
        mAdView.setAdUnitId(getString(R.string.Banner));
        mAdView.setAdSize(AdSize.i);
        noidungqc.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener override calls the base method and then makes the ad container visible.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void g() {
                super.g();
                noidungqc.setVisibility(View.VISIBLE);
            }
        });


        recyclerView.addItemDecoration(new ListDividerDecoration(getApplicationContext()));
        // A one-column grid behaves as a vertical list; fixed size is declared because item
        // changes do not resize the RecyclerView itself.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        adapter = new SongAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // The loader reads songs for the given table name and reports through the listener; the
        // callback moves to the UI thread with runOnUiThread before touching the adapter, since
        // RecyclerView updates must happen there.
        SongLoader loader = new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadListener() {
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
        },"NhacThanhCa_DamCuoi");
        // Loading finishes later, so the list starts empty and fills in when onSongsLoaded runs.
        loader.start();
        adapter.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, final int position, long id) {
                // Starting (not only binding) the service passes "myTable" so it knows which table
                // to play from; playAt with the tapped position follows only after the 500 ms
                // delay below.
                Intent intent1 = new Intent(getApplicationContext(), PlayService.class);
                intent1.putExtra("myTable", "NhacThanhCa_DamCuoi");
                startService(intent1);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(position);
                    }
                }, 500);
            }
        });
        // BIND_AUTO_CREATE creates the service if needed; the connection result arrives later in
        // serviceConnection, so musicService is still null right after this call.
        Intent in = new Intent(getApplicationContext(), PlayService.class);
        bindService(in, serviceConnection, Context.BIND_AUTO_CREATE);
        registerPlaybackReceiver();

        btnNext.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Taps before the binding completes are ignored.
                if (musicService != null)
                    new NextSongTask(getApplicationContext()).execute();
            }
        });
        btnPlay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Unlike next and previous, the play button waits 500 ms and checks musicService
                // only once the delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (musicService != null)
                            new PlayPauseTask(getApplicationContext()).execute();
                    }
                }, 500);
            }
        });

        btnPrevious.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (musicService != null)
                    new PreviousSongTask(getApplicationContext()).execute();
            }
        });

        // Tapping the controller bar opens the player screen only while the service reports
        // playing.
        layoutController.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                try {
                    if (musicService != null && musicService.isPlaying()) {
                        Intent intent2 = new Intent(getApplicationContext(), MediaPlayer.class);
                        startActivity(intent2);
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from both the binding callback and the broadcast receiver. The icon follows the
     * argument, but the title is read from the service and changes only while it is bound and
     * reports playing.
     */
    public void updatePlayState(boolean playing) {
        btnPlay.setImageResource(playing ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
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
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is removed here; nulling serviceConnection after
        // unbinding makes the guard skip unbindService if this part runs again.
        unregisterReceiver(playbackReceiver);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }
}
