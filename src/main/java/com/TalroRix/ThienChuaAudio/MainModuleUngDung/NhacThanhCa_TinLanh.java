/*
 * Shows the songs stored in the "NhacThanhCa_TinLanh" table and controls playback through a bound
 * play service. SongLoader delivers the list, which is handed to the adapter on the main thread.
 * Tapping a row starts the service with the table name, then PlaySongTask calls playAt on the
 * binder and opens the MediaPlayer screen. The playerService field is filled on connect and
 * cleared on disconnect, and the control handlers check it before use. Action broadcasts keep the
 * play icon and the highlighted row in step with the service, while AsyncTasks make the remote
 * calls off the main thread with the progress bar shown.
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

public class NhacThanhCa_TinLanh extends AppCompatActivity {

    SongAdapter songAdapter;
    RecyclerView recyclerView;
    /**
     * Stays null until onServiceConnected runs and is reset to null on disconnect, so every caller
     * must check it before making a remote call.
     */
    PlayController playerService;
    /**
     * Created and registered by registerActionReceiver during onCreate and unregistered in
     * onDestroy.
     */
    BroadcastReceiver br;
    LinearLayout controllerLayout;

    ImageView previousButton;
    ImageView playButton;
    ImageView nextButton;

    TextView titleView;

    ProgressBar progressBar;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            // Wraps the raw binder in the PlayController interface; all later calls on it can
            // throw RemoteException.
            playerService = PlayController.PlayControllerStub.asInterface((iBinder));

            try {
                updatePlayState(playerService.isPlaying());
                // A row is highlighted again only when the service is playing a song from this
                // screen's table. For example, if index 3 of another table is playing, the
                // selection becomes -1, the same value used when a stop is received.
                if (playerService.isPlaying()
                        && playerService.getCurrentSong().getTableName().equals("NhacThanhCa_TinLanh")) {
                    songAdapter.setSelectedPosition(playerService.getCurrentIndex());
                }
                else{
                    songAdapter.setSelectedPosition(-1);
                }
            } catch (
                    RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            playerService = null;
        }
    };


    /**
     * Does nothing while unbound, and a failed remote call is only printed. PlaySongTask calls it
     * from its background thread.
     */
    private void playSongAt(int position) {

        if (playerService != null)
            try {
                playerService.playAt(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }
    private void registerActionReceiver() {

        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // Broadcasts without an action are ignored, so the switch below never receives
                // null.
                if (action == null) {
                    return;
                }
                switch (action) {
                    // Pause and stop share the icon update, but only stop also clears the
                    // highlighted row.
                    case ("action_pause"):
                    case ("action_stop"):
                        if (action.equals("action_stop")) {
                            songAdapter.setSelectedPosition(-1);
                        }
                        updatePlayState(false);
                        break;
                    case ("action_resume"):
                        updatePlayState(true);
                        break;
                    case ("action_play"):
                        updatePlayState(true);
                        // A missing "song_pos" extra yields -1, which clears the highlight instead
                        // of selecting a row.
                        int position = intent.getIntExtra("song_pos", -1);
                        songAdapter.setSelectedPosition(position);
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");

        // Registered from the activity, so onReceive runs on the main thread and may touch the
        // views directly.
        registerReceiver(br, filter);
    }
    public void updatePlayState(boolean isPlaying) {
        // The icon follows the argument, but the title is refreshed only when the service itself
        // reports that it is playing. A paused, stopped or unbound player therefore keeps the
        // last title shown.
        playButton.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        // The outer catch covers a failing isPlaying query, and the inner one covers a failing
        // getCurrentSong, so neither failure escapes to the caller.
        try {
            if (playerService != null && playerService.isPlaying()) {
                try {
                    titleView.setText(playerService.getCurrentSong().getTitle());
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                    // Xử lý lỗi khi không thể lấy thông tin bài hát
                }
            }
        }
        catch (
                RemoteException e) {
            e.printStackTrace();
            // Xử lý lỗi khi không thể truy vấn trạng thái phát của dịch vụ
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_thanh_ca__chon_loc);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayout cnbaihat= findViewById(R.id.layoutnen);
        nextButton= findViewById(R.id.btn_next);
        playButton= findViewById(R.id.btn_play);
        previousButton= findViewById(R.id.btn_pre);
        titleView= findViewById(R.id.tv_title_main);
        TextView artist = findViewById(R.id.tv_tacgia_main);
        controllerLayout= findViewById(R.id.layout_controller);
        TextView capnhat = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);
        CircleImageView imghinhdaidien= findViewById(R.id.imghinhanhcasi);

        // Keeps the artist image spinning for as long as the screen is shown; clearAnimation drops
        // any animation already attached before the new one starts.
        Animation rotate= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rorate);
        imghinhdaidien.clearAnimation();
        imghinhdaidien.startAnimation(rotate);



        //Them quang cao
        LinearLayout quangcaobn= findViewById(R.id.quangcaobn);
        // The initialization callback is empty, and the banner request below is sent at once
        // without waiting for it to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner is built in code and added to the quangcaobn container; that container is
        // made visible only from the listener below.
        BaseAdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.Banner));
        mAdView.setAdSize(AdSize.i);
        quangcaobn.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Them su kien nghe quang cao
        mAdView.setAdListener(new AdListener() {
            @Override
            public void g() {
                // Keeps the superclass behaviour, then shows the container that holds the banner.
                super.g();
                quangcaobn.setVisibility(LinearLayout.VISIBLE);
            }
        });


        //Set Recycler view
        recyclerView.addItemDecoration(new ListDividerDecoration(getApplicationContext()));

        // A span count of 1 turns the grid into a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        songAdapter = new SongAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(songAdapter);

        //("NhacThanhCa_TinLanh" trong ham sau la ten table muon truy cap thong tin tu co so du lieu)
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
        },"NhacThanhCa_TinLanh");
        songLoader.start();
        // The position given to this listener is passed unchanged to playAt as the song index.
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The service is started, not just bound, and receives the table name under
                // "myTable" before any song index is sent.
                Intent serviceIntent = new Intent(getApplicationContext(), PlayService.class);
                serviceIntent.putExtra("myTable","NhacThanhCa_TinLanh");
                startService(serviceIntent);
                // Playback is requested after a fixed 500 ms delay. The index captured at tap time
                // is used even if the list has changed since then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                    new PlaySongTask(getApplicationContext()).execute(position);

                    }
                }, 500);
            }
        });

        // BIND_AUTO_CREATE creates the service if it is not running, and the connection above
        // fills playerService once binding completes.
        Intent serviceIntent = new Intent(getApplicationContext(), PlayService.class);
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        registerActionReceiver();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before binding completes, or after disconnect, are dropped.
                if (playerService!=null) {
                     new NextTrackTask(getApplicationContext()).execute();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound check runs when the 500 ms delay ends, not when the button is tapped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                if(playerService!=null){
                        new PlayPauseTask(getApplicationContext()).execute();
                }}}, 500);
            }
            });


        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    new PreviousTrackTask(getApplicationContext()).execute();
                }
            }
        });


        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The full player screen opens only while the service reports it is playing,
                    // so a tap while paused or stopped does nothing.
                    if (playerService != null && playerService.isPlaying()) {
                        Intent intent;
                        intent = new Intent(getApplicationContext(), MediaPlayer.class);
                        startActivity(intent);


                    }
                } catch (
                        RemoteException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that registerActionReceiver added in onCreate.
        unregisterReceiver(br);
        // Setting the field to null after unbinding keeps a second onDestroy pass from unbinding
        // twice.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        PlaySongTask( Context context) {
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            playSongAt(integers[0]);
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
            // Runs on the main thread before doInBackground, so the spinner is visible while the
            // remote call is made.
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
                // Uses playerService directly. The click handler only checked it when the delay
                // ended.
                playerService.togglePlayPause();
            } catch (
                    RemoteException e) {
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
    public class PreviousTrackTask extends AsyncTask<Void, Void, Void> {
        PreviousTrackTask(Context context) {
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                playerService.playPrevious();
            } catch (
                    RemoteException e) {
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
    public class NextTrackTask extends AsyncTask<Void, Void, Void> {
        NextTrackTask(Context context) {
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                playerService.playNext(false);

            } catch (
                    RemoteException e) {
                // A failed remote call is printed, and onPostExecute still hides the progress bar.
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
}
