// Stand-in for the downloader library: entry point (request builder) and static per-id status, pause and resume.
package c.a;

import c.a.q.a_2;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class g {
    private static final Map<Integer, k> STATUS = new ConcurrentHashMap<>();
    private static final Object LOCK = new Object();

    private g() {
    }

    public static a_2 a(String url, String dirPath, String fileName) {
        return new a_2(url, dirPath, fileName);
    }

    public static k b(int id) {
        return STATUS.getOrDefault(id, k.UNKNOWN);
    }

    /** Pauses a running download; the worker stops after its current chunk. */
    public static void c(int id) {
        STATUS.replace(id, k.RUNNING, k.PAUSED);
    }

    /** Resumes a paused download. */
    public static void d(int id) {
        synchronized (LOCK) {
            if (STATUS.replace(id, k.PAUSED, k.RUNNING)) {
                LOCK.notifyAll();
            }
        }
    }

    /** Internal, used by c.a.q.a_2: records the status of an id. */
    public static void set(int id, k status) {
        synchronized (LOCK) {
            STATUS.put(id, status);
            LOCK.notifyAll();
        }
    }

    /** Internal, used by c.a.q.a_2: blocks the worker while the id is PAUSED. */
    public static void awaitResume(int id) throws InterruptedException {
        synchronized (LOCK) {
            while (STATUS.get(id) == k.PAUSED) {
                LOCK.wait();
            }
        }
    }
}
