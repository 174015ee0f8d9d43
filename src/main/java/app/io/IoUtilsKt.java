/*
 * Static wrappers that forward to Okio to open sinks and sources over files, streams and sockets,
 * add buffering, or get a sink that discards everything. They hold no state, so any of them may be
 * called in any order.
 */
package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public final class IoUtilsKt {
    public static final Sink appendingSink(File file) throws FileNotFoundException {
        return Okio.appendingSink(file);
    }

    public static final Sink blackhole() {
        return Okio.blackhole();
    }

    public static final BufferedSink buffer(Sink sink) {
        return Okio.buffer(sink);
    }

    public static final BufferedSource buffer(Source source) {
        return Okio.buffer(source);
    }

    /**
     * True only when the error has a cause and its message contains the socket-name failure text.
     * An error with no message or no cause gives false.
     */
    public static final boolean isSocketError(AssertionError e) {
        return e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed");
    }

    public static final Sink sink(File file) throws FileNotFoundException {
        return Okio.sink(file);
    }

    public static final Sink sink(File file, boolean append) throws FileNotFoundException {
        return append ? Okio.appendingSink(file) : Okio.sink(file);
    }

    public static final Sink sink(OutputStream stream) {
        return Okio.sink(stream);
    }

    public static final Sink sink(Socket socket) throws IOException {
        return Okio.sink(socket);
    }

    /**
     * When bit 0 of mask is set, append counts as false. Mask 1 with append true gives a
     * truncating sink; mask 0 with append true gives an appending one. Marker is not read.
     */
    public static Sink sinkDefault(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
        return (mask & 1) == 0 && append ? Okio.appendingSink(file) : Okio.sink(file);
    }

    public static final Source source(File file) throws FileNotFoundException {
        return Okio.source(file);
    }

    public static final Source source(InputStream stream) {
        return Okio.source(stream);
    }

    public static final Source source(Socket socket) throws IOException {
        return Okio.source(socket);
    }
}
