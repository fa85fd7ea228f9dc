// Stand-in for the downloader library: progress listener, called on the main thread (only when the total is known).
package c.a;

public interface e_2 {
    void a(i progress);
}
