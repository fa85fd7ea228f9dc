/*
 * Category screen that differs from its parent only in the table name its constructor assigns;
 * every other behaviour is inherited.
 */
package com.TalroRix.ThienChuaAudio.MainModuleUngDung;

/**
 * Lists the songs of the "NhacThanhCa_GiangSinh" table, as NhacThanhCa_ThanhVinhDapCa does for its own.
 */
public class NhacThanhCa_GiangSinh extends NhacThanhCa_ThanhVinhDapCa {
    public NhacThanhCa_GiangSinh() {
        tableName = "NhacThanhCa_GiangSinh";
    }
}
