/*
 * A Robolectric shadow that replaces GifInfoHandle's static initializer and all five of its open
 * methods. As a result, no native library is loaded and every attempt to open a GIF, whatever its
 * source, throws the same GifIOException.
 */
package pl.droidsonroids.gif;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GIF decoder is a bionic library that no JVM loads. Under Robolectric this handle loads
 * nothing and every open fails, so GifImageView falls back to plain ImageView behaviour.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    /**
     * This is empty, so the real static initializer never runs and loading the class cannot fail
     * for want of the native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * One error is shared by every open path, with a fixed code and message, so callers see the
     * same failure whatever source they pass.
     */
    private static GifIOException noDecoder() {
        return new GifIOException(101, "no native GIF decoder on this host");
    }

    /**
     * All arguments are ignored. Nothing is read or closed, not even the descriptor when
     * closeOriginalDescriptor is true.
     */
    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor) throws GifIOException {
        throw noDecoder();
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws GifIOException {
        throw noDecoder();
    }

    @Implementation
    protected static long openDirectByteBuffer(ByteBuffer buffer) throws GifIOException {
        throw noDecoder();
    }

    @Implementation
    protected static long openStream(InputStream stream) throws GifIOException {
        throw noDecoder();
    }

    @Implementation
    protected static long openFile(String path) throws GifIOException {
        throw noDecoder();
    }
}
