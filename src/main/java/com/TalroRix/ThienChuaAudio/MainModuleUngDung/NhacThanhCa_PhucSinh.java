/*
 * Lists the songs of the "NhacThanhCa_PhucSinh" table and drives playback through a bound
 * PlayService. onCreate loads the songs on a SongLoader thread into a SongAdapter, binds the
 * service, and registers a receiver whose play, resume, pause and stop broadcasts update the play
 * button, the title and the highlighted row. The service proxy in playerService is shared by the
 * click handlers and the inner AsyncTask classes, which make the remote calls off the main thread
 * while the progress bar shows. Tapping a row starts the service with the table name, plays that
 * position after a delay and then opens the MediaPlayer screen.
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

public class NhacThanhCa_PhucSinh extends AppCompatActivity {
    SongAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Created in the constructor, passed to bindService in onCreate, and set to null after
     * unbinding in onDestroy so the unbind runs only once.
     */
    private ServiceConnection serviceConnection;
    /**
     * Remote proxy to the playback service. It is null until onServiceConnected runs and null
     * again after onServiceDisconnected, so every click handler checks it before use.
     */
    PlayController playerService;
    LinearLayout controllerLayout;
    ImageView playButton;
    ImageView previousButton;
    ImageView nextButton;
    TextView titleView;
    ProgressBar progressBar;
    /**
     * Kept in a field so onDestroy can unregister the same instance that registerActionReceiver
     * registered.
     */
    BroadcastReceiver receiver;

    /**
     * The connection is built here so it already exists when onCreate calls bindService.
     */
    public NhacThanhCa_PhucSinh() {
        this.serviceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {

                // Runs on the main thread once bindService succeeds. Until then playerService is
                // null, which is why the buttons check it before acting. The highlight uses the
                // service's current song index only when its current song comes from this same
                // table. Otherwise that index would point into a different list.
                playerService = PlayController.PlayControllerStub
                        .asInterface(service);
                try {
                    updatePlayState(playerService.isPlaying());

                    // Neu dang phat va la list nay thi highlight bai dang phat
                    if (playerService.isPlaying()
                            && playerService.getCurrentSong().getTableName()
                            .equals("NhacThanhCa_PhucSinh")) {
                        // The service index is used as the adapter row position as is, with no
                        // mapping between the two lists.
                        adapter.setSelectedPosition(playerService
                                .getCurrentIndex());
                    }
                    // neu khong thi set ve lai -1
                    else {
                        adapter.setSelectedPosition(-1);
                    }
                } catch (RemoteException e) {

                    // Remote failures are only logged, so the button and the highlight keep
                    // whatever state they had before.
                    e.printStackTrace();
                }

            }

            public void onServiceDisconnected(ComponentName name) {
                // Android calls this only when the service connection is lost, not on
                // unbindService. Clearing the field turns the buttons into no-ops until the
                // service reconnects.
                playerService = null;
            }

        };
    }
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_thanh_ca__chon_loc);

        this.recyclerView = findViewById(R.id.recycler_view);
        LinearLayout mSetLayoutNen = findViewById(R.id.layoutnen);
        this.nextButton = findViewById(R.id.btn_next);
        this.playButton = findViewById(R.id.btn_play);
        this.previousButton = findViewById(R.id.btn_pre);
        this.titleView = findViewById(R.id.tv_title_main);
        final TextView authorView = findViewById(R.id.tv_tacgia_main);
        this.controllerLayout = findViewById(R.id.layout_controller);
        TextView mSetTextCapNhat = findViewById(R.id.tvcapnhat);
        // hien thi khi dang tai bai
        progressBar = findViewById(R.id.progressloadbai);
        // chung hinh anh cua cac ca si
        final de.hdodenhof.circleimageview.CircleImageView imageCaSiXuay = findViewById(R.id.imghinhanhcasi);

        // The rotation runs on the singer image for the life of the screen. clearAnimation first
        // drops any animation that is already running.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rorate);
        imageCaSiXuay.clearAnimation();
        imageCaSiXuay.startAnimation(animation);

        RecyclerView.ItemDecoration itemDecoration = new ListDividerDecoration(
                getApplicationContext());
        recyclerView.addItemDecoration(itemDecoration);
        // A grid with one column, so the rows stack like a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);

        final LinearLayout adLayout = findViewById(R.id.quangcaobn);
        // The completion listener is empty, and the ad request below does not wait for
        // initialization to finish.
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
        // Create an ad.
        final BaseAdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.Banner));
        mAdView.setAdSize(AdSize.i);
        // The ad view goes into the container now, but only the listener callback below sets the
        // container to VISIBLE.
        adLayout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();


        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void g() {
                super.g();
                adLayout.setVisibility(View.VISIBLE);
            }
        });
        this.adapter = new SongAdapter(this.getApplicationContext());
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // SongLoader calls back on its own thread, so setSongs and notifyDataSetChanged are posted
        // to the UI thread. The last argument names the table to load.
        new SongLoader(this.getApplicationContext(),new SongLoader.EmptyLoadListener() {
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
        },"NhacThanhCa_PhucSinh").start();
        this.adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position is final so the delayed Runnable can capture it for PlayPositionTask.
            public void onItemClick( AdapterView<?> parent, View view, final int position, long id) {

                Intent playIntent = new Intent(
                        getApplicationContext(),PlayService.class);
                // The table name goes to the service in the "myTable" extra. It is the same string
                // that onServiceConnected compares with the current song's table.
                playIntent.putExtra("myTable", "NhacThanhCa_PhucSinh");
                startService(playIntent);

                Handler handler = new Handler();
                // The 500 ms delay lets startService and the binding get ahead of playTrack. If
                // playerService is still null when the task runs, playTrack does nothing, but
                // onPostExecute still opens the player screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        new PlayPositionTask(getApplicationContext()).execute(position);

                    }
                }, 500);
            }

        });
        // bind tim service
        Intent playIntent = new Intent(getApplicationContext(),
                PlayService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, so playerService can connect
        // before any row is tapped.
        bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // dang ki receiver && action
        registerActionReceiver();
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v) {
                // The null check runs at tap time. NextSongTask then reads playerService again on
                // its background thread.
                if (playerService != null) {
                    new NextSongTask(getApplicationContext()).execute();

                }

            }
        });

        this.playButton.setOnClickListener(new View.OnClickListener() {

            public void onClick( View v) {

                Handler handler = new Handler();
                // The 500 ms delay comes first, and playerService is checked when the Runnable
                // runs, not when the button is tapped.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playerService != null) {
                            new TogglePlayTask(getApplicationContext()).execute();


                        }
                    }
                }, 500);
            }

        });
        this.previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v) {
                if (playerService != null) {
                    new PreviousSongTask(getApplicationContext()).execute();

                }

            }
        });
        // sk click vao controller de mo media activity
        this.controllerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v) {
                try {
                    // The player screen opens only while bound and playing. If the track is
                    // paused, the tap does nothing.
                    if (playerService != null && playerService.isPlaying()) {
                        Intent intent = new Intent(getApplicationContext(),
                                MediaPlayer.class);
                        startActivity(intent);
                    }

                } catch (RemoteException e) {

                    e.printStackTrace();
                }



            }
        });
    }
    /**
     * Called from PlayPositionTask on a background thread. It does nothing while unbound, and a
     * remote failure is only logged.
     */
    private void playTrack( int pos) {
        if (this.playerService != null) {
            try {
                playerService.playAt(pos);

            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
    }

    private void registerActionReceiver() {

        // Only "action_play" changes the highlight to a new row, and "action_stop" clears it.
        // Resume and pause change only the button.
        this.receiver = new BroadcastReceiver() {

            @Override
            public void onReceive( Context context,  Intent intent) {
                String action = intent.getAction();

                if ("action_play".equals(action)) {
                    updatePlayState(true);
                    // An intent with song_pos 3 highlights row 3. If the extra is missing, pos is
                    // -1, the same value that clears the highlight.
                    int pos = intent.getIntExtra("song_pos", -1);
                    adapter.setSelectedPosition(pos);

                } else if ("action_resume".equals(action)) {

                    updatePlayState(true);

                } else if ("action_stop".equals(action)) {

                    adapter.setSelectedPosition(-1);
                    updatePlayState(false);

                } else if ("action_pause".equals(action)) {

                    updatePlayState(false);

                }

            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pause");
        intentFilter.addAction("action_play");
        intentFilter.addAction("action_resume");
        intentFilter.addAction("action_stop");
        // Registered on the activity, so onDestroy must unregister it before the activity goes
        // away.
        this.registerReceiver(receiver, intentFilter);

    }

    /**
     * The icon follows the argument, but the title is refreshed only while the service is bound
     * and itself reports playing. After a pause or stop, the last title stays.
     */
    public void updatePlayState(boolean isPlaying) {

        this.playButton.setImageResource(isPlaying ? R.drawable.img_btn_pause
                : R.drawable.img_btn_play);
        try {
            // The outer try catches a failing isPlaying call and the inner one a failing
            // getCurrentSong. Either failure leaves the title as it was.
            if (playerService != null && playerService.isPlaying()) {
                try {
                    titleView.setText(playerService.getCurrentSong()
                            .getTitle());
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
        // The receiver is removed before unbinding, so no late broadcast calls updatePlayState on
        // a destroyed screen.
        this.unregisterReceiver(this.receiver);

        // Unbind service
        if (this.serviceConnection != null) {
            this.unbindService(this.serviceConnection);
            // Nulling the connection makes the check above skip unbindService if this path runs
            // again.
            this.serviceConnection = null;

        }

    }
    /**
     * The context argument is unused. The task reaches playTrack, progressBar and startActivity
     * through the enclosing activity.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlayPositionTask extends AsyncTask<Integer, Void, Void> {
        PlayPositionTask( Context context) {

        }

        @Override
        protected Void doInBackground( Integer... params) {

            // params[0] is the row position passed from onItemClick.
            playTrack(params[0]);
            return null;
        }



        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute( Void result) {

            progressBar.setVisibility(View.INVISIBLE);
            // The player screen opens even when playTrack did nothing because the service was not
            // yet bound.
            Intent playerIntent = new Intent (getApplicationContext(), MediaPlayer.class);
            startActivity(playerIntent);
        }
    }
    /**
     * Shows the progress bar, asks the service for the next song off the main thread, then hides
     * the bar. It relies on the button's null check having passed.
     */
    @SuppressLint("StaticFieldLeak")
    public class NextSongTask extends AsyncTask<Void, Void, Void> {
        NextSongTask( Context context) {


        }



        @Override
        protected Void doInBackground( Void... params) {
            try {
                // The new row highlight and title are not set here. They arrive through the
                // receiver when the service broadcasts "action_play".
                playerService.playNext(false);

            } catch (RemoteException e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute( Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);

        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }
    }

    /**
     * This task only asks the service to toggle. The button icon changes through the receiver or
     * onServiceConnected, which call updatePlayState.
     */
    @SuppressLint("StaticFieldLeak")
    public class TogglePlayTask extends AsyncTask<Void, Void, Void> {
        TogglePlayTask( Context context) {

        }
        @Override
        protected Void doInBackground( Void... params) {
            try {
                // Runs after the 500 ms delay set in the play button handler, so two quick taps
                // queue two toggles.
                playerService.togglePlayPause();

            } catch (RemoteException e) {

                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute( Void result) {

            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);

        }
        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }
    }

    /**
     * Same pattern as NextSongTask, but it calls playPrevious. It depends on the previous button
     * having checked playerService before execute.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousSongTask extends AsyncTask<Void, Void, Void> {

        PreviousSongTask( Context context) {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                playerService.playPrevious();

            } catch (RemoteException e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Hides the bar that onPreExecute showed, whether or not the remote call succeeded.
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
