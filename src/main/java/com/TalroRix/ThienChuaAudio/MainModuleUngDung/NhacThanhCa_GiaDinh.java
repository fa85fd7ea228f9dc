/*
 * Shows the song list for the "NhacThanhCa_GiaDinh" table and drives a bound playback service from
 * it. onCreate loads songs on a SongLoader thread into a SongAdapter, binds PlayService and
 * registers a receiver for four playback broadcasts. The connection callback and the receiver both
 * keep the play icon, title and highlighted row in step with the service through updatePlayState
 * and setSelectedPosition. Tapping a row starts the service with the table name, then after 500 ms
 * runs a task that plays that index and opens MediaPlayer. The next, previous and play/pause
 * buttons each run an AsyncTask that calls the service off the UI thread while a progress bar
 * shows.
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

public class NhacThanhCa_GiaDinh extends AppCompatActivity {
    RecyclerView recyclerView;
    ImageView nextButton;
    ImageView playButton;
    ImageView previousButton;
    TextView titleView;
    LinearLayout controllerLayout;

    ProgressBar progressBar;
    SongAdapter songAdapter;

    /**
     * Remote interface obtained from the binder. It is null until onServiceConnected and again
     * after onServiceDisconnected, so the click handlers, playSongAt, updatePlayState and the
     * controller tap all check it before use.
     */
    PlayController musicService;
    BroadcastReceiver receiver;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = PlayController.PlayControllerStub.asInterface(service);
            try {
                updatePlayState(musicService.isPlaying());
                // The row is highlighted only when the service is playing a song whose table
                // matches this screen. Otherwise -1 clears the selection, because an index from
                // another table's list would mark an unrelated row here.
                if (musicService.isPlaying()
                        && musicService.getCurrentSong().getTableName().equals("NhacThanhCa_GiaDinh")) {
                    songAdapter.setSelectedPosition(musicService.getCurrentIndex());
                }
                else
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
     * Does nothing while unbound. It is called from PlaySongAtTask.doInBackground, so the remote
     * playAt call runs on a worker thread rather than the UI thread.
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

    /**
     * The receiver is kept in a field so that onDestroy can unregister this same instance.
     */
    private void registerPlaybackReceiver() {
        // Register BroadcastReceiver for playback state broadcasts.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("action_pause".equals(action)) {
                    updatePlayState(false);
                } else if ("action_resume".equals(action)) {
                    updatePlayState(true);
                } else if ("action_play".equals(action)) {
                    updatePlayState(true);
                    // If the broadcast carries no song_pos, -1 is passed on, which clears the
                    // highlight the same way action_stop does.
                    int pos = intent.getIntExtra("song_pos", -1);
                    songAdapter.setSelectedPosition(pos);
                } else if ("action_stop".equals(action)) {
                    songAdapter.setSelectedPosition(-1);
                    updatePlayState(false);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");

        // Registered once per onCreate and paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * The icon follows the argument, but the title is read back from the service and changes only
     * while it reports playing. Otherwise the previous title stays, as it does while musicService
     * is unbound.
     */
    public void updatePlayState(boolean isPlay) {
        if (isPlay) {
            playButton.setImageResource(R.drawable.img_btn_pause);
        } else {
            playButton.setImageResource(R.drawable.img_btn_play);
        }

        try {
            // isPlaying and getCurrentSong are separate remote calls, and each can throw
            // RemoteException. The outer catch covers the first and the inner catch covers the
            // second.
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

    @SuppressLint("StaticFieldLeak")
    public class PlaySongAtTask extends AsyncTask<Integer, Void, Void> {
        PlaySongAtTask(Context context) {
        }

        @Override
        protected Void doInBackground(Integer... positions) {
            // Only the first element is read; the click handler passes exactly one position.
            playSongAt(positions[0]);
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
            // Runs on the UI thread after playSongAt returns and opens the player screen.
            // playSongAt returns without playing when musicService is null, and the screen still
            // opens.
            Intent i = new Intent(getApplicationContext(), MediaPlayer.class);
            startActivity(i);

        }
    }

    @SuppressLint("StaticFieldLeak")
    public class NextSongTask extends AsyncTask<Void, Void, Void> {
        NextSongTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A RemoteException is only logged, so onPostExecute still runs and hides the
                // progress bar.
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

    @SuppressLint("StaticFieldLeak")
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {
        PlayPauseTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The service decides whether this pauses or resumes. The icon changes later
                // through updatePlayState, when the receiver or the service connection calls it.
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

    @SuppressLint("StaticFieldLeak")
    public class PreviousSongTask extends AsyncTask<Void, Void, Void> {
        PreviousSongTask(Context context) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // As with the other tasks, a failure is logged and the spinner is still hidden in
                // onPostExecute.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_thanh_ca__chon_loc);

        // find and assign UI components
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayout linearLayout = findViewById(R.id.layoutnen);
        nextButton = findViewById(R.id.btn_next);
        playButton = findViewById(R.id.btn_play);
        previousButton = findViewById(R.id.btn_pre);

        titleView = findViewById(R.id.tv_title_main);
        TextView authorView = findViewById(R.id.tv_tacgia_main);
        controllerLayout = findViewById(R.id.layout_controller);
        TextView noticeView = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);

        CircleImageView imageView = findViewById(R.id.imghinhanhcasi);

        // Xử lý gọi hàm quay tròn cho component hình ảnh ca sĩ
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);

        // Clearing first drops any animation already running on the image before the rotation
        // starts again.
        imageView.clearAnimation();
        imageView.startAnimation(animation);

        // Xử lý khai báo quảng cáo
        final LinearLayout banner = findViewById(R.id.quangcaobn);

        // The completion listener is empty, and the banner request below is built and loaded
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //khởi tạo quảng cáo
        final BaseAdView bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.Banner));
        bannerAdView.setAdSize(AdSize.i);

        // Add the AdView to the view hierarchy.
        banner.addView(bannerAdView);
        final AdRequest adRequest = new AdRequest.Builder().build();

        //load quảng cáo
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void g() {
                super.g();
                banner.setVisibility(View.VISIBLE);
            }
        });

        recyclerView.addItemDecoration(new ListDividerDecoration(getApplicationContext()));
        // With a span count of 1, the grid lays out the songs as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);

        songAdapter = new SongAdapter(getApplicationContext());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(songAdapter);

        // start() runs the loader apart from the UI thread, so the callback hops back with
        // runOnUiThread before it touches the adapter. The table name matches the one sent to the
        // service and compared in onServiceConnected.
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
        }, "NhacThanhCa_GiaDinh").start();

        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The myTable extra tells the service which table to play from, so the clicked
                // position is an index into the same list that the adapter shows.
                Intent playService = new Intent(getApplicationContext(), PlayService.class);
                playService.putExtra("myTable", "NhacThanhCa_GiaDinh");
                startService(playService);

                // The Handler is created on the UI thread, so after 500 ms the task is started
                // from there. The delay leaves time for the startService intent to be handled
                // before playAt is sent. position is final so the Runnable can capture it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        (new PlaySongAtTask(getApplicationContext())).execute(position);
                    }
                }, 500);

            }
        });

        Intent playerService = new Intent(getApplicationContext(), PlayService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. Until onServiceConnected
        // fires, musicService stays null and the button clicks are ignored.
        bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);

        registerPlaybackReceiver();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    (new NextSongTask(getApplicationContext())).execute();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                // Unlike next and previous, the null check runs when the delayed Runnable fires,
                // 500 ms after the tap, not at click time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (musicService != null) {
                            (new PlayPauseTask(getApplicationContext())).execute();
                        }
                    }
                }, 500);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    (new PreviousSongTask(getApplicationContext())).execute();
                }
            }
        });

        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Short-circuit evaluation keeps isPlaying from being called on a null
                    // service. The player screen opens only while something is playing, so a tap
                    // on an idle controller does nothing.
                    boolean isPlay = musicService != null && musicService.isPlaying();
                    if (isPlay) {
                        Intent i = new Intent(getApplicationContext(), MediaPlayer.class);
                        startActivity(i);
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
        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(receiver);
        // Setting serviceConnection to null afterwards means unbindService runs at most once for
        // this activity instance.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }
}
