// Stand-in for the downloader library: pause listener, called on the main thread when the worker pauses.
package c.a;

public interface d_2 {
    void onPause();
}
