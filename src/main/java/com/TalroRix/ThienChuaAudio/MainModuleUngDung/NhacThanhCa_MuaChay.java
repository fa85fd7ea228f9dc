/*
 * Lists the songs stored under the table key "NhacThanhCa_MuaChay" in a one-column list with a
 * mini player bar and a banner ad, and controls playback through a bound PlayController service.
 * onCreate wires the views, starts a SongLoader whose result is pushed into the SongAdapter on the
 * UI thread, binds the service and registers a broadcast receiver. Button and list taps run small
 * AsyncTasks that make the remote calls off the UI thread while a progress bar shows. The service
 * connection and the broadcasts both keep the highlighted row and the play/pause icon in step with
 * the service, and onDestroy undoes the receiver and the binding.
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

public class NhacThanhCa_MuaChay extends AppCompatActivity {

    SongAdapter songAdapter;
    ImageView nextButton;
    ImageView playButton;
    ImageView previousButton;
    /**
     * Remote handle to the playback service. It is null until onServiceConnected runs and again
     * after a disconnect, so callers check it before starting a remote call.
     */
    PlayController musicService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the raw binder so the remote methods can be called like local
            // ones, each of which may throw RemoteException.
            musicService = PlayController.PlayControllerStub.asInterface(service);

            try {
                updatePlayButton(musicService.isPlaying());
                // The current row is highlighted only when the service is playing a song from this
                // same table. The service's index is used directly as the adapter position, so
                // both must use the same song order. In every other case -1 clears the highlight.
                if(musicService.isPlaying()){
                    if(musicService.getCurrentSong().getTableName().equals("NhacThanhCa_MuaChay")){
                        songAdapter.setSelectedPosition(musicService.getCurrentIndex());
                    } else {
                        songAdapter.setSelectedPosition(-1);
                    }
                } else {
                    songAdapter.setSelectedPosition(-1);
                }
            } catch (RemoteException e) {
                // A failed remote call is only logged, and the icon and highlight keep whatever
                // state they had.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Once this is null, the next, previous and play/pause taps do nothing until the
            // service connects again.
            musicService = null;
        }
    };
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView titleView;
    LinearLayout controllerLayout;
    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver actionReceiver;

    /**
     * Shows the progress bar on the UI thread, calls playNext(false) on a worker thread, then
     * hides the bar again.
     */
    @SuppressLint("StaticFieldLeak")
    public class NextTask extends AsyncTask<Void, Void, Void> {

        NextTask(Context context){}

        @Override
        protected Void doInBackground(Void... voids) {
            try {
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
     * Same pattern as NextTask, but it flips the service between playing and paused.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {

        PlayPauseTask(Context context){}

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

    /**
     * Same pattern as NextTask, but it asks the service for the previous song.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousTask extends AsyncTask<Void, Void, Void> {

        PreviousTask(Context context){}

        @Override
        protected Void doInBackground(Void... voids) {
            try {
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
     * Takes the tapped list position as its only parameter. After the remote call it hides the
     * progress bar and opens the MediaPlayer screen.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {

        PlaySongTask(Context context) {
        }

        @Override
        protected Void doInBackground(Integer... positions) {
            // Only the first position is used, so execute must be given at least one value.
            playSongAt(positions[0]);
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
     * Does nothing when the service is not bound. When called from PlaySongTask, it runs on the
     * worker thread.
     */
    private void playSongAt(int pos){
        if(musicService != null) {
            try {
                musicService.playAt(pos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the four playback broadcasts onto the icon and the highlighted row. Pause and resume
     * change only the icon, stop also clears the highlight, and play also moves the highlight.
     */
    private void registerActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("action_pause".equals(action)) {
                    updatePlayButton(false);
                } else if ("action_stop".equals(action)) {
                    songAdapter.setSelectedPosition(-1);
                    updatePlayButton(false);
                } else if ("action_resume".equals(action)) {
                    updatePlayButton(true);
                } else if("action_play".equals(action)){
                    updatePlayButton(true);
                    // For example, song_pos 3 highlights row 3. An intent without the extra yields
                    // -1, the value used elsewhere for no highlight.
                    int pos = intent.getIntExtra("song_pos", -1);
                    songAdapter.setSelectedPosition(pos);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * The icon follows the argument, but the title is read from the service and changes only while
     * it reports playing. A pause therefore leaves the last title in place. Both remote calls run
     * on the caller's thread.
     */
    public void updatePlayButton(boolean isPlaying) {
        playButton.setImageResource(isPlaying?R.drawable.img_btn_pause:R.drawable.img_btn_play);
        try {
            if(musicService != null && musicService.isPlaying())
                titleView.setText(musicService.getCurrentSong().getTitle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_thanh_ca__chon_loc);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayout lnl = findViewById(R.id.layoutnen);
        nextButton = findViewById(R.id.btn_next);
        playButton = findViewById(R.id.btn_play);
        previousButton = findViewById(R.id.btn_pre);
        titleView = findViewById(R.id.tv_title_main);
        TextView artistView = findViewById(R.id.tv_tacgia_main);
        controllerLayout = findViewById(R.id.layout_controller);
        TextView tv_capnhat = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);
        CircleImageView nenimageview = findViewById(R.id.imghinhanhcasi);
        // Any earlier animation is cleared before the rotation starts, so the cover image runs a
        // single fresh animation.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
        nenimageview.clearAnimation();
        nenimageview.startAnimation(anim);

        /*
         *Quang cao
         */
        final LinearLayout quang_cao = findViewById(R.id.quangcaobn);
        // The completion listener is empty, and the banner request below is built without waiting
        // for it.
        MobileAds.initialize(NhacThanhCa_MuaChay.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The banner is built in code and added to its container before the request is loaded.
        BaseAdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Banner));

        adView.setAdSize(AdSize.i);
        quang_cao.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The container is made visible only from inside this listener's callback. Until then it
        // keeps the visibility set in the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void g() {
                super.g();
                quang_cao.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(new ListDividerDecoration(getApplicationContext()));
        // A span count of 1 gives a plain single-column list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        songAdapter = new SongAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(songAdapter);
        // The loader is given the same table key that is later passed to the service. Its callback
        // switches to the UI thread before the adapter is touched, and notifyDataSetChanged
        // redraws the list with the new songs.
        SongLoader songLoader = new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadListener() {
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
        }, "NhacThanhCa_MuaChay");
        // The list stays empty until the loader calls back.
        songLoader.start();
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                // Each tap first starts the service with the table name in "myTable". The play
                // request follows 500 ms later. If the binding has not connected by then,
                // playSongAt skips the call, but the task still opens the player screen.
                Intent intent = new Intent(getApplicationContext(), PlayService.class);
                intent.putExtra("myTable", "NhacThanhCa_MuaChay");
                startService(intent);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(position);
                    }
                }, 500);

            }
        });

        // BIND_AUTO_CREATE creates the service if it is not running. The connection callback then
        // sets the icon and highlight from the service state.
        Intent intent = new Intent(getApplicationContext(), PlayService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerActionReceiver();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    // The null check happens at tap time, so a disconnect after the tap can still
                    // reach the task.
                    new NextTask(getApplicationContext()).execute();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the null check runs after the 500 ms delay, not at the moment of the tap.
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

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    new PreviousTask(getApplicationContext()).execute();
                }
            }
        });

        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player screen opens from the bar only while something is playing. A tap
                // while paused or stopped does nothing.
                try {
                    if(musicService != null && musicService.isPlaying()){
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
        super.onDestroy();
        // The receiver registered in onCreate must be removed here, or the activity would keep
        // receiving broadcasts after it is destroyed.
        unregisterReceiver(actionReceiver);
        // Setting the connection to null after unbinding means a second pass through this block
        // will not unbind twice.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }
}
