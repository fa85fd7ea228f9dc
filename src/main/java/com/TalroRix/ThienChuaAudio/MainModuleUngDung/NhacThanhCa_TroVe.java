/*
 * Category screen identical to its parent apart from the table its constructor names; listing and
 * playing are inherited.
 */
package com.TalroRix.ThienChuaAudio.MainModuleUngDung;

/**
 * Lists the songs of the "NhacThanhCa_TroVe" table, as NhacThanhCa_ThanhVinhDapCa does for its own.
 */
public class NhacThanhCa_TroVe extends NhacThanhCa_ThanhVinhDapCa {
    public NhacThanhCa_TroVe() {
        tableName = "NhacThanhCa_TroVe";
    }
}
