// Stand-in for the downloader library: status of a download id (UNKNOWN for ids never started).
package c.a;

public enum k {
    RUNNING, PAUSED, COMPLETED, FAILED, UNKNOWN
}
