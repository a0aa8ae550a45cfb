/*
 * Thin static wrappers over android.util.Log at debug, info, warn and error levels. The varargs
 * overloads build the message with String.format first, and the Exception overload turns the
 * message and stack trace into one error entry.
 */
package com.elranor.engine.utils;

import android.util.Log;

public class STLog 
{
	public static void d(String message_)
	{
		Log.d("", message_);
	}

	public static void i(String message_)
	{
		Log.i("", message_);
	}

	public static void e(String message_)
	{
		Log.e("", message_);
	}
    
    public static void w(String message_)
    {
        Log.w("", message_);
    }
	
	public static void d(String message_, Object... objs_)
	{
		Log.d("", String.format(message_, objs_));
	}

	public static void i(String message_, Object... objs_)
	{
		Log.i("", String.format(message_, objs_));
	}
    
    public static void w(String message_, Object... objs_)
    {
        Log.w("", String.format(message_, objs_));
    }

	public static void e(String message_, Object... objs_)
	{
		Log.e("", String.format(message_, objs_));
	}
	
	public static void e(Exception ex_)
    {
		// A null message becomes the text "null" through concatenation, and each stack frame then
		// follows on its own line.
		String message = ex_.getMessage()  + "\n";
		
		for (StackTraceElement s : ex_.getStackTrace())
		{
			message += s.toString() + "\n";
		}
		
	    STLog.e(message);
    }
}
