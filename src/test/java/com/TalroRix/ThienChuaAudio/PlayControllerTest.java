/*
 * Checks that PlayController's binder proxy and PlayService's stub agree on every call by sending
 * each one through a real transact round trip. remote wraps the service's binder in a second
 * Binder that only forwards transactions. asInterface therefore cannot find a local object and
 * returns a proxy, and the same service state is then read back both through the proxy and
 * directly. The test runs in a fixed order: it checks the empty state first, then loads a table,
 * then plays from it.
 */
package com.TalroRix.ThienChuaAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.TalroRix.ThienChuaAudio.Module_Data.DatabaseHelper;
import com.TalroRix.ThienChuaAudio.Module_Data.PlayService;
import com.TalroRix.ThienChuaAudio.Module_Data.RepeatMode;
import com.TalroRix.ThienChuaAudio.Module_Data.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binder interface: the proxy and PlayService's stub answering each other through transact. */
@RunWith(RobolectricTestRunner.class)
public class PlayControllerTest {
    /** A binder in "another process": queryLocalInterface finds nothing, so callers get the proxy. */
    static PlayController remote(IBinder stub) {
        // A plain Binder with no attached interface answers queryLocalInterface with null. That is
        // what forces asInterface to build a proxy instead of handing back the stub.
        IBinder wire = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Every code, parcel and flag goes unchanged to the stub, so the proxy's
                // marshalling and the stub's unmarshalling are tested against each other.
                return stub.transact(code, data, reply, flags);
            }
        };
        return PlayController.PlayControllerStub.asInterface(wire);
    }

    @Test
    public void proxyAndStubRoundTripEveryCode() throws Exception {
        AppHost host = new AppHost();
        // The database has to exist before the service is bound and a table is loaded into it.
        DatabaseHelper.getInstance(host.app).ensureDatabase();
        IBinder stub = host.service.onBind(null);
        // Called on the stub itself, asInterface finds the local object and returns it unwrapped.
        assertSame(stub, PlayController.PlayControllerStub.asInterface(stub));
        assertNull(PlayController.PlayControllerStub.asInterface(null));
        PlayController proxy = remote(stub);
        assertNotSame(stub, proxy);

        // Before any table is loaded there is no song, nothing plays, and the index is -1.
        assertNull(proxy.getCurrentSong());
        assertFalse(proxy.isPlaying());
        assertEquals(-1, proxy.getCurrentIndex());
        proxy.setRepeatMode(RepeatMode.NORMAL);
        assertEquals(RepeatMode.NORMAL, proxy.getRepeatMode());
        // Sending null across the binder still leaves the mode reading NORMAL afterwards.
        proxy.setRepeatMode(null);
        assertEquals(RepeatMode.NORMAL, proxy.getRepeatMode());

        // The "myTable" extra names the table to load; pump lets the service handle the start
        // intent before playAt uses the list.
        host.app.startService(new Intent(host.app, PlayService.class).putExtra("myTable", "NhacThanhCa_TaOn"));
        host.pump();
        proxy.playAt(1);
        assertTrue(proxy.isPlaying());
        assertEquals(1, proxy.getCurrentIndex());
        Song song = proxy.getCurrentSong();
        // The Song crosses the binder with its table name, title and path intact, matching the
        // service's own copy.
        assertEquals("NhacThanhCa_TaOn", song.getTableName());
        assertEquals(host.service.getCurrentSong().getTitle(), song.getTitle());
        assertEquals(host.service.getCurrentSong().getPath(), song.getPath());
        // The pump is needed before reading the position, which then comes back exactly as 30000
        // ms.
        proxy.seekTo(30000);
        host.pump();
        assertEquals(30000, proxy.getCurrentPosition());
        proxy.togglePlayPause();
        assertFalse(proxy.isPlaying());
        proxy.play();
        assertTrue(proxy.isPlaying());
        proxy.pause();
        assertFalse(proxy.isPlaying());
        // With false, playNext moves from index 1 to 2; playPrevious brings it back to 1.
        proxy.playNext(false);
        assertEquals(2, proxy.getCurrentIndex());
        proxy.playPrevious();
        assertEquals(1, proxy.getCurrentIndex());
    }
}
