// Stand-in for the downloader library: cancel listener. This stand-in has no cancel API, so it is never called.
package c.a;

public interface b_2 {
    default void onCancel() {
    }
}
