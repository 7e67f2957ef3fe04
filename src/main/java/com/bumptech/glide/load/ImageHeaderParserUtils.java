/*
 * Asks an ordered list of image header parsers for an image's orientation or its type, reading
 * from an InputStream, a ByteBuffer or a rewindable file descriptor. Each public method wraps its
 * source in an operation object that runs one parser and then puts the source back at a start
 * point. The shared loops getOrientationInternal and getImageTypeInternal hand that operation each
 * parser in list order until one gives a definite answer. Streams without mark support are first
 * wrapped in a pooled buffered stream so they can be reset between parsers.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {
    /**
     * Returns -1 for a null stream; otherwise returns the first orientation other than -1 from the
     * parsers in list order, or -1 if no parser gives one or the list is empty.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            // Parsers must be able to rewind between attempts, so a stream that cannot mark is
            // buffered through arrayPool, and from here on the caller's stream is read only
            // through this wrapper.
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // By the InputStream contract, reset() is only sure to return here if a parser reads no
        // more than this read limit of 5,242,880 bytes (5 MiB) after the mark.
        inputStream.mark(5242880);
        // An effectively final copy, so the anonymous operation can capture the stream, which may
        // now be the wrapper.
        InputStream markedStream = inputStream;
        return getOrientationInternal(list, new IntParserOperation() {
            @Override
            public int apply(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    try {
                        return imageHeaderParser.getOrientation(markedStream, arrayPool);
                    } finally {
                        // Resetting after every parser, whether it returned or threw, lets the
                        // next parser start at the marked position; if reset itself throws, that
                        // exception replaces the parser's.
                        markedStream.reset();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            // Rethrows checked exceptions (such as those from reset()) without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * Stops at the first parser whose result is not -1, so list order decides priority: results
     * [-1, 6, 3] return 6, and the third parser is never called.
     */
    private static int getOrientationInternal(List<ImageHeaderParser> list, IntParserOperation intParserOperation) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = intParserOperation.apply(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static int getOrientation(List<ImageHeaderParser> list, ByteBuffer byteBuffer, ArrayPool arrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return getOrientationInternal(list, new IntParserOperation() {
            @Override
            public int apply(ImageHeaderParser imageHeaderParser) throws IOException {
                // The finally rewind sets the position to 0 after each parser, so every later
                // parser starts at the buffer's beginning, while the first one starts wherever the
                // caller left the position.
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, arrayPool);
                } finally {
                    ((Buffer) byteBuffer).rewind();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        InputStream markedStream = inputStream;
        return getImageTypeInternal(list, new ImageTypeParserOperation() {
            @Override
            public ImageHeaderParser.ImageType apply(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    try {
                        return imageHeaderParser.getType(markedStream);
                    } finally {
                        markedStream.reset();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            // Rethrows checked exceptions (such as those from reset()) without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * The same first-answer-wins loop as for orientation, with UNKNOWN as the no-answer value; an
     * empty list yields UNKNOWN.
     */
    private static ImageHeaderParser.ImageType getImageTypeInternal(List<ImageHeaderParser> list, ImageTypeParserOperation imageTypeParserOperation) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = imageTypeParserOperation.apply(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Takes no ArrayPool: the buffer goes straight to each parser and is rewound after each one,
     * as in the ByteBuffer orientation overload.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getImageTypeInternal(list, new ImageTypeParserOperation() {
            @Override
            public ImageHeaderParser.ImageType apply(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    ((Buffer) byteBuffer).rewind();
                }
            }
        });
    }

    /**
     * Runs one parser against a source that the implementing class has captured and returns the
     * type it reports.
     */
    private interface ImageTypeParserOperation {
        ImageHeaderParser.ImageType apply(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Runs one parser against a captured source and returns its orientation, with -1 meaning no
     * answer.
     */
    private interface IntParserOperation {
        int apply(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Each parser gets a new buffered FileInputStream over the descriptor, which rewindAndGet
     * first moves back to the start.
     */
    public static int getOrientation(List<ImageHeaderParser> list, ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, ArrayPool arrayPool) throws IOException {
        return getOrientationInternal(list, new IntParserOperation() {
            @Override
            public int apply(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream pooledStream = null;
                int orientation;
                try {
                    pooledStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = imageHeaderParser.getOrientation(pooledStream, arrayPool);
                } catch (Throwable th) {
                    // On failure the pooled buffer is still returned and the descriptor rewound
                    // before the exception is passed on; pooledStream is still null if opening the
                    // stream threw.
                    if (pooledStream != null) {
                        pooledStream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                pooledStream.release();
                // Rewinding after success as well leaves the descriptor at its start for the next
                // parser or for the caller.
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * Runs the same open, parse, release and rewind cycle as the descriptor orientation overload,
     * with getType in place of getOrientation.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, ArrayPool arrayPool) throws IOException {
        return getImageTypeInternal(list, new ImageTypeParserOperation() {
            @Override
            public ImageHeaderParser.ImageType apply(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream pooledStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    pooledStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    type = imageHeaderParser.getType(pooledStream);
                } catch (Throwable th) {
                    if (pooledStream != null) {
                        pooledStream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                pooledStream.release();
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }
}
