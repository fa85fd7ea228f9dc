/*
 * Builds the home screen: a banner ad, a rotating image, eighteen category cards and a small
 * player controller tied to PlayService. Each card first runs AdManager's interstitial flow and
 * opens its category screen only when that flow reports it is done. Playback state arrives two
 * ways: the ServiceConnection asks isPlaying once the binding completes, and a broadcast receiver
 * reacts to four action strings. Both paths lead into updatePlayState, which sets the play icon,
 * reveals the controller and shows the title. onCreateView binds the service and registers the
 * receiver, onDestroy undoes both, and controls check playService first because it stays null
 * until the connection callback runs.
 */
package com.TalroRix.ThienChuaAudio.home;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.fragment.app.Fragment;

import com.TalroRix.ThienChuaAudio.PlayController;
import com.TalroRix.ThienChuaAudio.R;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.MediaPlayer;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_ChonLoc;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_DamCuoi;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_DangMe;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_GiaDinh;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_GiangSinh;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_HayNhat;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_HoaTau;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_HopXuong;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_MuaChay;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_NgoiCaDucMe;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_PhucSinh;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_TaOn;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_ThanhVinhDapCa;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_ThieuNhi;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_TinLanh;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_TinMung;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_TroVe;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_TruyenGiao;
import com.TalroRix.ThienChuaAudio.Module_Data.PlayService;
import com.TalroRix.ThienChuaAudio.Module_Data.AdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class HomeFragment extends Fragment {
    /**
     * Set from the layout in onCreateView and used by updatePlayState, so updatePlayState needs
     * onCreateView to have run first.
     */
    ImageView previousButton, playButton, nextButton;
    LinearLayout controlLayout;
    /**
     * Remote controller for the bound PlayService. It is null before onServiceConnected and again
     * after onServiceDisconnected, so every control checks it before calling through.
     */
    PlayController playService;
    TextView titleView;
    /**
     * Kept in a field so onDestroy can unregister the same instance that registerActionReceiver
     * registered.
     */
    BroadcastReceiver mIntentReceiver;

    /**
     * Passed to both bindService and unbindService. onDestroy sets it to null after unbinding, so
     * the null check there stops a second unbind with the same connection.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected( ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the PlayController interface. isPlaying is
            // asked right away so that playback already running before this fragment appeared is
            // shown at once.
            playService = PlayController.PlayControllerStub.asInterface(service);
            try {
                updatePlayState(playService.isPlaying());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Setting the field to null turns the next, previous and play buttons into no-ops
            // until the service connects again.
            playService = null;
        }
    };

    /**
     * Builds a fresh receiver, stores it in mIntentReceiver and registers it with the host
     * activity for the four playback actions.
     */
    private void registerActionReceiver() {
        mIntentReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Pause and stop pass false, and play and resume pass true. The flag only picks
                // the icon, while visibility and title still depend on isPlaying. For example,
                // "action_stop" gives updatePlayState(false): the play icon appears and a
                // controller already shown stays visible.
                if ("action_pause".equals(action)) {
                    try {
                        updatePlayState(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if ("action_resume".equals(action)) {
                    try {
                        updatePlayState(true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if ("action_play".equals(action)) {
                    try {
                        updatePlayState(true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if ("action_stop".equals(action)) {
                    try {
                        updatePlayState(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Only actions added here reach onReceive. A new action string must be added both here and
        // in the if-chain above.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");
        // Each call registers a new receiver instance built here; onDestroy unregisters it.
        getActivity().registerReceiver(mIntentReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        final LinearLayout adLayout = view.findViewById(R.id.unitquangcao);
        // The completion listener is empty, so the banner request below is built and loaded
        // without waiting for initialization to finish.
        MobileAds.initialize(getContext(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
        // The banner is created in code rather than in the layout. Its ad unit id comes from a
        // string resource, and it is added to the unitquangcao container before the request is
        // loaded.
        final BaseAdView mAdView = new AdView(getContext());
        mAdView.setAdUnitId(getString(R.string.Banner));
        mAdView.setAdSize(AdSize.i);
        adLayout.addView(mAdView);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void g() {
                super.g();
                // adLayout is made visible only from inside this listener override, after the call
                // to super.
                adLayout.setVisibility(View.VISIBLE);
            }
        });
        nextButton = view.findViewById(R.id.btn_next);
        playButton = view.findViewById(R.id.btn_play);
        previousButton = view.findViewById(R.id.btn_pre);
        titleView = view.findViewById(R.id.tv_title_main);
        TextView composerView = view.findViewById(R.id.tv_tacgia_main);
        controlLayout = view.findViewById(R.id.layout_controller);

        final ImageView imagecasi = view.findViewById(R.id.imghinhanhcasi);
        Animation rorate = AnimationUtils.loadAnimation(getContext(), R.anim.rorate);
        // Clearing first means rorate replaces any animation already attached to the image instead
        // of stacking on it.
        imagecasi.clearAnimation();
        imagecasi.startAnimation(rorate);

        // The ids h1 to h18 must all exist in fragment_home. A missing id would return null, and
        // the setOnClickListener call below would then throw.
        CardView n1 = view.findViewById(R.id.h1);
        CardView n2 = view.findViewById(R.id.h2);
        CardView n3 = view.findViewById(R.id.h3);
        CardView n4 = view.findViewById(R.id.h4);
        CardView n5 = view.findViewById(R.id.h5);
        CardView n6 = view.findViewById(R.id.h6);
        CardView n7 = view.findViewById(R.id.h7);
        CardView n8 = view.findViewById(R.id.h8);
        CardView n9 = view.findViewById(R.id.h9);
        CardView n10 = view.findViewById(R.id.h10);

        CardView n11 = view.findViewById(R.id.h11);
        CardView n12 = view.findViewById(R.id.h12);
        CardView n13 = view.findViewById(R.id.h13);
        CardView n14 = view.findViewById(R.id.h14);
        CardView n15 = view.findViewById(R.id.h15);
        CardView n16 = view.findViewById(R.id.h16);
        CardView n17 = view.findViewById(R.id.h17);
        CardView n18 = view.findViewById(R.id.h18);


        // Each card follows the same pattern: the click goes to the shared AdManager instance, and
        // the category activity starts only inside onAdDone, so navigation waits for the
        // interstitial flow to finish.
        n1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        // getActivity is evaluated when onAdDone runs, not at the time of the
                        // click.
                        Intent play = new Intent(getActivity(), NhacThanhCa_ChonLoc.class);
                        startActivity(play);
                    }
                });
            }
        });

        n2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_DamCuoi.class);
                        startActivity(play);
                    }
                });
            }
        });

        n3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_DangMe.class);
                        startActivity(play);
                    }
                });
            }
        });

        n4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_GiaDinh.class);
                        startActivity(play);
                    }
                });
            }
        });

        n5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_GiangSinh.class);
                        startActivity(play);
                    }
                });
            }
        });
        n6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_HayNhat.class);
                        startActivity(play);
                    }
                });
            }
        });

        n7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_HoaTau.class);
                        startActivity(play);
                    }
                });
            }
        });

        n8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_HopXuong.class);
                        startActivity(play);
                    }
                });
            }
        });

        n9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_MuaChay.class);
                        startActivity(play);
                    }
                });
            }
        });



        n10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_NgoiCaDucMe.class);
                        startActivity(play);
                    }
                });
            }
        });


        n11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_PhucSinh.class);
                        startActivity(play);
                    }
                });
            }
        });

        n12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_TaOn.class);
                        startActivity(play);
                    }
                });
            }
        });
        n13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_ThanhVinhDapCa.class);
                        startActivity(play);
                    }
                });
            }
        });

        n14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_ThieuNhi.class);
                        startActivity(play);
                    }
                });
            }
        });

        n15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_TinLanh.class);
                        startActivity(play);
                    }
                });
            }
        });

        n16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_TinMung.class);
                        startActivity(play);
                    }
                });
            }
        });


        n17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_TroVe.class);
                        startActivity(play);
                    }
                });
            }
        });

        n18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(getActivity(), new AdManager.OnAdDoneListener() {
                    @Override
                    public void onAdDone() {
                        Intent play = new Intent(getActivity(), NhacThanhCa_TruyenGiao.class);
                        startActivity(play);
                    }
                });
            }
        });




        // BIND_AUTO_CREATE creates PlayService if it is not running. The binding lasts until
        // onDestroy, and isPlaying is not known until onServiceConnected fires.
        Intent intent = new Intent(getContext(), PlayService.class);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // The receiver is registered after the bind request, but the two are independent. A
        // broadcast that arrives before the connection only updates the icon, because playService
        // is still null.
        registerActionReceiver();

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap before the service connects does nothing. Otherwise the remote call runs
                // on an AsyncTask, off the main thread.
                if (playService != null)
                    new NextTask(getContext()).execute();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick( final View v) {
                // The Handler is created inside onClick on the main thread, so the Runnable runs
                // on the main looper 500 ms later. playService is checked when the Runnable runs,
                // not at tap time. Two taps 100 ms apart post two separate toggles, each running
                // 500 ms after its own tap.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (playService != null)
                            new PlayPauseTask(getContext()).execute();
                    }
                }, 500L);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (playService != null)
                    new PreviousTask(getContext()).execute();
            }
        });
        controlLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The player screen opens only while the service reports playback. When paused
                    // or not yet connected, a tap on the controller area does nothing. isPlaying
                    // is a remote call made here on the main thread.
                    if (playService != null && playService.isPlaying()) {
                        Intent intent = new Intent(getContext(), MediaPlayer.class);
                        HomeFragment.this.startActivity(intent);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registerReceiver call in registerActionReceiver and uses the instance
        // stored in mIntentReceiver.
        getActivity().unregisterReceiver(mIntentReceiver);
        if (serviceConnection != null) {
            // After unbinding, the connection object is dropped, so the unbind inside this guard
            // cannot run twice for this fragment.
            getActivity().unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * Sends playNext(false) to the service on a background thread. The context argument is not
     * stored. The pre- and post-execute overrides only call super, so no view changes here; the
     * display updates only through updatePlayState.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class NextTask extends AsyncTask<Void, Void, Void> {
        NextTask( Context context) {
        }

        protected Void doInBackground(Void... params) {
            try {
                // playService is read when the task runs, so the value used is whatever the field
                // holds on the worker thread at that moment.
                playService.playNext(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute( Void result) {
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Asks the service to toggle between play and pause in the background. The icon changes only
     * when updatePlayState is called next.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {
        PlayPauseTask( Context context) {
        }

        protected Void doInBackground(Void... params) {
            try {
                playService.togglePlayPause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute( Void result) {
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Sends playPrevious to the service in the background. As with the other tasks, a
     * RemoteException is printed, and the task returns null with no effect on the views.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class PreviousTask extends AsyncTask<Void, Void, Void> {
        PreviousTask( Context context) {
        }

        protected Void doInBackground(Void... params) {
            try {
                playService.playPrevious();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute( Void result) {
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Callers are the connection callback and the action receiver; while playService is null only
     * the icon changes. The controller is only ever made visible here, never hidden, so once shown
     * it stays shown even after playback stops.
     */
    public void updatePlayState(boolean playState) throws RemoteException {
        // Visibility follows the service's own isPlaying result, not the playState argument. A
        // play broadcast therefore reveals the controller only if the service confirms playback.
        if (playService != null && playService.isPlaying()) {
            controlLayout.setVisibility(View.VISIBLE);
        }
        // true shows the pause image, which the next tap would trigger, and false shows the play
        // image. For example, action_resume gives true and shows img_btn_pause.
        playButton.setImageResource(playState ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
            // The title is set only while playing, so when playback pauses or stops the last title
            // stays on screen. The inner catch covers getCurrentSong, and the outer one covers the
            // isPlaying call.
            if (playService != null && playService.isPlaying())
                try {
                    titleView.setText(playService.getCurrentSong().getTitle());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

}
