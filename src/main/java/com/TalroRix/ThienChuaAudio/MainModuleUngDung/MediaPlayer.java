/*
 * An activity that shows and controls playback by a music service it binds to, whose binder it
 * uses through the PlayController interface. Once connected, it copies the service's play state
 * and repeat mode into the buttons. A broadcast receiver keeps the play button in step with pause,
 * play, resume and stop actions. While playing, a self-reposting runnable moves the seek bar,
 * which is scaled 0 to 100, and the position text each second. The track length in milliseconds
 * comes from a background metadata read and turns bar percentages into seek positions. Play/pause,
 * next and previous calls run on AsyncTasks.
 */
package com.TalroRix.ThienChuaAudio.MainModuleUngDung;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TalroRix.ThienChuaAudio.PlayController;
import com.TalroRix.ThienChuaAudio.Module_Data.PlayService;
import com.TalroRix.ThienChuaAudio.Module_Data.RepeatMode;
import com.TalroRix.ThienChuaAudio.Module_Data.Song;
import com.TalroRix.ThienChuaAudio.Module_Data.TimeFormatter;
import com.TalroRix.ThienChuaAudio.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class MediaPlayer extends AppCompatActivity {
    TextView titleText;

    TextView positionText;

    TextView lengthText;

    ImageView prevButton;

    ImageView playButton;

    ImageView nextButton;

    GifImageView backgroundGif;

    ImageView repeatButton;

    ImageView favoriteButton;

    SeekBar seekBar;

    ProgressBar loadingBar;

    /**
     * Stays null until the service connection arrives and again after a disconnect, which is why
     * the button handlers check it before starting a task.
     */
    private PlayController musicService;

    /**
     * Track length in milliseconds, written only by DurationLoader when it finishes; the updater
     * and seek conversion divide or multiply by it.
     */
    int duration;

    /**
     * True only while the user's finger is on the seek bar; it pauses the progress updater and
     * makes onProgressChanged show the dragged position instead.
     */
    private boolean seeking = false;

    /**
     * Local copy of whether the service is in LOOP_SINGLE mode, used by the repeat button to pick
     * the mode to switch to.
     */
    boolean repeatSingle;

    /**
     * Built on the thread that creates the activity, so the posted progress runnable touches views
     * on the UI thread.
     */
    private Handler handler = new Handler();

    private BroadcastReceiver actionReceiver;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder so service methods can be called as RemoteException-throwing
            // interface calls.
            musicService = PlayController.PlayControllerStub.asInterface(service);

            try {
                // Brings the play button, title and repeat icon in line with whatever the service
                // is already doing when the screen opens.
                updatePlayState(musicService.isPlaying());
                updateRepeatButton(musicService.getRepeatMode());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Ends the progress chain before the reference goes away, because the runnable reads
            // the service each second.
            stopProgressUpdates();
            musicService = null;
        }
    };

    /**
     * Each run reposts itself one second later, but only while a song is loaded and the user is
     * not dragging; once a run skips the post, the chain stays stopped until refreshProgress
     * starts it again.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            try {
                if (musicService != null && musicService.getCurrentSong() != null && !seeking) {
                    int pos = musicService.getCurrentPosition();
                    int length = duration;
                    // Converts milliseconds to a 0 to 100 bar value, e.g. pos 30000 with length
                    // 120000 gives 3000000 / 120000 = 25; an exact match at the end gives 100.
                    int posperc = pos == length? 100 : (int) ((float) (pos * 100) / length);
                    seekBar.setProgress(posperc);
                    positionText.setText(TimeFormatter.formatDuration(pos));
                    handler.postDelayed(this, 1000);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns the millisecond position that the bar's current percentage points to, or -1 when the
     * service has no current song; e.g. duration 200000 with progress 40 gives 200000 * 40 / 100 =
     * 80000.
     */
    private int currentSeekPosition() {
        if (serviceConnection != null) {
            Song song = null;
            try {
                song = musicService.getCurrentSong();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (song == null)
                return -1;

            return (int) (duration * seekBar.getProgress() / 100f);
        }
        return -1;
    }

    /**
     * Reads the track length from file metadata off the main thread, then stores it and shows it
     * on the main thread in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public class DurationLoader extends AsyncTask<String, Integer, Integer> {

        DurationLoader(Context context) {
        }

        @Override
        protected Integer doInBackground(String... paths) {
            MediaMetadataRetriever meta = new MediaMetadataRetriever();
            meta.setDataSource(paths[0], new HashMap<String, String>());
            // The duration key yields the length as a decimal string in milliseconds, which is
            // parsed to an int here.
            return Integer.parseInt(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer durationMs) {
            duration = durationMs;
            lengthText.setText(TimeFormatter.formatDuration(durationMs));
        }
    }

    /**
     * Compares the full physical screen size with the size apps may use; any gap in width or
     * height counts as a navigation bar, e.g. a real height of 2340 against a usable 2214 returns
     * true.
     */
    public static boolean hasNavigationBar(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    private void registerActionReceiver() {
        // Maps pause and stop to the paused state and play and resume to the playing state; any
        // other action is ignored.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_pause".equals(action) || "action_stop".equals(action)) {
                    updatePlayState(false);
                } else if ("action_play".equals(action) || "action_resume".equals(action)) {
                    updatePlayState(true);
                }
            }
        };
        IntentFilter f = new IntentFilter();
        f.addAction("action_pause");
        f.addAction("action_play");
        f.addAction("action_resume");
        f.addAction("action_stop");
        // Registered once per activity and removed in onDestroy, so the receiver lives exactly as
        // long as the screen.
        registerReceiver(actionReceiver, f);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Only LOOP and LOOP_SINGLE are handled; any other mode leaves the icon and repeatSingle as
     * they were.
     */
    private void updateRepeatButton(RepeatMode mode) {
        switch (mode) {
            case LOOP:
                repeatButton.setImageResource(R.drawable.urepeat);
                repeatSingle = false;
                break;
            case LOOP_SINGLE:
                repeatButton.setImageResource(R.drawable.repeat);
                repeatSingle = true;
                break;
        }
    }

    /**
     * Each switch to playing reloads the title and starts a fresh duration lookup for the current
     * song's path, once the service is bound.
     */
    public void updatePlayState(boolean isPlaying) {
        // The icon shows the action the button will take: pause while playing, play while stopped.
        playButton.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        if (isPlaying && musicService != null) {
            Song s = null;
            try {
                s = musicService.getCurrentSong();
                titleText.setText(s.getTitle());
                new DurationLoader(getApplicationContext()).execute(s.getPath());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Runs on both branches, so a pause also cancels any pending progress tick.
        refreshProgress(isPlaying);
    }

    /**
     * Removing pending callbacks first keeps at most one updater chain scheduled, however often
     * this is called.
     */
    public void refreshProgress(boolean refresh) {
        stopProgressUpdates();
        if (refresh) {
            handler.postDelayed(progressUpdater, 0);
        }
    }

    @SuppressLint({"SetTextI18n", "StaticFieldLeak"})
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_media_player);

        // Lets the layout draw under the system bars; the spacer below is then shown to keep
        // content clear of a navigation bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        LinearLayout space = findViewById(R.id.spaceview);
        if (hasNavigationBar((WindowManager) getSystemService(Context.WINDOW_SERVICE))) {
            space.setVisibility(View.VISIBLE);
        }
        nextButton = findViewById(R.id.btn_next);
        playButton = findViewById(R.id.btn_play);
        prevButton = findViewById(R.id.btn_pre);
        LinearLayout controller = findViewById(R.id.layout_controller);
        titleText = findViewById(R.id.tv_music_name);
        titleText.setSelected(true);
        lengthText = findViewById(R.id.tv_music_length);
        backgroundGif = findViewById(R.id.hinhnenbg);
        repeatButton = findViewById(R.id.btn_repeat);
        favoriteButton = findViewById(R.id.btn_yeuthich);
        positionText = findViewById(R.id.tv_play_position);
        seekBar = findViewById(R.id.seek_bar);
        loadingBar = findViewById(R.id.progressloadbai2);

        // Shuffling the two drawables and taking the first picks one of the two backgrounds at
        // random on each creation.
        ArrayList<Integer> listhinh = new ArrayList<>();
        listhinh.add(R.drawable.thienchua1);
        listhinh.add(R.drawable.thienchua2);

        Collections.shuffle(listhinh);

        //play Local gif
        backgroundGif.setImageResource(listhinh.get(0));

        //Thêm quảng cáo Banner
        LinearLayout adsbanner = findViewById(R.id.quangcaobn);
        // Starts the ads SDK; the completion callback does nothing, and the banner request is made
        // straight after without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        final BaseAdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.Banner));
        mAdView.setAdSize(AdSize.i);
        adsbanner.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // When g is called, the banner's container is made visible.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void g() {
                super.g();
                adsbanner.setVisibility(View.VISIBLE);
            }
        });

        // Fixes the bar to a percentage scale, which currentSeekPosition and the updater both
        // assume.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates of the bar made by the updater arrive while seeking is false, so only
                // drags change the position text here.
                if (seeking) {
                    int pos = currentSeekPosition();
                    if (pos >= 0) {
                        positionText.setText(TimeFormatter.formatDuration(pos));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before seeking so the updater started by refreshProgress is not stopped
                // by its own guard.
                seeking = false;

                try {
                    int pos = currentSeekPosition();
                    if (pos >= 0) {
                        musicService.seekTo(pos);
                        // Progress ticks restart only if the service is still playing after the
                        // seek.
                        refreshProgress(musicService.isPlaying());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        // BIND_AUTO_CREATE starts the service if needed; the connection callback arrives later, so
        // the service reference may still be null in the handlers below.
        bindService(new Intent(this, PlayService.class), serviceConnection, BIND_AUTO_CREATE);
        registerActionReceiver();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    // The binder call runs off the main thread; NextTrackTask also shows the
                    // loading bar while it runs.
                    new NextTrackTask(getApplicationContext()).execute();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    new PlayPauseTask(getApplicationContext()).execute();
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    new PreviousTrackTask(getApplicationContext()).execute();
                }
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Flips between the two repeat modes and updates the icon and flag at once,
                    // without reading the mode back from the service.
                    if (repeatSingle) {
                        musicService.setRepeatMode(RepeatMode.LOOP);
                        repeatButton.setImageResource(R.drawable.urepeat);
                        repeatSingle = false;
                    } else {
                        musicService.setRepeatMode(RepeatMode.LOOP_SINGLE);
                        repeatButton.setImageResource(R.drawable.repeat);
                        repeatSingle = true;
                    }
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed short message; nothing is stored.
                Toast.makeText(MediaPlayer.this, "Thiên Chúa Tình Yêu", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Calls playPrevious on a background thread and shows the loading bar from before the call
     * until it returns.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousTrackTask extends AsyncTask<Void, Void, Void> {
        PreviousTrackTask(Context context) {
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
            loadingBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            loadingBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver and progress ticks are released before unbinding so neither touches the
        // service after this point.
        unregisterReceiver(actionReceiver);
        stopProgressUpdates();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            // Nulling the connection keeps a second pass through this method from unbinding twice.
            serviceConnection = null;
        }
    }

    /**
     * Toggles playback on a background thread; unlike the track tasks it shows no loading bar, as
     * the call is short.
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
    }

    /**
     * Calls playNext with false on a background thread, showing the loading bar from onPreExecute
     * until onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public class NextTrackTask extends AsyncTask<Void, Void, Void> {
        NextTrackTask(Context context) {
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
            loadingBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            loadingBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }
    }
}
