/*
 * Holds a block of bytes in a ByteBuffer and decodes typed values from it at a caller-owned
 * cursor. The bytes can come from an empty or zero-filled allocation, a byte array, a string's
 * bytes, an asset file or Base64 text. Every read first moves the buffer to cursor.value, reads
 * with the buffer's relative getters, then writes the new position back into the cursor. The
 * cursor is therefore the real read pointer, and the buffer's own position is scratch state that
 * each call overwrites. The overloads that also take a remaining counter spend a byte budget and
 * skip to its end when a value does not fit.
 */
package com.evvitro.games.lib.interop;

import android.content.res.AssetManager;
import android.util.Base64;

import com.badlogic.gdx.math.Vector2;
import com.elranor.engine.app.STApplication;
import com.elranor.engine.core.IntRef;
import com.elranor.engine.debug.D;
import com.evvitro.games.lib.util.FloatColor;
import com.evvitro.games.lib.util.FloatPoint;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Byte container whose typed readers are driven by an IntRef cursor; serialize and deserialize
 * turn the whole backing array into Base64 text and back.
 */
public class NSData extends PropertyListObject {
    /**
     * Backing storage shared by every reader; except when handed in through the ByteBuffer
     * constructor, it is array-backed and in native byte order, so multi-byte values decode in the
     * platform's order.
     */
    public ByteBuffer _buffer;

    /**
     * Factory form of the asset-file constructor, with the same path rule and the same handling of
     * errors.
     */
    public static NSData initWithContentsOfFile(String file){
        return new NSData(file);
    }

    /**
     * Builds a zero-length buffer, so length() is 0 and serialize encodes no bytes.
     */
    public NSData() {
        byte[] data = {};
        _buffer = ByteBuffer.allocate(0).order(ByteOrder.nativeOrder()).put(data);
        _buffer.position(0);

    }

    /**
     * Allocates size zero bytes; put leaves the position at the end, so it is reset to 0 for the
     * first read.
     */
    public NSData(int size) {
        byte[] data = new byte[size];
        _buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder()).put(data);
        _buffer.position(0);
    }

    /**
     * Copies the given array into a new native-order buffer and rewinds it, so later changes to
     * data do not reach this buffer.
     */
    public NSData(byte[] data) {
        _buffer = ByteBuffer.allocate(data.length).order(ByteOrder.nativeOrder()).put(data);
        _buffer.position(0);
    }

    public NSData(byte[] data, int reverseit) {
        this(data);
    }

    /**
     * Uses the string's bytes in the platform default charset, not an explicit UTF-8 encoding.
     */
    public NSData(String input, int reverseit) {
        byte[] data = input.getBytes();
        _buffer = ByteBuffer.allocate(data.length).order(ByteOrder.nativeOrder()).put(data);
        _buffer.position(0);
    }

    /**
     * Loads an asset file into a new buffer; on any exception the error goes to D.error and
     * _buffer keeps its default null.
     */
    public NSData(String file) {
        try {
            AssetManager assets = STApplication.context.getAssets();
            InputStream is;
            // Paths that already name the GameResources folder are opened as given; any other path
            // is looked up under GameResources/, so "a.bin" opens "GameResources/a.bin".
            if (file.contains("GameResources"))
                is = assets.open(file);
            else
                is = assets.open("GameResources/" + file);

            // The array is sized from available(), and readFully then fills exactly that many
            // bytes or throws, which lands in the catch.
            int size = is.available();
            byte[] buffer = new byte[size];
            DataInputStream input = new DataInputStream(is);
            input.readFully(buffer);
            // After put the position sits at the end of the data, so it is rewound to make offset
            // 0 the first byte read.
            _buffer = ByteBuffer.allocate(buffer.length).order(ByteOrder.nativeOrder()).put(buffer);
            _buffer.position(0);
        } catch(Exception e) { D.error(e); }
    }


    @Override
    public String serialize() {
        // Encodes the entire backing array regardless of the current position, with Android's
        // DEFAULT flags, which insert line breaks in long output.
        return Base64.encodeToString(_buffer.array(), Base64.DEFAULT);
    }

    @Override
    public void deserialize(String string) {
        byte[] decode = {};
        // Null or empty text yields an empty buffer instead of calling the decoder; malformed
        // Base64 makes Base64.decode throw IllegalArgumentException.
        if(string != null && string.length() != 0) decode = Base64.decode(string, Base64.DEFAULT);
        _buffer = ByteBuffer.allocate(decode.length).order(ByteOrder.nativeOrder()).put(decode);
        _buffer.position(0);
    }

    /**
     * Wraps the caller's buffer without copying or changing its byte order and rewinds it to 0, so
     * the caller's position is changed and later reads here move it again.
     */
    public NSData(ByteBuffer buffer) {
        _buffer = buffer;
        _buffer.position(0);
    }

    /**
     * Reads one byte at the cursor; any nonzero byte gives true, and the cursor advances by
     * exactly 1.
     */
    public boolean getBoolean(IntRef index) {
        _buffer.position(index.value);
        byte b = _buffer.get();
        D.ef("nsdata-enabled", true, "Bool: %s @%d", b == 0 ? "N" : "Y", index.value);
        index.value = _buffer.position();
        // Reached after the cursor has been updated from the buffer position, so the caller sees
        // the advanced offset.
        return b == 0 ? false : true;
    }

    /**
     * Reads a two-byte char in buffer order, not a single text byte; with cursor 10 the cursor
     * becomes 12.
     */
    public char getChar(IntRef index) {
        _buffer.position(index.value);
        char d = _buffer.getChar();
        D.ef("nsdata-enabled", true, "Char: %d @%d", d, index.value);
        index.value = _buffer.position();
        return d;
    }

    /**
     * Single signed byte; values from 0x80 to 0xFF come back negative, and callers mask with 0xFF
     * where they need 0 to 255.
     */
    public byte getByte(IntRef index) {
        _buffer.position(index.value);
        byte d = _buffer.get();
        D.ef("nsdata-enabled", true, "Byte: %d @%d", d, index.value);
        index.value = _buffer.position();
        return d;
    }

    /**
     * Two-byte signed read; the cursor moves by 2.
     */
    public short getShort(IntRef index) {
        _buffer.position(index.value);
        short d = _buffer.getShort();
        D.ef("nsdata-enabled", true, "Short: %d @%d", d, index.value);
        index.value = _buffer.position();
        return d;
    }

    /**
     * Four-byte signed read; with cursor 8 the value comes from bytes 8 to 11 and the cursor
     * becomes 12.
     */
    public int getInt(IntRef index) {
        _buffer.position(index.value);
        int d = _buffer.getInt();
        D.ef("nsdata-enabled", true, "Int: %d @%d", d, index.value);
        index.value = _buffer.position();
        return d;
    }

    /**
     * Eight-byte read; the cursor moves by 8.
     */
    public long getLong(IntRef index) {
        _buffer.position(index.value);
        long d = _buffer.getLong();
        D.ef("nsdata-enabled", true, "Long: %d @%d", d, index.value);
        index.value = _buffer.position();
        return d;
    }

    /**
     * Four-byte IEEE float in buffer order; the cursor moves by 4.
     */
    public float getFloat(IntRef index) {
        _buffer.position(index.value);
        float d = _buffer.getFloat();
        D.ef("nsdata-enabled", true, "Float: %.2f @%d", d, index.value);
        index.value = _buffer.position();
        return d;
    }

    /**
     * Eight-byte IEEE double; the cursor moves by 8.
     */
    public double getDouble(IntRef index) {
        _buffer.position(index.value);
        double d = _buffer.getDouble();
        D.ef("nsdata-enabled", true, "Double: %.5f @%d", d, index.value);
        index.value = _buffer.position();
        return d;
    }

    /**
     * Fills the whole array, so addr.length sets how many bytes are consumed; if fewer bytes are
     * left, ByteBuffer throws BufferUnderflowException and the cursor is not updated.
     */
    public void get(byte[] addr, IntRef index) {
        _buffer.position(index.value);
        _buffer.get(addr);
        index.value = _buffer.position();
    }

    /**
     * The AtIndex names forward to the plain readers, so both spellings share one implementation
     * and the same cursor rule.
     */
    public boolean getBoolAtIndex(IntRef cursor) {
        return getBoolean(cursor);
    }

    public char getCharAtIndex(IntRef cursor) {
        return getChar(cursor);
    }

    public byte getByteAtIndex(IntRef cursor) {
        return getByte(cursor);
    }

    public short getShortAtIndex(IntRef cursor) {
        return getShort(cursor);
    }

    public int getIntAtIndex(IntRef cursor) {
        return getInt(cursor);
    }

    public long getLongAtIndex(IntRef cursor) {
        return getLong(cursor);
    }

    public float getFloatAtIndex(IntRef cursor) {
        return getFloat(cursor);
    }

    public double getDoubleAtIndex(IntRef cursor) {
        return getDouble(cursor);
    }

    /**
     * Reads a four-byte int only to move past it; the value is dropped, so the cursor moves by 4.
     */
    public void getIndexAtIndex(IntRef cursor) {
        getIntAtIndex(cursor);
    }

    /** String is Length prefixed
     */
    public String getStringAtIndex(IntRef cursor) {
        // Each D.ef call in the readers named below is bracketed by this push and the pop at 205.
        D.pushFlagAndOff("nsdata-enabled");
        position(cursor.value);
        // The length prefix is one unsigned byte, so a string holds 0 to 255 bytes; for bytes 03
        // 61 62 63 the result is "abc" and the cursor advances by 4.
        int len = getByte(cursor) & 0xFF;
        byte[] bytes = new byte[len];
        getBytes(bytes, cursor);
        D.popFlag("nsdata-enabled");
        String out = null;
        try {
            // The bytes are decoded as UTF-8; if decoding throws, the error goes to D.error and
            // null is returned, though the cursor still moves past the string.
            out = new String(bytes, "UTF-8");
            D.ef("nsdata-enabled", true, "String: %s @%d", out, cursor.value);
        } catch(Exception e) { D.error(e); }
        // Copies the buffer position back into the cursor after the prefix and the body have been
        // read.
        cursor.value = position();
        return out;
    }

    /**
     * Reads a string whose length prefix is a char read through getChar, so the prefix is two
     * bytes in buffer order, not one as in the single-argument form.
     */
    public String getStringAtIndex(IntRef cursor, IntRef remaining) {
        D.pushFlagAndOff("nsdata-enabled");
        String out = null;
        // The comparison is strict: remaining must exceed the prefix size, so at least one byte
        // beyond the prefix must be left before anything is read.
        if(F.sizeof('\0') < remaining.value) {
            // The char parameter only picks the char overload, and the size argument does not
            // change how many bytes are read.
            char len = getBytes('\0', cursor, F.sizeof('\0'));

            // The string body has len bytes; the array's length is what limits the read.
            byte[] b = new byte[len];
            getBytes(b, cursor, len);
            D.popFlag("nsdata-enabled");
            try {
                out = new String(b, "UTF-8");
                D.ef("nsdata-enabled", true, "String: %s @%d", out, cursor.value);
            } catch(Exception e) { D.error(e); }
            // Both the body and its prefix are charged against the budget; with a prefix of size 2
            // and len 5, remaining drops by 7.
            remaining.value -= len + F.sizeof('\0');

        } else {
            // When the prefix does not fit, the cursor jumps to the end of the budget, remaining
            // becomes 0, and null is returned.
            cursor.value += remaining.value;
            remaining.value = 0;
        }
        return out;
    }

    /**
     * Same layout as the char-prefixed form, but the length prefix is a four-byte int, so bodies
     * longer than 65535 bytes can be expressed.
     */
    public String getLongStringAtIndex(IntRef cursor, IntRef remaining) {
        D.pushFlagAndOff("nsdata-enabled");
        String out = null;
        if(F.sizeof(0) < remaining.value) {
            // The int parameter only selects the int overload; getInt reads the prefix and moves
            // the cursor by 4.
            int len = getBytes(0, cursor, F.sizeof(0));

            byte[] b = new byte[len];
            getBytes(b, cursor, len);
            D.popFlag("nsdata-enabled");
            try {
                out = new String(b, "UTF-8");
                D.ef("nsdata-enabled", true, "String: %s @%d", out, cursor.value);
            } catch(Exception e) { D.error(e); }
            remaining.value -= len + F.sizeof(0);

        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
        }
        return out;
    }

    /**
     * Collects bytes until the terminator byte or until the budget runs out; the terminator is
     * consumed and counted but not appended.
     */
    public String getStringTillChar(char terminator, IntRef cursor, IntRef remaining) {
        NSMutableString out = new NSMutableString().init();
        byte b = 0;
        // Each step needs a byte's size left in the budget; for "hi" followed by terminator 0 and
        // remaining 5, the result is "hi" and remaining becomes 2.
        while(F.sizeof(b) <= remaining.value) {
            b = this.getBytes(b, cursor, F.sizeof(b));
            remaining.value -= F.sizeof(b);
            // A byte is sign-extended before being compared with the char terminator, so only
            // terminators from 0 to 0x7F can match a byte.
            if(b == terminator) {
                break;
            }

            out.appendFormat("%c", b);

        }

        return out.toString();
    }

    /**
     * Reads two-byte chars with no budget; it stops only at the terminator, and if the buffer ends
     * first, getChar throws BufferUnderflowException.
     */
    public String getStringTillChar(char terminator, IntRef cursor) {
        char b;
        NSMutableString out = new NSMutableString();

        do {
            // The terminator is consumed, so the cursor ends just past it.
            b = this.getChar(cursor);
            if(b != terminator) {
                out.append(b);
            } else {

                return out.toString();
            }
        } while(true);
    }

    public byte get(IntRef cursor) {
        return getByte(cursor);
    }

    /**
     * In these overloads the value argument only picks the overload by its static type; its
     * contents are never read.
     */
    public boolean getBytes(boolean value, IntRef cursor) {
        return getBoolAtIndex(cursor);
    }

    public char getBytes(char value, IntRef cursor) {
        return getChar(cursor);
    }

    public byte getBytes(byte value, IntRef cursor) {
        return getByte(cursor);
    }

    public int getBytes(short value, IntRef cursor) {
        return getShortAtIndex(cursor);
    }

    public int getBytes(int value, IntRef cursor) {
        return getIntAtIndex(cursor);
    }

    public long getBytes(long value, IntRef cursor) {
        return getLongAtIndex(cursor);
    }

    public float getBytes(float value, IntRef cursor) {
        return getFloatAtIndex(cursor);
    }

    public double getBytes(double value, IntRef cursor) {
        return getDoubleAtIndex(cursor);
    }

    /**
     * The array length fixes how many points are read, and each point is decoded by
     * FloatPoint.fromData starting at the current cursor.
     */
    public void getBytes(FloatPoint[] value, IntRef cursor) {
        int x;
        int imax = value.length;
        D.ef("nsdata-enabled", false, "FP[%d] @%d {",
                imax,
                cursor.value);
        for (x = 0; x < imax; x++) {
            D.pushFlagAndOff("nsdata-enabled");
            // A null slot gets a newly decoded point; a filled slot is updated in place through
            // the per-element overload.
            value[x] = getBytes(value[x], cursor);
            D.popFlag("nsdata-enabled");
            D.ef("nsdata-enabled", false, " [%.2f, %.2f]%s", value[x].x, value[x].y,
                    x == imax - 1 ? "" : ",");
        }
        D.ef("nsdata-enabled", true, " }");

    }

    public void getBytes(FixedPoint[] value, IntRef cursor) {
        int x;
        int imax = value.length;
        D.ef("nsdata-enabled", false, "FP[%d] @%d {",
                imax,
                cursor.value);
        for (x = 0; x < imax; x++) {
            D.pushFlagAndOff("nsdata-enabled");
            value[x] = getBytes(value[x], cursor);
            D.popFlag("nsdata-enabled");
            D.ef("nsdata-enabled", false, " [%d, %d]%s", value[x].x, value[x].y,
                    x == imax - 1 ? "" : ",");
        }
        D.ef("nsdata-enabled", true, " }");

    }

    /**
     * Reads one byte per element; each nonzero byte becomes true, so a boolean[4] consumes 4
     * bytes.
     */
    public void getBytes(boolean[] addr, IntRef cursor) {
        _buffer.position(cursor.value);
        int x;
        int imax = addr.length;
        D.ef("nsdata-enabled", false, "Bool[%d] @%d {",
                imax,
                cursor.value);
        for (x = 0; x < imax; x++) {
            addr[x] = _buffer.get() == 0 ? false : true;
            D.ef("nsdata-enabled", false, " %s%s", addr[x] ? "Y" : "N",
                    x == imax - 1 ? "" : ",");
        }
        D.ef("nsdata-enabled", true, " }");
        cursor.value = _buffer.position();

    }

    /**
     * Each element is a two-byte char, so a char[3] advances the cursor by 6.
     */
    public void getBytes(char[] addr, IntRef cursor) {
        _buffer.position(cursor.value);
        int x;
        int imax = addr.length;
        D.ef("nsdata-enabled", false, "Char[%d] @%d {",
                imax,
                cursor.value);
        for (x = 0; x < imax; x++) {
            addr[x] = _buffer.getChar();
            D.ef("nsdata-enabled", false, " %d%s", addr[x],
                    x == imax - 1 ? "" : ",");
        }
        D.ef("nsdata-enabled", true, " }");
        cursor.value = _buffer.position();
    }

    /**
     * The byte-array reader loops element by element with relative gets, unlike get(byte[],
     * IntRef), which copies in bulk.
     */
    public void getBytes(byte[] addr, IntRef cursor) {
        _buffer.position(cursor.value);
        int x;
        int imax = addr.length;
        D.ef("nsdata-enabled", false, "Byte[%d] @%d {",
                imax,
                cursor.value);
        for (x = 0; x < imax; x++) {
            addr[x] = _buffer.get();
            D.ef("nsdata-enabled", false, " %d%s", addr[x],
                    x == imax - 1 ? "" : ",");
        }
        D.ef("nsdata-enabled", true, " }");
        cursor.value = _buffer.position();
    }

    public void getBytes(short[] addr, IntRef cursor) {
        _buffer.position(cursor.value);
        int x;
        int imax = addr.length;
        D.ef("nsdata-enabled", false, "Short[%d] @%d {",
                imax,
                cursor.value);
        for (x = 0; x < imax; x++) {
            addr[x] = _buffer.getShort();
            D.ef("nsdata-enabled", false, " %d%s", addr[x],
                    x == imax - 1 ? "" : ",");
        }
        D.ef("nsdata-enabled", true, " }");
        cursor.value = _buffer.position();
    }

    /**
     * Each element takes four bytes; an int[3] starting at cursor 0 leaves the cursor at 12.
     */
    public void getBytes(int[] addr, IntRef cursor) {
        _buffer.position(cursor.value);
        int x;
        int imax = addr.length;
        D.ef("nsdata-enabled", false, "Int[%d] @%d {",
                imax,
                cursor.value);
        for (x = 0; x < imax; x++) {
            addr[x] = _buffer.getInt();
            D.ef("nsdata-enabled", false, " %d%s", addr[x],
                    x == imax - 1 ? "" : ",");
        }
        D.ef("nsdata-enabled", true, " }");
        cursor.value = _buffer.position();

    }

    /**
     * Eight bytes per element, so the cursor moves by 8 times addr.length.
     */
    public void getBytes(long[] addr, IntRef cursor) {
        _buffer.position(cursor.value);
        int x;
        int imax = addr.length;
        D.ef("nsdata-enabled", false, "Long[%d] @%d {",
                imax,
                cursor.value);
        for (x = 0; x < imax; x++) {
            addr[x] = _buffer.getLong();
            D.ef("nsdata-enabled", false, " %d%s", addr[x],
                    x == imax - 1 ? "" : ",");
        }
        D.ef("nsdata-enabled", true, " }");
        cursor.value = _buffer.position();
    }

    /**
     * Four bytes per float element in buffer order.
     */
    public void getBytes(float[] addr, IntRef cursor) {
        _buffer.position(cursor.value);
        int x;
        int imax = addr.length;
        D.ef("nsdata-enabled", false, "Float[%d] @%d {",
                imax,
                cursor.value);
        for (x = 0; x < imax; x++) {
            addr[x] = _buffer.getFloat();
            D.ef("nsdata-enabled", false, " %.2f%s", addr[x],
                    x == imax - 1 ? "" : ",");
        }
        D.ef("nsdata-enabled", true, " }");
        cursor.value = _buffer.position();

    }

    /**
     * Eight bytes per double element.
     */
    public void getBytes(double[] addr, IntRef cursor) {
        _buffer.position(cursor.value);
        int x;
        int imax = addr.length;
        D.ef("nsdata-enabled", false, "Double[%d] @%d {",
                imax,
                cursor.value);
        for (x = 0; x < imax; x++) {
            addr[x] = _buffer.getDouble();
            D.ef("nsdata-enabled", false, " %.5f%s", addr[x],
                    x == imax - 1 ? "" : ",");
        }
        D.ef("nsdata-enabled", true, " }");
        cursor.value = _buffer.position();

    }

    /**
     * The decoding is left to FixedPoint.fromData; an existing instance is given the result
     * through set, otherwise the newly decoded object is returned.
     */
    public FixedPoint getBytes(FixedPoint value, IntRef cursor) {
        return value != null ?
                value.set(FixedPoint.fromData(this, cursor))
                : FixedPoint.fromData(this, cursor);
    }

    /**
     * Decoding is left to FloatPoint.fromData, with the same pattern of filling the existing
     * instance or returning a new one.
     */
    public FloatPoint getBytes(FloatPoint value, IntRef cursor) {
        return value != null ?
                value.set(FloatPoint.fromData(this, cursor))
                : FloatPoint.fromData(this, cursor);
    }

    /**
     * Decoding is left to FloatColor.fromData, with the same pattern of filling the existing
     * instance or returning a new one.
     */
    public FloatColor getBytes(FloatColor value, IntRef cursor) {
        return value != null ?
                value.set(FloatColor.fromData(this, cursor))
                : FloatColor.fromData(this, cursor);
    }

    /**
     * Reads an IntRef value through IntRef.fromData; the value argument is a separate object from
     * the cursor it reads with.
     */
    public IntRef getBytes(IntRef value, IntRef cursor) {
        return value != null ?
                value.set(IntRef.fromData(this, cursor))
                : IntRef.fromData(this, cursor);
    }

    /**
     * Reads two consecutive floats as x then y, so the cursor advances by 8.
     */
    public Vector2 getBytes(Vector2 vector, IntRef cursor) {
        D.ef("nsdata-enabled", false, " <V2> ");
        D.forceAppend(",");
        // Java evaluates arguments left to right, so the first float read becomes x and the second
        // becomes y in both branches.
        vector = vector != null ? vector.set(getFloatAtIndex(cursor), getFloatAtIndex(cursor)) :
                new Vector2(getFloatAtIndex(cursor), getFloatAtIndex(cursor));
        D.dontForceAppend();
        D.ef("nsdata-enabled", true);
        return vector;
    }

    /**
     * In these array overloads the element count still comes from the array's length, not from the
     * trailing int.
     */
    public void getBytes(boolean[] addr, IntRef cursor, int length) {
        getBytes(addr, cursor);
    }

    public void getBytes(byte[] addr, IntRef cursor, int length) {
        getBytes(addr, cursor);
    }

    public void getBytes(char[] value, IntRef cursor, int lengths) {
        getBytes(value, cursor);
    }

    public void getBytes(short[] addr, IntRef cursor, int length) {
        getBytes(addr, cursor);
    }

    public int[] getBytes(int[] addr, IntRef cursor, int length) {
        getBytes(addr, cursor);
        return addr;
    }

    public void getBytes(long[] value, IntRef cursor, int lengths) {
        getBytes(value, cursor);
    }

    public float[] getBytes(float[] value, IntRef cursor, int lengths) {
        getBytes(value, cursor);
        return value;
    }

    public void getBytes(double[] value, IntRef cursor, int lengths) {
        getBytes(value, cursor);
    }

    /**
     * These forms read exactly as their two-argument counterparts: one value of the overload's
     * type at the cursor.
     */
    public boolean getBytes(boolean value, IntRef cursor, int lengths) {
        return getBoolAtIndex(cursor);
    }

    public char getBytes(char value, IntRef cursor, int lengths) {
        return getChar(cursor);
    }

    public byte getBytes(byte value, IntRef cursor, int lengths) {
        return getByte(cursor);
    }

    public short getBytes(short value, IntRef cursor, int lengths) {
        return getShortAtIndex(cursor);
    }

    public int getBytes(int value, IntRef cursor, int lengths) {
        return getIntAtIndex(cursor);
    }

    public long getBytes(long value, IntRef cursor, int lengths) {
        return getLongAtIndex(cursor);
    }

    public float getBytes(float value, IntRef cursor, int lengths) {
        return getFloatAtIndex(cursor);
    }

    public double getBytes(double value, IntRef cursor, int lengths) {
        return getDoubleAtIndex(cursor);
    }

    public FixedPoint getBytes(FixedPoint value, IntRef cursor, int lengths) {
        return getBytes(value, cursor);
    }

    public FloatPoint getBytes(FloatPoint value, IntRef cursor, int lengths) {
        return getBytes(value, cursor);
    }

    public FloatColor getBytes(FloatColor value, IntRef cursor, int lengths) {
        return getBytes(value, cursor);
    }

    public IntRef getBytes(IntRef value, IntRef cursor, int lengths) {
        return getBytes(value, cursor);
    }

    public Vector2 getBytes(Vector2 value, IntRef cursor, int lengths) {
        return getBytes(value, cursor);
    }

// Safe gets

    public boolean getBoolAtIndex(IntRef cursor, IntRef remaining) {
        // Reads only when the type's F.sizeof fits in remaining, then charges that size; otherwise
        // it skips to the end of the budget and returns false.
        if(F.sizeof(false) <= remaining.value) {
            boolean a = getBoolAtIndex(cursor);
            remaining.value -= F.sizeof(a);
            return a;
        } else {
            // On a short budget the cursor moves past all remaining bytes, so a following read
            // starts after the budgeted block instead of inside it.
            cursor.value += remaining.value;
            remaining.value = 0;
            return false;
        }
    }

    public char getCharAtIndex(IntRef cursor, IntRef remaining) {
        if(F.sizeof((char)0) <= remaining.value) {
            char a = getCharAtIndex(cursor);
            remaining.value -= F.sizeof(a);
            return a;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
            return 0;
        }
    }

    public byte getByteAtIndex(IntRef cursor, IntRef remaining) {
        if(F.sizeof((byte)0) <= remaining.value) {
            byte a = getByteAtIndex(cursor);
            remaining.value -= F.sizeof(a);
            return a;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
            return 0;
        }
    }

    public short getShortAtIndex(IntRef cursor, IntRef remaining) {
        if(F.sizeof((short)0) <= remaining.value) {
            short a = getShortAtIndex(cursor);
            remaining.value -= F.sizeof(a);
            return a;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
            return 0;
        }
    }

    public int getIntAtIndex(IntRef cursor, IntRef remaining) {
        if(F.sizeof(0) <= remaining.value) {
            int a = getIntAtIndex(cursor);
            remaining.value -= F.sizeof(a);
            return a;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
            return 0;
        }
    }

    public long getLongAtIndex(IntRef cursor, IntRef remaining) {
        if(F.sizeof((long)0) <= remaining.value) {
            long a = getLongAtIndex(cursor);
            remaining.value -= F.sizeof(a);
            return a;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
            return 0;
        }
    }

    public float getFloatAtIndex(IntRef cursor, IntRef remaining) {
        if(F.sizeof((float)0) <= remaining.value) {
            float a = getFloatAtIndex(cursor);
            remaining.value -= F.sizeof(a);
            return a;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
            return 0;
        }
    }

    public double getDoubleAtIndex(IntRef cursor, IntRef remaining) {
        if(F.sizeof((double)0) <= remaining.value) {
            double a = getDoubleAtIndex(cursor);
            remaining.value -= F.sizeof(a);
            return a;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
            return 0;
        }
    }

    /**
     * Budgeted scalar overloads that forward to the AtIndex forms with remaining, so the same
     * fit-or-skip rule applies.
     */
    public boolean getBytes(boolean value, IntRef cursor, int lengths, IntRef remaining) {
        return getBoolAtIndex(cursor, remaining);
    }

    public char getBytes(char value, IntRef cursor, int lengths, IntRef remaining) {
        return getCharAtIndex(cursor, remaining);
    }

    public byte getBytes(byte value, IntRef cursor, int lengths, IntRef remaining) {
        return getByteAtIndex(cursor, remaining);
    }

    public short getBytes(short value, IntRef cursor, int lengths, IntRef remaining) {
        return getShortAtIndex(cursor, remaining);
    }

    public int getBytes(int value, IntRef cursor, int lengths, IntRef remaining) {
        return getIntAtIndex(cursor, remaining);
    }

    public long getBytes(long value, IntRef cursor, int lengths, IntRef remaining) {
        return getLongAtIndex(cursor, remaining);
    }

    public float getBytes(float value, IntRef cursor, int lengths, IntRef remaining) {
        return getFloatAtIndex(cursor, remaining);
    }

    public double getBytes(double value, IntRef cursor, int lengths, IntRef remaining) {
        return getDoubleAtIndex(cursor, remaining);
    }

    /**
     * Passes the budget through to IntRef.fromData, which decides how much to charge.
     */
    public IntRef getBytes(IntRef value, IntRef cursor, int lengths, IntRef remaining) {
        return value != null ?
                value.set(IntRef.fromData(this, cursor, remaining))
                : IntRef.fromData(this, cursor, remaining);
    }

    /**
     * Compares the caller-supplied length, taken as a byte count, against remaining, while the
     * bytes actually read follow the array's size and element type; callers must pass a length
     * that matches both.
     */
    public void getBytes(boolean[] addr, IntRef cursor, int length, IntRef remaining) {
        if(length <= remaining.value) {
            getBytes(addr, cursor);
            // Only the stated length is charged, so a mismatched length leaves remaining out of
            // step with the cursor.
            remaining.value -= length;
        } else {
            // The array is left untouched when the block does not fit, and the cursor skips the
            // whole remaining budget.
            cursor.value += remaining.value;
            remaining.value = 0;
        }
    }

    public void getBytes(char[] value, IntRef cursor, int lengths, IntRef remaining) {
        if(lengths <= remaining.value) {
            getBytes(value, cursor);
            remaining.value -= lengths;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
        }
    }

    public void getBytes(byte[] addr, IntRef cursor, int length, IntRef remaining) {
        if(length <= remaining.value) {
            getBytes(addr, cursor);
            remaining.value -= length;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
        }
    }

    public void getBytes(int[] addr, IntRef cursor, int length, IntRef remaining) {
        if(length <= remaining.value) {
            getBytes(addr, cursor);
            remaining.value -= length;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
        }
    }

    public void getBytes(long[] value, IntRef cursor, int lengths, IntRef remaining) {
        if(lengths <= remaining.value) {
            getBytes(value, cursor);
            remaining.value -= lengths;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
        }
    }

    public void getBytes(float[] value, IntRef cursor, int lengths, IntRef remaining) {
        if(lengths <= remaining.value) {
            getBytes(value, cursor);
            remaining.value -= lengths;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
        }
    }

    public void getBytes(double[] value, IntRef cursor, int lengths, IntRef remaining) {
        if(lengths <= remaining.value) {
            getBytes(value, cursor);
            remaining.value -= lengths;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
        }
    }

    public void getBytes(FixedPoint[] value, IntRef cursor, int lengths, IntRef remaining) {
        if(lengths <= remaining.value) {
            getBytes(value, cursor);
            remaining.value -= lengths;
        } else {
            cursor.value += remaining.value;
            remaining.value = 0;
        }
    }


    /**
     * Exposes the buffer's current position, which is the offset just after the most recent read.
     */
    public int position() {
        return _buffer.position();
    }

    /**
     * Returns the size of the backing array, the same bytes serialize encodes, regardless of the
     * current position.
     */
    public int length() {
        return _buffer.array().length;
    }

    /**
     * Gives out the live buffer, not a copy, so outside position or content changes show up in
     * later reads.
     */
    public ByteBuffer getBuffer() {
        return _buffer;
    }

    /**
     * Moves the shared position directly; the typed readers still reposition from their cursor
     * argument before reading.
     */
    public void position(int pos) {
        _buffer.position(pos);
    }

    /**
     * Walks rows then columns and updates each point in place, so every element must be non-null;
     * the cols argument does not affect the loop.
     */
    public FloatPoint[][] getBytes(FloatPoint[][] value, IntRef cursor, int cols) {
        for (FloatPoint[] sublist : value) {
            for (FloatPoint point : sublist) {
                // The per-point read consumes whatever FloatPoint.fromData reads; the size
                // argument passed here does not change the number of bytes read.
                point.set(getBytes(point, cursor, F.sizeof(point)));
            }
        }
        return value;
    }

    @Override
    public String getHeader()
    { return "NSData"; }
}
