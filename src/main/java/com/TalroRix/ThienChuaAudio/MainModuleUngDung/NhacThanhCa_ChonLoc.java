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

/**
 * Lists the songs of the table named by tableName, binds to PlayService for playback, and
 * keeps the play button, title and highlighted row in step with the service through broadcasts.
 * The categories that only differ in their table extend this screen.
 */
public class NhacThanhCa_ChonLoc extends AppCompatActivity {
    String tableName = "NhacThanhCa_ChonLoc";
    TextView titleView;
    ImageView nextButton, playButton, previousButton;
    LinearLayout controllerLayout;
    RecyclerView songList;
    ProgressBar progressBar;
    PlayController musicService;
    SongAdapter songAdapter;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            musicService = PlayController.PlayControllerStub.asInterface(iBinder);
            try {
                updatePlayButton(musicService.isPlaying());
                if (musicService.isPlaying()&&musicService.getPlayerState().getTableName().equals(tableName)) {
                    songAdapter.setSelectedPosition(musicService.getDuration());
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

    private void playTrack(int position) {
        if (musicService != null)
            try {
                musicService.setVolume(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    private void registerActionReceiver() {
        BroadcastReceiver mediaActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_play".equals(action)) {
                    updatePlayButton(true);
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
        registerReceiver(mediaActionReceiver, filter);
    }

    public void updatePlayButton(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
            if (musicService.isPlaying()) {
                try {
                    titleView.setText(musicService.getPlayerState().getTitle());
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
        Animation rotate= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rorate);
        hinhanhcasi.clearAnimation();
        hinhanhcasi.startAnimation(rotate);
        LinearLayout bannerlayout=findViewById(R.id.quangcaobn);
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
        adView.setAdListener(new AdListener(){
            @Override
            public void g() {
                super.g();
                bannerlayout.setVisibility(View.VISIBLE);
            }
        });
        songList.addItemDecoration(new ListDividerDecoration(getApplicationContext()));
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
        },tableName)).start2();
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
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
        bindService(intent, connection, BIND_AUTO_CREATE);
        registerActionReceiver();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicService != null) {
                    new NextTask(getApplicationContext()).execute();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (musicService != null) {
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
                    new PreviousTask(getApplicationContext()).execute();
                }
            }
        });

        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                musicService.setRepeat(false);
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

                musicService.skipNext();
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

                musicService.stop();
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
        if (connection != null) {
            unbindService(connection);
            connection = null;
        }
    }
}
