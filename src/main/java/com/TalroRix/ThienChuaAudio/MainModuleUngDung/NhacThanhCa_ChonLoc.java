/*
 * Category screen that changes only the table name set in its constructor, inheriting listing,
 * highlighting and playback from its parent.
 */
package com.TalroRix.ThienChuaAudio.MainModuleUngDung;

/**
 * Lists the songs of the "NhacThanhCa_ChonLoc" table, as NhacThanhCa_ThanhVinhDapCa does for its own.
 */
public class NhacThanhCa_ChonLoc extends NhacThanhCa_ThanhVinhDapCa {
    public NhacThanhCa_ChonLoc() {
        tableName = "NhacThanhCa_ChonLoc";
    }
}
