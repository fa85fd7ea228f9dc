/*
 * Shows the song list for the "NhacThanhCa_TruyenGiao" table and controls playback through
 * PlayService, which it reaches over a bound PlayController interface. SongLoader fills the
 * adapter, and a tapped row starts the service with the same table name and then asks it to play
 * that index. The same string is compared against the current song's table on connect, so the row
 * is highlighted only for songs from this list. Remote calls from the tapped row and the buttons
 * run in AsyncTasks that show the progress bar meanwhile. Broadcasts from the service keep the
 * play icon and the selected row in step.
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

public class NhacThanhCa_TruyenGiao extends AppCompatActivity {
	RecyclerView recyclerView;
	SongAdapter adapter;

	ImageView btnPlay, btnNext, btnPrevious;
	TextView titleView;
	/**
	 * Null until onServiceConnected delivers the binder and again after disconnect; the click
	 * handlers check it before starting a task.
	 */
	PlayController player;
	LinearLayout controllerLayout;
	ProgressBar progressBar;
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy, so it only updates views
	 * while this activity exists.
	 */
	private BroadcastReceiver actionReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nhac_thanh_ca__chon_loc);
		recyclerView = findViewById(R.id.recycler_view);
		LinearLayout layoutnen = findViewById(R.id.layoutnen);
		btnNext = findViewById(R.id.btn_next);
		btnPlay = findViewById(R.id.btn_play);
		btnPrevious = findViewById(R.id.btn_pre);
		titleView = findViewById(R.id.tv_title_main);
		TextView ten = findViewById(R.id.tv_tacgia_main);
		controllerLayout = findViewById(R.id.layout_controller);
		TextView capnhatngay = findViewById(R.id.tvcapnhat);
		progressBar = findViewById(R.id.progressloadbai);
		CircleImageView quayhinh = findViewById(R.id.imghinhanhcasi);
		Animation aniQuayHinh = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
		// Clearing first makes the rotation restart from its first frame instead of continuing an
		// earlier run.
		quayhinh.clearAnimation();
		quayhinh.startAnimation(aniQuayHinh);

		final LinearLayout layoutquangcao = findViewById(R.id.quangcaobn);

		// The completion callback is empty, so the banner is built and loaded without waiting for
		// initialization to finish.
		MobileAds.initialize(this,
				new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus status) {
					}
				});
		final BaseAdView banner = new AdView(this);
		banner.setAdUnitId(getString(R.string.Banner));
		banner.setAdSize(AdSize.i);
		layoutquangcao.addView(banner);

		AdRequest request = new AdRequest.Builder().build();
		banner.loadAd(request);

		// The listener is attached after loadAd; when its g callback runs, the ad container is
		// made visible.
		banner.setAdListener(new AdListener() {
			@Override
			public void g() {
				super.g();
				layoutquangcao.setVisibility(View.VISIBLE);
			}
		});

		recyclerView.addItemDecoration(new ListDividerDecoration(getApplicationContext()));
		// A span count of 1 lays the grid out as a single-column list.
		RecyclerView.LayoutManager recylerViewLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
		adapter = new SongAdapter(getApplicationContext());
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(recylerViewLayoutManager);
		recyclerView.setAdapter(adapter);
		// The loader is given the table name, and its callback may arrive off the main thread, so
		// the adapter update and notify are posted with runOnUiThread.
		new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadListener() {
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
		}, "NhacThanhCa_TruyenGiao").start();


		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// The service is started, not only bound, with the table name as an extra, and the
				// PlaySongTask for the tapped position is posted 500 ms later.
				Intent menuintent = new Intent(getApplicationContext(), PlayService.class);
				menuintent.putExtra("myTable", "NhacThanhCa_TruyenGiao");
				startService(menuintent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						new PlaySongTask(getApplicationContext()).execute(position);
					}
				}, 500);
			}
		});
		// BIND_AUTO_CREATE creates the service if it is not running; player is filled
		// asynchronously in onServiceConnected.
		Intent intent = new Intent(getApplicationContext(), PlayService.class);
		bindService(intent, connection, BIND_AUTO_CREATE);
		registerActionReceiver();

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {

					new NextSongTask(getApplicationContext()).execute();
				}
			}
		});

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// The null check runs after the 500 ms delay rather than at click time, so a click
				// just before the binding completes can still reach the service.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (player != null) {
							new PlayPauseTask(getApplicationContext()).execute();
						}
					}
				}, 500);

			}
		});

		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					new PrevSongTask(getApplicationContext()).execute();
				}
			}
		});

		// Opens the MediaPlayer screen only while the service reports playing; a RemoteException
		// from isPlaying is logged and nothing opens.
		controllerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					if (player != null && player.isPlaying()) {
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
	 * Runs on PlaySongTask's background thread and does nothing while unbound; a RemoteException
	 * is only logged, so the task still goes on to open the player screen.
	 */
	private void playAt(int index) {
		try {
			if (player != null) {
				player.playAt(index);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void registerActionReceiver() {
		// Pause and stop switch the icon to play, and stop also clears the highlighted row with
		// -1. Resume keeps the current highlight. Play highlights the row from the "song_pos"
		// extra, and a missing extra gives -1, which clears it.
		actionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("action_pause".equals(action) || "action_stop".equals(action)) {
					if ("action_stop".equals(action)) {
						adapter.setSelectedPosition(-1);
					}
					updatePlayState(false);
				} else if ("action_resume".equals(action)) {
					updatePlayState(true);
				} else if ("action_play".equals(action)) {
					updatePlayState(true);
					int songPos = intent.getIntExtra("song_pos", -1);
					adapter.setSelectedPosition(songPos);
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_pause");
		intentFilter.addAction("action_play");
		intentFilter.addAction("action_resume");
		intentFilter.addAction("action_stop");
		registerReceiver(actionReceiver, intentFilter);
	}

	private ServiceConnection connection = new ServiceConnection() {
		// Syncs the icon and highlight with whatever the service is already doing when the binding
		// completes. For example, if a song from another table is playing, the table-name check
		// fails and the row selection is set to -1. The service's current index is used directly
		// as the adapter position.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			player = PlayController.PlayControllerStub.asInterface(service);
			try {
				updatePlayState(player.isPlaying());
				if (player.isPlaying()&& player.getCurrentSong().getTableName().equals("NhacThanhCa_TruyenGiao")) {
					adapter.setSelectedPosition(player.getCurrentIndex());
				} else {
					adapter.setSelectedPosition(-1);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Resetting to null makes the buttons ignore clicks until the service is bound again.
			player = null;
		}
	};

	/**
	 * The button icon follows the argument, but the title follows the service's own isPlaying, so
	 * it is refreshed only while the service is bound and actually playing.
	 */
	public void updatePlayState(boolean isPlaying) {
		btnPlay.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);

		// The outer catch covers the isPlaying call and the inner one covers getCurrentSong and
		// getTitle.
		try {
			if (player != null && player.isPlaying()) {
				try {
					titleView.setText(player.getCurrentSong().getTitle());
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
		// The null check and reset keep unbindService from being called again with the same
		// connection object.
		unregisterReceiver(actionReceiver);
		if (connection != null) {
			unbindService(connection);
			connection = null;
		}
	}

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
		protected Void doInBackground(Integer... integers) {
			playAt(integers[0]);
			return null;
		}


		@Override
		protected void onPostExecute(final Void result) {
			progressBar.setVisibility(View.INVISIBLE);

			Intent intent = new Intent(getApplicationContext(), MediaPlayer.class);
			startActivity(intent);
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
		protected Void doInBackground(Void... voids) {
			try {
				player.playNext(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			progressBar.setVisibility(View.INVISIBLE);
			super.onPostExecute(result);
		}
	}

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
		protected Void doInBackground(Void... voids) {
			try {
				player.togglePlayPause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(final Void result) {
			progressBar.setVisibility(View.INVISIBLE);
			super.onPostExecute(result);
		}
	}

	@SuppressLint("StaticFieldLeak")
	public class PrevSongTask extends AsyncTask<Void, Void, Void> {
		PrevSongTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				player.playPrevious();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			return null;
		}


		@Override
		protected void onPostExecute(final Void result) {
			progressBar.setVisibility(View.INVISIBLE);
			super.onPostExecute(result);
		}
	}

}
