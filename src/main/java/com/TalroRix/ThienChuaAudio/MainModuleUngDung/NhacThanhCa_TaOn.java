/*
 * Category screen reusing all of its parent's behaviour; its constructor swaps in this table's
 * name and nothing else.
 */
package com.TalroRix.ThienChuaAudio.MainModuleUngDung;

/**
 * Lists the songs of the "NhacThanhCa_TaOn" table, as NhacThanhCa_ThanhVinhDapCa does for its own.
 */
public class NhacThanhCa_TaOn extends NhacThanhCa_ThanhVinhDapCa {
    public NhacThanhCa_TaOn() {
        tableName = "NhacThanhCa_TaOn";
    }
}
