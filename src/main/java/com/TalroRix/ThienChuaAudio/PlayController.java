/*
 * Defines the player's remote-control contract and its Binder plumbing. PlayControllerStub is
 * extended by the side that owns playback: its onTransact reads each incoming Parcel and calls the
 * matching abstract method. PlayControllerProxy is the caller-side view. Each of its methods
 * writes the interface token and arguments, calls transact with a fixed code, then reads the
 * exception header and any result. asInterface chooses between the two: it returns the local stub
 * directly when caller and implementer share a process, and a proxy otherwise, so callers use the
 * same interface either way.
 */
package com.TalroRix.ThienChuaAudio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.TalroRix.ThienChuaAudio.Module_Data.RepeatMode;
import com.TalroRix.ThienChuaAudio.Module_Data.Song;

/**
 * Binder interface for the player. The descriptor
 * "com.TalroRix.ThienChuaAudio.IPlayController" and the transaction codes must match between
 * PlayControllerStub.onTransact and PlayControllerProxy, or calls reach the wrong method or fail
 * the token check.
 */
public interface PlayController extends IInterface {
    void pause() throws RemoteException;

    void play() throws RemoteException;

    void togglePlayPause() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    void seekTo(int milis) throws RemoteException;

    int getCurrentIndex() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void setRepeatMode(RepeatMode mode) throws RemoteException;

    RepeatMode getRepeatMode() throws RemoteException;

    void playAt(int index) throws RemoteException;

    Song getCurrentSong() throws RemoteException;

    void playPrevious() throws RemoteException;

    void playNext(boolean canLoop) throws RemoteException;

    /**
     * Subclasses supply the thirteen player operations. The constructor registers this object
     * under the descriptor so that queryLocalInterface can find it.
     */
    public static abstract class PlayControllerStub extends Binder implements PlayController {
        public PlayControllerStub() {
            this.attachInterface(this, "com.TalroRix.ThienChuaAudio.IPlayController");
        }

        /**
         * Returns the proxy's static fallback, which every proxy method consults when transact
         * returns false.
         */
        public static PlayController getDefaultImpl() {
            return PlayController.PlayControllerStub.PlayControllerProxy.sDefaultImpl;
        }

        /**
         * A null binder yields null. queryLocalInterface finds the object attached in the
         * constructor, so in-process callers skip parceling entirely. A binder from another
         * process gets wrapped in a new proxy on each call.
         */
        public static PlayController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                return iin != null && iin instanceof PlayController ? (PlayController) iin : new PlayController.PlayControllerStub.PlayControllerProxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code table, which must match the proxy: 1 getCurrentIndex, 2 seekTo, 3 setRepeatMode,
         * 4 getRepeatMode, 5 getCurrentSong, 6 play, 7 isPlaying, 8 getCurrentPosition, 9 pause,
         * 10 togglePlayPause, 11 playAt, 12 playNext, 13 playPrevious. Every case checks the token
         * before reading arguments and calls writeNoException before writing any result, because
         * the proxy reads in that order.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by the two int-returning cases, 1 and 8.
            int _result;
            switch (code) {
                case 1:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    _result = this.getCurrentIndex();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 2:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    this.seekTo(data.readInt());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    RepeatMode _arg0;
                    // Nullable Parcelable arguments arrive as a presence int followed by the
                    // object. 0 means null; any other value means RepeatMode data follows. This
                    // matches setRepeatMode in the proxy.
                    if (0 != data.readInt()) {
                        _arg0 = RepeatMode.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.setRepeatMode(_arg0);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    RepeatMode _result1 = this.getRepeatMode();
                    reply.writeNoException();
                    // The same presence-flag convention applies on the way back: getRepeatMode in
                    // the proxy reads this int before deciding whether to unparcel.
                    if (_result1 != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value. The
                        // proxy writes its arguments with 0.
                        _result1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 5:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    Song _result2 = this.getCurrentSong();
                    reply.writeNoException();
                    if (_result2 != null) {
                        reply.writeInt(1);
                        _result2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 6:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    this.play();
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    boolean _result3 = this.isPlaying();
                    reply.writeNoException();
                    // Booleans travel as ints, and the proxy treats any non-zero value as true.
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                case 8:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    _result = this.getCurrentPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 9:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    this.pause();
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    this.togglePlayPause();
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    this.playAt(data.readInt());
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    // Example: playNext(true) on the proxy writes 1, so 0 != 1 passes true here.
                    this.playNext(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface("com.TalroRix.ThienChuaAudio.IPlayController");
                    this.playPrevious();
                    reply.writeNoException();
                    return true;
                // It answers with the bare descriptor and, unlike the other cases, checks no token
                // and writes no exception header.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.TalroRix.ThienChuaAudio.IPlayController");
                    return true;
                default:
                    // Codes outside 1 to 13 and INTERFACE_TRANSACTION fall through to the Binder
                    // base class's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Holds only the remote binder and keeps no player state, so every getter costs one round
         * trip.
         */
        private static class PlayControllerProxy implements PlayController {
            /**
             * Static and shared by all proxies. When set, it receives any call whose transact
             * returned false, instead of the reply being read.
             */
            public static PlayController sDefaultImpl;
            private IBinder remote;

            PlayControllerProxy(IBinder remote) {
                this.remote = remote;
            }

            public void setRepeatMode(RepeatMode mode) throws RemoteException {
                // Every proxy method obtains both Parcels from the pool and recycles them in
                // finally. They are returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The token must come first, because the stub's enforceInterface reads it
                    // before anything else. A mismatched descriptor is rejected with a
                    // SecurityException.
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    // The 1/0 presence int lets a null mode cross the boundary; the stub then
                    // calls setRepeatMode(null).
                    if (mode != null) {
                        _data.writeInt(1);
                        mode.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flags 0 makes the call synchronous, so _reply is filled by the time transact
                    // returns.
                    boolean _status = this.remote.transact(3, _data, _reply, 0);
                    // The reply is read when the transaction went through or no fallback exists.
                    // readException rethrows any exception the stub side recorded in place of the
                    // no-exception header.
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    getDefaultImpl().setRepeatMode(mode);
                } finally {
                    _reply.recycle();
                    _data.recycle();

                }

            }

            public void playPrevious() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    // Code 13 carries only the token.
                    boolean _status = this.remote.transact(13, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    getDefaultImpl().playPrevious();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void playAt(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    // The index is written as is; the proxy does no range check.
                    _data.writeInt(index);
                    boolean _status = this.remote.transact(11, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    getDefaultImpl().playAt(index);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public Song getCurrentSong() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Song _result;
                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    boolean _status = this.remote.transact(5, _data, _reply, 0);
                    // Getters invert the test: they return the fallback's answer early. Otherwise
                    // they read the exception header before the result, in the order the stub
                    // wrote them.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCurrentSong();
                    }

                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        // createFromParcel must finish before finally recycles _reply, which is
                        // why the result is read inside the try.
                        _result = Song.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void togglePlayPause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    boolean _status = this.remote.transact(10, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    getDefaultImpl().togglePlayPause();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Returns the wrapped remote binder rather than the proxy. Passing it back to
             * asInterface yields a fresh proxy for the same remote.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            public int getCurrentPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    // Code 8 must stay paired with getCurrentPosition in the stub's switch.
                    // Swapping it with getCurrentIndex (1) would return the wrong int with no
                    // error, because both replies have the same shape.
                    boolean _status = this.remote.transact(8, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCurrentPosition();
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public boolean isPlaying() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    boolean _status = this.remote.transact(7, _data, _reply, 0);
                    // Same check as the void methods, but it returns the decoded boolean directly;
                    // the local _result is only used on the fallback path.
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        return 0 != _reply.readInt();
                    }

                    _result = getDefaultImpl().isPlaying();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void playNext(boolean canLoop) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    // canLoop is encoded as 1 or 0 and decoded in case 12 of onTransact.
                    _data.writeInt(canLoop ? 1 : 0);
                    boolean _status = this.remote.transact(12, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    getDefaultImpl().playNext(canLoop);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public RepeatMode getRepeatMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                RepeatMode _result;
                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    boolean _status = this.remote.transact(4, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getRepeatMode();
                    }

                    _reply.readException();
                    // A 0 flag returns null, which the stub writes when its getRepeatMode yields
                    // null.
                    if (0 != _reply.readInt()) {
                        _result = RepeatMode.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * play, pause and togglePlayPause carry no arguments, so their data Parcel holds only
             * the token.
             */
            public void play() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    boolean _status = this.remote.transact(6, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    getDefaultImpl().play();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    boolean _status = this.remote.transact(9, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    getDefaultImpl().pause();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int getCurrentIndex() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCurrentIndex();
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void seekTo(int milis) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.TalroRix.ThienChuaAudio.IPlayController");
                    // The position is sent unchecked as a single int and read back with readInt in
                    // case 2.
                    _data.writeInt(milis);
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    getDefaultImpl().seekTo(milis);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
