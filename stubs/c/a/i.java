// Stand-in for the downloader library: download progress, c = bytes so far, d = total bytes (Content-Length).
package c.a;

public class i {
    public long c;
    public long d;

    public i(long c, long d) {
        this.c = c;
        this.d = d;
    }
}
