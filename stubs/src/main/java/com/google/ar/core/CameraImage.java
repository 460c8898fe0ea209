/*
 * Part of the ARCore stand-in (not an ARCore class): the CPU camera image that the stand-in's Frame gives. No
 * camera sensor is read, so it is a black YUV_420_888 picture (planar, one byte a pixel) of the chosen image size.
 */
package com.google.ar.core;

import android.graphics.ImageFormat;
import android.media.Image;
import java.nio.ByteBuffer;
import java.util.Arrays;

final class CameraImage extends Image {
    private final int width;
    private final int height;
    private final long timestamp;
    private final Plane[] planes;

    CameraImage(int width, int height, long timestamp) {
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        planes = new Plane[] {
                new BytePlane(width, filled(width * height, (byte) 0)),
                new BytePlane(chromaWidth, filled(chromaWidth * chromaHeight, (byte) 128)),
                new BytePlane(chromaWidth, filled(chromaWidth * chromaHeight, (byte) 128)),
        };
    }

    /** A direct buffer, as a camera's. */
    private static ByteBuffer filled(int size, byte value) {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, value);
        ByteBuffer buffer = ByteBuffer.allocateDirect(size).put(bytes);
        buffer.rewind();
        return buffer;
    }

    @Override
    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getTransform() {
        return 0;
    }

    @Override
    public int getScalingMode() {
        return 0;
    }

    @Override
    public Plane[] getPlanes() {
        return planes;
    }

    /**
     * Does nothing here, while a closed android.media.Image releases its buffers and throws
     * IllegalStateException on later access.
     */
    @Override
    public void close() {
    }

    private static final class BytePlane extends Plane {
        private final int rowStride;
        private final ByteBuffer buffer;

        BytePlane(int rowStride, ByteBuffer buffer) {
            this.rowStride = rowStride;
            this.buffer = buffer;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
