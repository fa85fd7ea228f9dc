package com.TalroRix.ThienChuaAudio.MainModuleUngDung;

/**
 * Lists the songs of the "NhacThanhCa_GiangSinh" table, as NhacThanhCa_ChonLoc does for its own.
 */
public class NhacThanhCa_GiangSinh extends NhacThanhCa_ChonLoc {
    public NhacThanhCa_GiangSinh() {
        tableName = "NhacThanhCa_GiangSinh";
    }
}
