/*
 * Wraps a FileOutputStream as an OutputStream whose flush and three write overloads forward
 * straight to it, while close does nothing. Code that closes the wrapper, such as a
 * try-with-resources block, therefore leaves the file stream open for whoever holds it.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileOutputWrapper extends OutputStream {
    public final FileOutputStream fileStream;

    public FileOutputWrapper(FileOutputStream fileStream) {
        this.fileStream = fileStream;
    }

    // The underlying stream is not closed.
    @Override
    public final void close() {
    }

    @Override
    public final void flush() throws IOException {
        this.fileStream.flush();
    }

    @Override
    public final void write(byte[] byteArray) throws IOException {
        this.fileStream.write(byteArray);
    }

    @Override
    public final void write(int b) throws IOException {
        this.fileStream.write(b);
    }

    @Override
    public final void write(byte[] byteArray, int off, int len) throws IOException {
        this.fileStream.write(byteArray, off, len);
    }
}
