// Stand-in for the downloader library: download error, with the HTTP response code (-1 if none) or the exception.
package c.a;

public class a_2 {
    public final int responseCode;
    public final Exception exception;

    public a_2(int responseCode, Exception exception) {
        this.responseCode = responseCode;
        this.exception = exception;
    }
}
