package com.TalroRix.ThienChuaAudio.MainModuleUngDung;

/**
 * Lists the songs of the "NhacThanhCa_TroVe" table, as NhacThanhCa_ChonLoc does for its own.
 */
public class NhacThanhCa_TroVe extends NhacThanhCa_ChonLoc {
    public NhacThanhCa_TroVe() {
        tableName = "NhacThanhCa_TroVe";
    }
}
