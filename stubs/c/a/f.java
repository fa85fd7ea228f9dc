// Stand-in for the downloader library: start listener, called on the main thread.
package c.a;

public interface f {
    void a();
}
