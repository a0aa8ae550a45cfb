/*
 * Static helpers used across the game code: pseudo-random values from several sources, 2D
 * distance, angle and rectangle math, epsilon comparisons, clamping and easing curves, number and
 * time formatting, length-prefixed string reads from NSData, byte-array packing and zlib
 * compression. Most methods work only on their arguments. A few keep state elsewhere: the last app
 * version and one-time flags live in STUserDataManager, and sinp and cosp read the static sinv
 * table. initSineTable must run before sinp or cosp, because sinv starts zero-filled. The
 * randomRange methods advance a caller-owned STInteger cursor, so callers that share a cursor walk
 * one sequence through Data.generatedNumbers.
 */
package com.evvitro.games.lib.util;

import android.content.pm.PackageManager;

import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.core.G;
import com.elranor.engine.core.IntRef;
import com.elranor.engine.core.M;
import com.elranor.engine.core.STInteger;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.core.STVector3;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.engine.utils.STLog;
import com.elranor.games.mixnconnect.Data;
import com.evvitro.games.lib.interop.CGPoint;
import com.evvitro.games.lib.interop.CGRect;
import com.evvitro.games.lib.interop.CGSize;
import com.evvitro.games.lib.interop.F;
import com.evvitro.games.lib.interop.FixedPoint;
import com.evvitro.games.lib.interop.NSData;
import com.evvitro.games.lib.interop.NSMutableString;
import com.evvitro.games.lib.texture.FrameGroup;
import com.evvitro.games.lib.texture.Texture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class STUtil {
	public static int nextRandomId = 345;
	
	public static float getCachedRandomFloat()	{
		return G.getNextRandomFloat();
	}
	public static float getCachedRandomFloat(float max)	{
		return getCachedRandomFloat() * max;
	}
	/**
	 * Shifts and scales the base value, so a base of 0 gives min and a base of 1 would give max.
	 */
	public static float getCachedRandomFloat(float min, float max)	{
		return min + getCachedRandomFloat(max - min);
	}
	
	
	/**
	 * The numerator is the cross product of (l1 - pt) and (l2 - l1), and tmpDen is the line's
	 * length. For l1=(0,0), l2=(2,0), pt=(1,3): |(-1)*0 - (-3)*2| / 2 = 3. If l1 equals l2, tmpDen
	 * is 0 and the float division gives NaN or Infinity.
	 */
	public static float pointToLineDistance(CGPoint l1, CGPoint l2, CGPoint pt){
		// Distance of pt from the line through l1 and l2
		float tmpDen = (float)Math.sqrt((l2.x-l1.x)*(l2.x-l1.x)+(l2.y-l1.y)*(l2.y-l1.y));		
		return Math.abs((l1.x-pt.x)*(l2.y-l1.y) - (l1.y-pt.y)*(l2.x-l1.x))/tmpDen;
	}
	
	public static float pointToLineDistance(STVector2 l1, STVector2 l2, STVector2 pt){
		// Distance of pt from the line through l1 and l2
		float tmpDen = (float)Math.sqrt((l2.x-l1.x)*(l2.x-l1.x)+(l2.y-l1.y)*(l2.y-l1.y));		
		return Math.abs((l1.x-pt.x)*(l2.y-l1.y) - (l1.y-pt.y)*(l2.x-l1.x))/tmpDen;
	}
	
	public static float pointToLineDistance(STVector3 l1, STVector3 l2, STVector3 pt){
		// Distance of pt from the line through l1 and l2 (x/y plane)
		float tmpDen = (float)Math.sqrt((l2.x-l1.x)*(l2.x-l1.x)+(l2.y-l1.y)*(l2.y-l1.y));		
		return Math.abs((l1.x-pt.x)*(l2.y-l1.y) - (l1.y-pt.y)*(l2.x-l1.x))/tmpDen;
	}
	
	/**
	 * Reads the entry at ptr modulo generatedNumberCount and advances ptr. It keeps entry % div as
	 * one of div evenly spaced steps, where step 0 maps to min and step div-1 maps to max. With
	 * div=5 and entry 13: 13%5=3, giving min + 3/4*(max-min). A div of 1 divides 0 by 0.
	 */
	public static float randomRangeDiv(float min, float max, int div, STInteger ptr)	{
		return min + (float)(Data.generatedNumbers[(ptr.value++) % Data.generatedNumberCount] % div) / (float)(div - 1) * (max - min);
	}
	
	/**
	 * Uses the same cursor scheme as randomRangeDiv, but scales the raw entry by
	 * generatedNumberMax - 1, so an entry equal to that value lands exactly on max.
	 */
	public static float randomRange(float min, float max, STInteger ptr)	{
		return min + (float)Data.generatedNumbers[(ptr.value++) % Data.generatedNumberCount] / (float)(Data.generatedNumberMax - 1) * (max - min);
	}
	
	public static double M_PI_M_2 = Math.PI * 2.0f;
	public static double doubleEpsilon = 1.0e-12;
	public static String resourceFolder = "GameResources";

	public static FloatBuffer CreateFloatBuffer(float[] f)
	{
		// Allocates a direct buffer in native byte order so native code reads the floats as laid
		// out. The position is reset to 0 so readers start at the first float rather than after
		// the last put.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(f.length * 4/*sizeof(float)*/);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer vertexf = byteBuf.asFloatBuffer();
		vertexf.put(f);
		vertexf.position(0);
		return vertexf;
	}
	
	/**
	 * Reads a string prefixed by a one-byte length, followed by that many UTF-8 bytes. The & 0xFF
	 * keeps lengths 128..255 positive instead of sign-extending them.
	 */
	public static String getStringAtIndex(IntRef ptr, NSData data)	{
		data.position(ptr.value);		
		int l = data.get(ptr) & 0xFF;
		byte[] b = new byte[l];
		data.get(b, ptr);
		String ret = null;
		try {
			ret = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Syncs ptr with the buffer position, so the next read starts right after the string
		// bytes.
		ptr.value = data.position();
		return ret;
	}

	/**
	 * Same as getStringAtIndex, but the length prefix is a four-byte int. A negative length makes
	 * the array allocation throw NegativeArraySizeException.
	 */
	public static String getLongStringAtIndex(IntRef ptr, NSData data)	{
		data.position(ptr.value);
		int l = data.getInt(ptr);
		byte[] b = new byte[l];
		data.get(b, ptr);
		String ret = null;
		try {
			ret = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ptr.value = data.position();
		return ret;
	}
	
    public static byte[] FloatArray2ByteArray(float[] values){
        // ByteBuffer.allocate defaults to big-endian, unlike the native order used by
        // CreateFloatBuffer.
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (float value : values){
            buffer.putFloat(value);
        }
        return buffer.array();
    }
	
	/**
	 * Reads an int count, then count pairs of name and frame group. Java evaluates put's arguments
	 * left to right, so the name is read before the frame group data. A repeated name overwrites
	 * the earlier entry. A negative count makes the HashMap constructor throw.
	 */
	public static Map<String, FrameGroup> getFrameGroupsByName(NSData data, IntRef ptr, Texture texture)	{
		int count = data.getInt(ptr);
		Map<String, FrameGroup> ret = new HashMap<String, FrameGroup>(count);
		while(count-- > 0)
		{
			ret.put(data.getStringAtIndex(ptr), texture.frameGroupFromData(data, ptr));
		}
		return ret;
	}
	
	/**
	 * Moves a toward b by at most factor without passing b. For a=5, b=2: factor 2 gives 3, and
	 * factor 4 gives 2.
	 */
	static public float converge(float a, float b, float factor){
		if(a > b)
		{
			return Math.max(a - factor, b);
		}
		else if(a < b)
		{
			return Math.min(a + factor, b);
		}
		return a;
	}
	
	public static void shuffleArray(int[] ar)
	  {
	    // Walks from the last slot down to index 1 and swaps each slot with an index in 0..i drawn
	    // from M.rnd.nextInt(i + 1). Arrays of length 0 or 1 are left untouched.
	    for (int i = ar.length - 1; i > 0; i--)
	    {
	      int index = M.rnd.nextInt(i + 1);
	      // Simple swap
	      int a = ar[index];
	      ar[index] = ar[i];
	      ar[i] = a;
	    }
	  }	
	
	public static void shuffleArray(float[] ar)
	  {
	    for (int i = ar.length - 1; i > 0; i--)
	    {
	      int index = M.rnd.nextInt(i + 1);
	      // Simple swap
	      float a = ar[index];
	      ar[index] = ar[i];
	      ar[i] = a;
	    }
	  }
	
	public static void shuffleArray(Object[] ar)
	  {
	    for (int i = ar.length - 1; i > 0; i--)
	    {
	      int index = M.rnd.nextInt(i + 1);
	      // Simple swap
	      Object a = ar[index];
	      ar[index] = ar[i];
	      ar[i] = a;
	    }
	  }
	/**
	 * Right-aligns str in a field of size characters by padding on the left. Longer strings come
	 * back whole, not cut.
	 */
	static public String fixedLengthString(String str, int size){
		return String.format(Locale.US, "%1$" + size + "s", str);
	}
	
	/**
	 * Each zero test uses the band of doubleEpsilon around zero. isGTZero and isLTZero require the
	 * value to lie outside that band on their side, while the Eq variants also accept values
	 * inside it.
	 */
	static public boolean isZero(float value)	{
		return Math.abs(value) < doubleEpsilon;
	}
	
	static public boolean isGTZero(float value)	{
		return value >= doubleEpsilon;
	}
	
	static public boolean isGTEqZero(float value)	{
		return value >= -doubleEpsilon;
	}
	
	static public boolean isLTZero(float value)	{
		return value <= -doubleEpsilon;
	}
	
	static public boolean isLTEqZero(float value)	{
		return value <= doubleEpsilon;
	}
	
	/**
	 * These are parallel tables in descending order that include the subtractive pairs (CM, XC,
	 * IV, ...), which lets intToRomanNumeral subtract greedily.
	 */
	static public final int[] units = new int[] { 1000, 900, 500, 400, 100,  90,  50,  40,  10,   9,   5,   4,   1 };
	static public final String[] unitStrings = new String[] { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };
	

	static public int sign(int a)	{
		// Returns 1 for positive, -1 for negative and 0 for zero.
		return BtoI(a > 0) - BtoI(a < 0);
	}
	
	public static int versionChanged = -1;
	
	/**
	 * Compares the installed versionName with the saved LastVersion. With nothing saved, any
	 * version other than "1.0" counts as changed. The current version is saved when missing or
	 * changed, so an immediate second call returns false. If the package lookup fails, changed
	 * stays -1 and the method returns true.
	 */
	static public boolean isVersionChanged(boolean force)	{
		int changed = -1;
		try {
	        String version = STMainActivity.instance.getPackageManager().getPackageInfo(STMainActivity.instance.getPackageName(), 0 ).versionName;
	        String lastVersion = STUserDataManager.loadString("LastVersion", null);
    		changed = BtoI(lastVersion == null? !version.equals("1.0") : !version.equals(lastVersion));
	        if(lastVersion == null || changed != 0)
	        {
	        	STUserDataManager.save("LastVersion", version, true);		        	
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	    	STLog.e(e);
	    }			
		return changed != 0? true : false;
	}
	
    // Segments are separated by "##"; a segment starting with "&" is decoded as a single byte
    public static byte[] StringByteArray(String v) {
    	// The first pass sizes the array: one byte per "&" segment and one byte per character
    	// otherwise.
    	String[] segments = v.split("##");
    	int size = 0;
    	for(String str : segments)	{
    		if(str.startsWith("&"))
        	{
	    		size ++;    	
        	}
        	else
        	{
	    		size += str.length();        		
        	}
    	}
    	byte[] byteArray = new byte[size];
    	int byteArrayIndex = 0;
    	for(String str : segments)	{
        	if(str.startsWith("&"))
        	{
        		// Byte.decode accepts decimal, 0x/# hex and leading-0 octal within -128..127, and
        		// throws NumberFormatException otherwise. For example, "AB##&0x10##C" yields 65,
        		// 66, 16, 67.
        		byteArray[byteArrayIndex ++] = Byte.decode(str.substring(1)).byteValue();
        	}
        	else
        	{
        		for(int i = 0; i < str.length(); ++i)
        		{
        			// Each character keeps only its low 8 bits.
        			byteArray[byteArrayIndex ++] = (byte)str.charAt(i);
        		}
        	}    		
    	}

    	return  byteArray;
    }
    
    
    static public boolean isZero(double value)	{
		return M.fabs(value) < doubleEpsilon;
	}
	
	static public boolean isGTZero(double value)	{
		return value >= doubleEpsilon;
	}
	
	static public boolean isGTEqZero(double value)	{
		return value >= -doubleEpsilon;
	}
	
	static public boolean isLTZero(double value)	{
		return value <= -doubleEpsilon;
	}
	
	static public boolean isLTEqZero(double value)	{
		return value <= doubleEpsilon;
	}
	
    static public int randomSign()	{
    	// The remainder 0 maps to -1 and the remainder 1 maps to 1.
    	return (((F.arc4random() % 2) * 2) - 1);
    }

    static public float randomFloat()	{
    	return (F.arc4random()) / 2.1474836E9f;
    }

    static public float randomFloatOpen()	{
    	return (F.arc4random()) / 2.1474836E9f;
    }

    static public float randomSignedFloat()	{
    	// arc4random is never negative (0..2^31), so dividing by 2^30 gives 0..2 before the shift.
    	return (F.arc4random()) / 1.0737418E9f - 1.0f;
    }

    static public float randomFloatSign()	{
    	return (((F.arc4random() % 2) * 2.0f) - 1.0f);
    }
	
    static public double randomDouble()	{
    	// Uses a double divisor, so the scale is exactly 2^31 rather than the float approximation
    	// used above.
    	return (F.arc4random()) / 2.147483648E9;
    }

    static public double randomSignedDouble()	{
    	return (F.arc4random()) / 1.073741824E9 - 1.0;
    }

    static public double randomDoubleSign()	{
    	return (((F.arc4random() % 2) * 2.0) - 1.0);
    }
    	
	
    static public int ensureRange(int value, int min, int max)
    {
    	// Math.max is applied last, so min wins when min > max. For example, ensureRange(5, 10, 0)
    	// returns 10.
    	return Math.max(min, Math.min(max, value));
    }   

    static public float ensureRange(float value, float min, float max)
    {
    	return Math.max(min, Math.min(max, value));
    }
    
    static public int lerpi(int v1, int v2, float t)
    {
    	// t is clamped to 0..1. The result is v2 plus the part of (v1 - v2) weighted by 1 - t, so
    	// t=0 gives v1 and t=1 gives v2.
    	return (int)M.truncf((v1 - v2) * (1.0f - ensureRange(t, 0.0f, 1.0f))) + v2;
    }
    
    static public float normalizedInterval(float t, float t1, float t2)
    {
    	// Clamps t into t1..t2, then maps it to 0..1. For t=15, t1=10, t2=20 the result is 0.5. If
    	// t1 equals t2, the result is 0/0.
    	return (STUtil.ensureRange(t, t1, t2) - t1) / (t2 - t1);
    }
     
    static public float normalizedInverseInterval(float t, float t1, float t2)
    {
    	return (t2 - STUtil.ensureRange(t, t1, t2)) / (t2 - t1);
    }
    
    static public float normalizedLinearSpike(float t, float t1, float t2, float t3, float t4, float t5)
    {
    	// Builds a peak from the midpoint (t1+t2)/2 and the half-width (t2-t1)/2 of the interval,
    	// scales it by (t5-t4)/t3, offsets it by t4, then clamps it to t4..t5.
    	return STUtil.ensureRange((t5 - t4) / t3 * (((t2 - t1) * 0.5f) - M.fabsf(t - ((t1 + t2) * 0.5f))) + t4, t4, t5);
    }
    
    static public float halfSineInterval(float t)
    {
    	return 0.5f - M.cosf(t * M.M_PI)*0.5f;
    }
    
    static public float inverseHalfSineInterval(float t)
    {
    	return 0.5f + M.cosf(t * M.M_PI) * 0.5f;
    }
    
    static public float fullSineInterval(float t)
    {
    	return 0.5f - M.cosf(t * M_PI_M_2) * 0.5f;
    }
    
    static public float inverseFullSineInterval(float t)
    {
    	return 0.5f + M.cosf(t * M_PI_M_2) * 0.5f;
    }

    static public CGRect CGRectLerp(CGRect rect1, CGRect rect2)    {
    	// Treats rect2 as fractions of rect1: the origin moves by rect2.origin times rect1's size,
    	// and the size scales by rect2.size. For example, rect1 (10,10,100,50) with rect2
    	// (0.5,0,0.5,1) gives (60,10,50,50).
    	return CGRect.CGRectMake(
    			rect1.origin.x + rect1.size.width * rect2.origin.x,
    			rect1.origin.y + rect1.size.height * rect2.origin.y,
    			rect1.size.width * rect2.size.width,
                rect1.size.height * rect2.size.height);
    }	
    
    static public int compareValue(double v1, double v2)    {
    	// Differences smaller than doubleEpsilon count as equal and return 0.
    	return M.fabs(v1 - v2) < doubleEpsilon ? 0 : v1 > v2 ? 1 : -1;
    }
    
    static public CGSize setAspect(CGSize size, float aspect, boolean defAspectX)    {
    	// Mutates and returns the same size object. For 200x100 with aspect 1: defAspectX false
    	// grows the short side (200x200), while true shrinks the long side (100x100).
    	if(defAspectX ^ size.width / size.height > aspect)
    	{
    		size.height = size.width / aspect;
    	}
    	else
    	{
    		size.width = size.height * aspect;
    	}
        return size;
    }
        
    static public float normAngle(float angle)    {
    	angle = M.fmodf(angle, M_PI_M_2);
        // One turn is added to values below -M.M_PI and removed from values at or above it,
        // keeping the result in [-M.M_PI, M.M_PI).
        if(angle < -M.M_PI)
        {
            angle += M_PI_M_2;
        }
        else if (angle >= M.M_PI)
        {
            angle -= M_PI_M_2;
        }
        return angle;
    }
    
    static public float normAngleToBase(float angle, float base)    {
    	angle = normAngle(angle);
        base = normAngle(base);
        // Shifts angle by one turn so it lies within M.M_PI of base, which lets callers compare or
        // interpolate without wrapping.
        if(angle >= base + M.M_PI)
        {
        	angle -= M_PI_M_2;
        }
        else if(angle <= base - M.M_PI)
        {
        	angle += M_PI_M_2;
        }
        return angle;
    }    
    
    /**
     * This is one shared instance, so a write to its fields is seen by every user.
     */
    public static CGPoint origo = new CGPoint(0.0f, 0.0f);
    static public CGPoint CGPointMakeNormal(float x, float y)    {
    	CGPoint ret = new CGPoint(x, y);
    	float norm = M.hypotf(x, y);
    	// Divides only when the norm is positive, so (0,0) comes back as (0,0).
    	if(norm > 0.0f)
    	{
    		ret.x /= norm;
    		ret.y /= norm;
    	}
        return ret;
    }    

    static public CGPoint CGPointMakePolar(float r, float a)    {
        return new CGPoint(r * M.cosf(a), r * M.sinf(a));
    }
    
    static public CGRect CGRectOffsetPoint(CGRect rect, CGPoint point)   {
        return new CGRect(rect.origin.x + point.x, rect.origin.y + point.y, rect.size.width, rect.size.height);
    }

    static public FixedPoint FixedPointMake(int x, int y)  {
        return new FixedPoint(x, y);
    }
    
    static public String intToStrWithThousandSpaces(int value){
    	return 
    		  value >= 1000000000 ? String.format(Locale.US, "%d %03d %03d %03d", value / 1000000000, (value / 1000000) % 1000, (value / 1000) % 1000, value % 1000)
    		: value >= 1000000 ? String.format(Locale.US, "%d %03d %03d", value / 1000000, (value / 1000) % 1000, value % 1000)
    		: value >= 10000 ? String.format(Locale.US, "%d %03d", value / 1000, value % 1000)
			: String.format(Locale.US, "%d", value);    		
    }
    
    static public String timeToStr(int value){
    	return 
    		  value >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", value / 3600, (value / 60) % 60, value % 60)
    		: String.format(Locale.US, "%d:%02d", value / 60, value % 60); 
    }
    
    static public String compactNumber(int value)	{
    	
    	// Values above 9999 get one decimal and a k, so 12345 gives "12.3k" and 9999 stays "9999".
    	return value > 9999 ? 
	    		String.format(Locale.US, "%.1fk", value / 1000.0)
				:
	    		String.format(Locale.US, "%d", value);    		
    }    

    static public String intToRomanNumeral(int value) {
      NSMutableString ret = new NSMutableString();
      // Values outside 1..3999 give an empty string.
      if(!inRange(value, 1, 3999))	{
    	  return ret.toString();
      }
      // Greedily subtracts the largest unit that still fits. For example, 1994 becomes M, CM, XC,
      // IV, giving "MCMXCIV".
      for(int i = 0; i < 13; ++i) {
        while(value >= units[i]) {
          ret.append(String.format(Locale.US, "%s", unitStrings[i]));
          value -= units[i];
        }
      }
      return ret.toString();
    }  
    
    static public boolean isOneTimeFlagEnabled(String flagId, boolean setFlag){
		//Check if flag has already been set
    	String flagKey = String.format(Locale.US, "OneTimeFlag-%s", flagId);
		// The flag is stored under "OneTimeFlag-<flagId>". With setFlag true, the result is always
		// true: the first call saves the flag, and later calls find it set.
		boolean wasSet = STUserDataManager.loadBoolean(flagKey, false);
		//If we want to set, and not already set - do so, return true
		if(setFlag && !wasSet) {
			STUserDataManager.save(flagKey, true, true);
			return true;
		}
		//Otherwise return whether it was set already
		return wasSet;
    }
    
    /////////////////////////////////////////////////
	//Sine Table

	public static int sineTablePrecision = 12000;
	public static float[] sinv = new float[sineTablePrecision];
    
    static public void initSineTable()    {
    	for(int i = 0; i < sineTablePrecision; ++i)
    	{
    		// Entry i holds M.sinf of 2π*i/sineTablePrecision, so each step covers 2π/12000.
    		sinv[i] = M.sinf(M_PI_M_2 * i / sineTablePrecision);
    	}
	}	

    static public float sinp(float f)    {
    	// Scales the angle to a table index and takes the remainder. A negative remainder is
    	// shifted up by sineTablePrecision, so an angle scaled to -3000 reads entry 9000.
    	int idx = (int)M.roundf(f / M_PI_M_2 * sineTablePrecision) % sineTablePrecision;
    	if(idx >= 0)
    	{
    		return sinv[idx];
    	}
        return sinv[idx + sineTablePrecision];
    }

    static public float cosp(float f)    {
       	// Uses the same indexing as sinp after adding M.M_PI_2 to the angle.
       	int idx = (int)M.roundf((f + M.M_PI_2) / M_PI_M_2 * sineTablePrecision) % sineTablePrecision;
    	if(idx >= 0)
    	{
    		return sinv[idx];
    	}
        return sinv[idx + sineTablePrecision];
    }    
	/////////////////////////////////////////////////
	//Compression and Decompression
    // Compress the bytes
    public static byte[] compress(byte[] data) throws IOException {
    	Deflater deflater = new Deflater();
    	deflater.setInput(data);
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
    	// finish() must come before the loop so deflate emits all remaining output and finished()
    	// can become true.
    	deflater.finish();
    	byte[] buffer = new byte[1024];
    	while (!deflater.finished()) {
    		int count = deflater.deflate(buffer); // number of compressed bytes written to buffer
    		outputStream.write(buffer, 0, count);
    	}
    	outputStream.close();
    	return outputStream.toByteArray();
    }

    // Decompress the bytes
    public static byte[] decompress(byte[] data) throws IOException, DataFormatException {
    	Inflater inflater = new Inflater();
    	inflater.setInput(data);
    	// The initial size is only a hint; the stream grows as inflated data exceeds it.
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
    	byte[] buffer = new byte[1024];
    	// Input that is truncated or has a preset dictionary leaves inflate returning 0 without
    	// finishing, so that is reported as a format error instead of looping.
    	while (!inflater.finished()) {
    		int count = inflater.inflate(buffer);
    		if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
    			throw new DataFormatException("incomplete compressed data");
    		}
    		outputStream.write(buffer, 0, count);
    	}
    	outputStream.close();
    	return outputStream.toByteArray();
    }    
	
	
	static public int BtoI(boolean v)	{
		return v?1:0;
	}
	
	static public boolean ItoB(int v)	{
		return v != 0;
	}
	
	static public boolean inRange(float value, float min, float max){
		// Both bounds are inclusive.
		return value >= min && value <= max;
	}
	
	static public boolean inRange(int value, int min, int max){
		return value >= min && value <= max;
	}	
	
	
	static public float lerp(float v1, float v2, float t){
		// t is not clamped, so values outside 0..1 extrapolate past v1 or v2.
		return v1 + (v2 - v1) * t;
	}
	
	static public int roundUpToFactor2(int value){
		// Decrementing first keeps exact powers of two unchanged, and the shifts then set every
		// bit below the highest one. For example, 17 becomes 16, then 31, giving 32, while 16
		// stays 16. An input of 0 gives 0.
		--value;
		value |= value >> 1;
        value |= value >> 2;
		value |= value >> 4;
		value |= value >> 8;
		value |= value >> 16;
		return value + 1;	
	}	
}
