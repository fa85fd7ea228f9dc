/*
 * Checks DatabaseHelper against the database shipped with the app. After a process reset no
 * database file exists; ensureDatabase copies the bundled asset, and getSongs returns rows tagged
 * with their table, with paths under that table's folder and non-empty titles.
 */
package com.TalroRix.ThienChuaAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.TalroRix.ThienChuaAudio.Module_Data.DatabaseHelper;
import com.TalroRix.ThienChuaAudio.Module_Data.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void readsACategoryFromTheShippedDatabase() throws Exception {
        // Without the reset, an earlier test's helper and database would already make
        // databaseExists true.
        AppHost.freshProcess();
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        // no download arrived: the bundled asset is copied
        assertFalse(helper.databaseExists());
        helper.ensureDatabase();
        assertTrue(helper.databaseExists());

        List<Song> songs = helper.getSongs("NhacThanhCa_ChonLoc");
        assertFalse(songs.isEmpty());
        for (Song song : songs) {
            assertEquals("NhacThanhCa_ChonLoc", song.getTableName());
            assertTrue(song.getPath().startsWith(context.getString(R.string.uuuu) + "NhacThanhCa_ChonLoc/"));
            assertFalse(song.getTitle().isEmpty());
        }

        // An emptied table must give an empty list, not null and not an exception.
        helper.getWritableDatabase().execSQL("DELETE FROM NhacThanhCa_TroVe");
        assertEquals(List.of(), helper.getSongs("NhacThanhCa_TroVe"));
    }
}
