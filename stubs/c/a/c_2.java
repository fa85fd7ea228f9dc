// Stand-in for the downloader library: completion listener; a() on success, b(error) on failure, both on the main thread.
package c.a;

public interface c_2 {
    void a();

    void b(a_2 error);
}
