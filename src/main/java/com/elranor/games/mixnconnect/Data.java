/*
 * Loads precomputed integers from the GeneratedNumbers asset into a fixed static array. The bytes
 * are copied into a direct buffer and read back as 32-bit ints in native byte order. Failures are
 * only logged.
 */
package com.elranor.games.mixnconnect;

import android.util.Log;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class Data {

    public static int generatedNumberMax = 1000000, generatedNumberCount = 10000;
    public static final int generatedNumbers[] = new int[generatedNumberCount];

    public static void init() {
            DataInputStream inputStream = null;
            try {
                InputStream assetStream = Application.context.getAssets().open("GameResources/Data/GeneratedNumbers");
                int size = assetStream.available();
                byte[] data = new byte[size];
                inputStream = new DataInputStream(assetStream);
                inputStream.readFully(data);
                final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length);
                // Rewinding to position 0 after put makes asIntBuffer start at the first byte; a
                // 40000-byte asset gives 10000 ints.
                byteBuffer.put(data).order(ByteOrder.nativeOrder()).position(0);

                IntBuffer buffer = byteBuffer.asIntBuffer();
                for (int i = 0; i < buffer.capacity(); i++) {
                    generatedNumbers[i] = buffer.get(i);
                }
            } catch (Exception e) {
                Log.e("SNT", e.getMessage());
            }
    }
}
