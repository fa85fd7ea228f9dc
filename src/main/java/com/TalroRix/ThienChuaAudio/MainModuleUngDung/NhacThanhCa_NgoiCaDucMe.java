/*
 * Category screen built wholly on its parent; the constructor's tableName is the only thing it
 * changes, selecting which table is listed.
 */
package com.TalroRix.ThienChuaAudio.MainModuleUngDung;

/**
 * Lists the songs of the "NhacThanhCa_NgoiCaDucMe" table, as NhacThanhCa_ThanhVinhDapCa does for its own.
 */
public class NhacThanhCa_NgoiCaDucMe extends NhacThanhCa_ThanhVinhDapCa {
    public NhacThanhCa_NgoiCaDucMe() {
        tableName = "NhacThanhCa_NgoiCaDucMe";
    }
}
