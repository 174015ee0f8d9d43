package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class IoUtilsKt {
    public static final Sink fileSink(File file) throws FileNotFoundException {
        return JvmIo.fileSink(file);
    }

    public static final Sink emptySink() {
        return CommonIo.emptySink();
    }

    public static final BufferedSink buffer(Sink sink) {
        return CommonIo.buffer(sink);
    }

    public static final BufferedSource buffer(Source source) {
        return CommonIo.buffer(source);
    }

    public static final boolean isSocketError(AssertionError e) {
        return JvmIo.isSocketError(e);
    }

    public static final Sink sink(File file) throws FileNotFoundException {
        return JvmIo.sink(file);
    }

    public static final Sink sink(File file, boolean append) throws FileNotFoundException {
        return JvmIo.sink(file, append);
    }

    public static final Sink sink(OutputStream stream) {
        return JvmIo.sink(stream);
    }

    public static final Sink sink(Socket socket) throws IOException {
        return JvmIo.sink(socket);
    }

    public static Sink sinkDefault(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
        return JvmIo.sinkDefault(file, append, mask, marker);
    }

    public static final Source source(File file) throws FileNotFoundException {
        return JvmIo.source(file);
    }

    public static final Source source(InputStream stream) {
        return JvmIo.source(stream);
    }

    public static final Source source(Socket socket) throws IOException {
        return JvmIo.source(socket);
    }
}
