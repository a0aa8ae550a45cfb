/*
 * Builds a growable binary record on NSData's _buffer. Each append writes at the buffer's current
 * position, in the buffer's byte order, after first checking whether the backing array must grow.
 * Arrays are written element by element with no count. Strings get a one-byte length prefix, and
 * composite types write themselves through saveToData. appendBytesWithSizePrefix reserves an int
 * slot, lets a callback append a block, then patches the slot with the block's length by an
 * absolute write at the slot's offset. compactBufferToPosition trims the backing array to what has
 * been written.
 */
package com.evvitro.games.lib.interop;

import com.badlogic.gdx.math.Vector2;
import com.elranor.engine.core.IntRef;
import com.elranor.engine.core.M;
import com.elranor.engine.debug.D;
import com.evvitro.games.lib.util.FloatPoint;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public class NSMutableData extends NSData  implements Serializable {

	int virtualSize = -1;
		
	/**
	 * Grows the backing array when writing size more bytes at the current position would reach
	 * capacity. The test is <=, so a write that would exactly fill the buffer also grows it:
	 * capacity 16, position 12 and size 4 give 16 <= 16. The new array is the old array's full
	 * length plus newSize, and the old contents are copied to its start. The byte order is carried
	 * over, so multi-byte values keep one encoding across growth.
	 */
	public void extendBufferIfNeeded(int size) {
		if (_buffer.capacity()<=this.position()+size) {
			int pos = this.position();
			int newSize = M.MAX(size, 0x2000);
			ByteBuffer newBuffer = ByteBuffer.allocate(_buffer.array().length+newSize).order(_buffer.order());
			((Buffer) newBuffer).position(0);
			newBuffer.put(_buffer.array());
			
			((Buffer) _buffer).clear();
			_buffer = newBuffer;
			
			// After copying the whole old array, the new buffer's position sits at the old array's
			// length, so the saved position is restored to keep appends continuing where they left
			// off.
			this.position(pos);
		}
	}
	
	/**
	 * Replaces the backing array with one exactly as long as the bytes written so far and copies
	 * those bytes, keeping the order; position 116 gives a 116-byte array. After the copy the new
	 * buffer's position equals its capacity, so the next append grows it again.
	 */
	public void compactBufferToPosition() {
		int pos = this.position();
		ByteBuffer newBuffer = ByteBuffer.allocate(pos).order(_buffer.order());
		((Buffer) newBuffer).position(0);
		newBuffer.put(_buffer.array(), 0, newBuffer.array().length);
		((Buffer) _buffer).clear();
		_buffer = newBuffer;
	}
	
	public void appendBytes(char c) {
		extendBufferIfNeeded(1);
		D.ef("nsdata-enabled", true, "Char: %d @%d", c, _buffer.position());
		_buffer.putChar(c);
	}

	public void appendBytes(byte c) {
		extendBufferIfNeeded(1);
		D.ef("nsdata-enabled", true, "Byte: %d @%d", c, _buffer.position());
		_buffer.put(c);
	}
	
	/**
	 * Booleans take one byte, 1 for true and 0 for false.
	 */
	public void appendBytes(boolean c) {
		extendBufferIfNeeded(1);
		D.ef("nsdata-enabled", true, "Boolean: %s @%d", c ? "Y" : "N", _buffer.position());
		_buffer.put((byte)(c ? 0x01 : 0x00));
	}
	
	/**
	 * Room for the value's width is ensured before the relative put, which advances the position
	 * by that width: two bytes for a short, four for an int or float, eight for a long or double.
	 */
	public void appendBytes(short c) {
		extendBufferIfNeeded(2);
		D.ef("nsdata-enabled", true, "Short: %d @%d", c, _buffer.position());
		_buffer.putShort(c);
	}

	public void appendBytes(int c) {
		extendBufferIfNeeded(4);
		D.ef("nsdata-enabled", true, "Int: %d @%d", c, _buffer.position());
		_buffer.putInt(c);
	}
	
	public void appendBytes(long c) {
		extendBufferIfNeeded(8);
		D.ef("nsdata-enabled", true, "Long: %d @%d", c, _buffer.position());
		_buffer.putLong(c);
	}
	
	public void appendBytes(float c) {
		extendBufferIfNeeded(4);
		D.ef("nsdata-enabled", true, "Float: %.3f @%d", c, _buffer.position());
		_buffer.putFloat(c);
	}
	
	public void appendBytes(double c) {
		extendBufferIfNeeded(8);
		D.ef("nsdata-enabled", true, "Double: %.5f @%d", c, _buffer.position());
		_buffer.putDouble(c);
	}
	
	/**
	 * Writes a one-byte length followed by the UTF-8 bytes, with no terminator; "hé" becomes a
	 * prefix of 3 and then 3 payload bytes.
	 */
	public void appendString(String s) {
		try {
			int pos = _buffer.position();
			byte[] bytes = s.getBytes("UTF-8");
			// The length prefix is one unsigned byte, so encodings longer than 255 bytes are cut
			// to 255 to keep the prefix and the payload in step.
			if (bytes.length > 255) bytes = java.util.Arrays.copyOf(bytes, 255);
			// Lengths from 128 to 255 are negative as a Java byte but keep the same eight bits, so
			// a reader must treat the prefix as unsigned to get the length back.
			byte len = (byte)bytes.length;
			D.ef("nsdata-enabled", true, "String: %s @%d", s, pos);
			D.pushFlagAndOff("nsdata-enabled");
			appendBytes(len);
			appendBytes(bytes);
			D.popFlag("nsdata-enabled");
		} catch (Exception e) {
			D.error(e);
		}
	}

	public void appendBytes(char[] c) {
		// each char takes two bytes
		extendBufferIfNeeded(c.length * 2);
		D.ef("nsdata-enabled", true, "Char[%d]: @%d", c.length, _buffer.position());
		for (char ee:c) {
			_buffer.putChar(ee);
		}
	}
	
	/**
	 * Array appends write only the elements and no count, so the reader must know the length from
	 * elsewhere; an empty array writes nothing.
	 */
	public void appendBytes(byte[] c) {
		extendBufferIfNeeded(c.length * 1);
		D.ef("nsdata-enabled", true, "Byte[%d]: @%d", c.length, _buffer.position());
		for (byte ee:c) {
			_buffer.put(ee);
		}
	}
	
	public void appendBytes(boolean[] c) {
		extendBufferIfNeeded(c.length * 1);
		D.ef("nsdata-enabled", true, "Boolean[%d]: @%d", c.length, _buffer.position());
		for (boolean ee:c) {
			_buffer.put((byte)(ee ? 0x01 : 0x00));
		}
	}
	
	public void appendBytes(short[] c) {
		extendBufferIfNeeded(c.length * 2);
		D.ef("nsdata-enabled", true, "Short[%d]: @%d", c.length, _buffer.position());
		for (short ee:c) {
			_buffer.putShort(ee);
		}
	}
	
	public void appendBytes(int[] c) {
		extendBufferIfNeeded(c.length * 4);
		D.ef("nsdata-enabled", true, "Int[%d]: @%d", c.length, _buffer.position());
		for (int ee:c) {
			_buffer.putInt(ee);
		}
	}
	
	public void appendBytes(long[] c) {
		extendBufferIfNeeded(c.length * 8);
		D.ef("nsdata-enabled", true, "Long[%d]: @%d", c.length, _buffer.position());
		for (long ee:c) {
			_buffer.putLong(ee);
		}
	}
	
	public void appendBytes(float[] c) {
		extendBufferIfNeeded(c.length * 4);
		D.ef("nsdata-enabled", true, "Float[%d]: @%d", c.length, _buffer.position());
		for (float ee:c) {
			_buffer.putFloat(ee);
		}
	}
	
	public void appendBytes(double[] c) {
		extendBufferIfNeeded(c.length * 8);
		D.ef("nsdata-enabled", true, "Double[%d]: @%d", c.length, _buffer.position());
		for (double ee:c) {
			_buffer.putDouble(ee);
		}
	}
	
	/**
	 * Writes x then y as two floats through appendBytes(float), eight bytes in all; defaultSize is
	 * not used.
	 */
	public void appendBytes(Vector2 f, int defaultSize) {
		D.ef("nsdata-enabled", false, " <FP> ");
		D.forceAppend(",");
		appendBytes(f.x);
		appendBytes(f.y);
		D.dontForceAppend();
		D.ef("nsdata-enabled", true);	
	}
	
	public void appendChar(char c) {
		appendBytes(c);
	}

	public void appendByte(byte c) {
		appendBytes(c);
	}
	
	public void appendBool(boolean c) {
		appendBytes(c);
	}
	
	public void appendShort(short c) {
		appendBytes(c);
	}

	public void appendInt(int c) {
		appendBytes(c);
	}
	
	public void appendFloat(float c) {
		appendBytes(c);
	}
	
	public void appendDouble(double c) {
		appendBytes(c);
	}
	
	/**
	 * A null s throws here on toString(), before appendString(String) can catch anything.
	 */
	public void appendString(Object s) {
		appendString(s.toString());
	}
	
	/**
	 * Like the overloads after it up to the double[] one, defaultSize is ignored and the plain
	 * append is used, so the written size is set by the value's type.
	 */
	public void appendBytes(boolean c, int defaultSize) {
		appendBytes(c);
	}

	
	public void appendBytes(byte c, int defaultSize) {
		appendBytes(c);
	}
	
	public void appendBytes(int c, int defaultSize) {
		appendBytes(c);
	}
	
	public void appendBytes(float c, int defaultSize) {
		appendBytes(c);
	}
	
	public void appendBytes(long c, int defaultSize) {
		appendBytes(c);
	}
	
	public void appendBytes(int [] c, int defaultSize) {
		appendBytes(c);
	}
	
	public void appendBytes(float [] c, int defaultSize) {
		appendBytes(c);
	}
	
	public void appendBytes(double c, int defaultSize) {
		appendBytes(c);
	}

	public void appendBytes(double[] c, int defaultSize) {
		appendBytes(c);
	}
	
	/**
	 * Each element writes itself through appendBytes(FloatPoint, int), which ignores the size
	 * argument; no count is written, and a null element throws.
	 */
	public void appendBytes(FloatPoint[] c, int defaultSize) {
		
		for (FloatPoint e:c) {
			appendBytes(e, F.sizeof(e));
		}
	}
	
	public void appendBytes(FixedPoint[] c, int defaultSize) {
		
		for (FixedPoint e:c) {
			appendBytes(e, F.sizeof(e));
		}
	}
	
	/**
	 * The enum value serializes itself via saveToData, with this object as the target.
	 */
	public void appendBytes(NSEnum<?> c) {
		c.saveToData(this);
	}

	public void appendBytes(FloatPoint f) {
		f.saveToData(this);
	}
	
	public void appendBytes(FixedPoint f) {
		f.saveToData(this);
	}

	public void appendBytes(FixedPoint f, int defaultSize) {
		f.saveToData(this);
	}
	
	public void appendBytes(FloatPoint f, int defaultSize) {
		f.saveToData(this);
	}
	
	/**
	 * Writes an int placeholder, records its offset in r and runs callback, so anything it appends
	 * to this object lands after the placeholder. The placeholder is then overwritten with the
	 * bytes appended since the range's end. With the placeholder at 100, r.length matching the
	 * four bytes written, and a callback writing 12 bytes, position becomes 116 and the stored
	 * size is 116 - 104 = 12.
	 */
	public void appendBytesWithSizePrefix(Callback callback) {
		NSRange r = new NSRange(position(), F.sizeof("int"));
		D.pushFlagAndOff("nsdata-enabled");
		appendInt(0);
		D.popFlag("nsdata-enabled");
		D.h();
		D.indentRight();
		
		callback.run();
		
		IntRef size = new IntRef(position()-(r.location + r.length));
		D.h("Size");
		replaceBytesInRange(r, size);
		
		D.indentLeft();
		D.h();
	}
	
	/**
	 * This uses the relative bulk put, so it copies len bytes from bytes starting at index
	 * loc.value and writes them at the buffer's current position, advancing it; loc still moves by
	 * len.
	 */
	public void replaceBytes(byte [] bytes, IntRef loc, int len) {
		_buffer.put(bytes, loc.value, len);
		loc.value += len;
	}
	
	/**
	 * These absolute overloads write at index loc.value without moving the buffer's position, then
	 * advance loc by the value's width so successive calls fill adjacent bytes. They never grow
	 * the buffer, so an index past the limit throws IndexOutOfBoundsException.
	 */
	public void replaceBytes(byte byteValue, IntRef loc) {
		_buffer.put(loc.value, byteValue);
		loc.value += 1;
	}
	
	public void replaceBytes(short bytes, IntRef loc) {
		_buffer.putShort(loc.value, bytes);
		loc.value += 2;
	}
	
	public void replaceBytes(int bytes, IntRef loc) {
		D.ef("nsdata-enabled", true, "RepInt %d @%d", bytes, loc.value);
		_buffer.putInt(loc.value, bytes);
		loc.value += 4;
	}
	
	public void replaceBytes(long bytes, IntRef loc) {
		_buffer.putLong(loc.value, bytes);
		loc.value += 8;
	}
	
	public void replaceBytes(boolean bytes, IntRef loc) {
		_buffer.put(loc.value,(bytes ? (byte)1 : (byte)0));
		loc.value += 1;
	}
	
	public void replaceBytes(float bytes, IntRef loc) {
		_buffer.putFloat(loc.value, bytes);
		loc.value += 4;
	}
	
	public void replaceBytes(double bytes, IntRef loc) {
		_buffer.putDouble(loc.value, bytes);
		loc.value += 8;
	}
	
		
	/**
	 * Writes bytes.value as an int at r.location; r.length is not consulted, and the position is
	 * saved and restored around the write.
	 */
	private void replaceBytesInRange(NSRange r, IntRef bytes) {
		int posStore = position();
		IntRef ref = new IntRef(r.location);
		replaceBytes(bytes.value, ref);
		
		position(posStore);		
	}
	

	
	/**
	 * Writes every row in order, flattening the grid; neither the row count nor the row lengths
	 * are stored.
	 */
	public void appendBytes(FloatPoint[][] c, int defaultSize) {
		
		for (FloatPoint[]e:c) {
			for (FloatPoint ee:e) {
				appendBytes(ee, F.sizeof(ee));
			}
		}
	}
	
	public NSMutableData() {
		
	}
	
	public NSMutableData(byte[] d) {
		super(d);
	}
	
	/**
	 * Returns this, so calls can be chained after construction; it does no setup.
	 */
	public NSMutableData init() {
		return this;
	}


}
