/*
 * Static logging front end over Android Log, with every line tagged "SNT". Messages collect in a
 * shared buffer and are written only when a call asks to print and forced appending is off. The
 * written line is indent + header + buffer, with the replace rules run over it. Whether anything
 * is written depends on the LOG_ENABLED entry of a flag table in which each flag is a stack of
 * ints, and the same table gates the timing in Delta. Methods return the one D instance so calls
 * chain, and dialog helpers show errors on screen in dev mode.
 */
package com.elranor.engine.debug;

import android.util.Log;

import com.elranor.engine.app.STAppConfig;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.core.M;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class D {
    public static final String LOG_ENABLED = "log-enabled";
    public static final String DELTA_ENABLED = "delta-enabled";
    public static final String NSDATA_TRACE_ENABLED = "nsdata-enabled";
    /**
     * Each value is a stack with its top at index 0. Once a list exists it never becomes empty,
     * because setFlagOff refills it and popFlag keeps the last entry. A flag with no entry counts
     * as off, LOG_ENABLED included.
     */
    public static Map<String, List<Integer>> flags = new HashMap<String, List<Integer>>();
    /**
     * Shared timer; it records only while both LOG_ENABLED and DELTA_ENABLED are on.
     */
    public static final Delta delta = new Delta();
    /**
     * While true, print requests only add to buffer, and nothing is written or cleared.
     */
    public static boolean forceAppend = false;
    /**
     * Pending text, emptied after each print request whether or not logging is on, so text dropped
     * while logging is off is lost.
     */
    public static String buffer = "";
    /**
     * Returned by the chaining methods so calls can be strung together, as in D.h("x").d("y").
     */
    private static final D instance = new D();
    public static List<String> outputs = new ArrayList<String>();
    public static boolean toOutput = false;

    /**
     * Looks only at the top of the stack; a value above zero means on.
     */
    public static boolean isFlagOn(String flag) {
        return flags.containsKey(flag) && flags.get(flag).get(0) > 0;
    }

    public static int getFlag(String flag) {
        if (flags.containsKey(flag)) {
            return flags.get(flag).get(0);
        } else {
            return 0;
        }
    }

    /**
     * Pushes 1 without clearing, exactly as pushFlagAndOn does, so a later popFlag can bring back
     * an earlier 0.
     */
    public static void setFlagOn(String flag) {
        if (!flags.containsKey(flag)) {
            flags.put(flag, new ArrayList<Integer>());
        }
        flags.get(flag).add(0, 1);
    }

    /**
     * Unlike setFlagOn, drops the whole stack, leaving a single 0 that popFlag cannot remove.
     */
    public static void setFlagOff(String flag) {
        if (!flags.containsKey(flag)) {
            flags.put(flag, new ArrayList<Integer>());
        }
        flags.get(flag).clear();
        flags.get(flag).add(0, 0);
    }

    public static void pushFlagAndOn(String flag) {
        if (!flags.containsKey(flag)) {
            flags.put(flag, new ArrayList<Integer>());
        }
        flags.get(flag).add(0, 1);
    }

    public static void pushFlagAndOff(String flag) {
        if (!flags.containsKey(flag)) {
            flags.put(flag, new ArrayList<Integer>());
        }
        flags.get(flag).add(0, 0);
    }

    public static void pushFlag(String flag, int value) {
        if (!flags.containsKey(flag)) {
            flags.put(flag, new ArrayList<Integer>());
        }
        flags.get(flag).add(0, value);
    }

    /**
     * Never removes the last entry, so popping more often than pushing leaves the bottom value in
     * place; unknown flags are ignored.
     */
    public static void popFlag(String flag) {
        if (flags.containsKey(flag) && flags.get(flag).size() > 1) {
            flags.get(flag).remove(0);
        }
    }

    public static void off() {
        D.setFlagOff(LOG_ENABLED);
    }

    public static void on() {
        D.setFlagOn(LOG_ENABLED);
    }

    /**
     * pushOff and popState together silence a section and restore the previous state: stack [1]
     * becomes [0,1], then [1] again.
     */
    public static D pushOff() {
        D.pushFlagAndOff(LOG_ENABLED);
        return instance;
    }

    public static D pushOn() {
        D.pushFlagAndOn(LOG_ENABLED);
        return instance;
    }

    public static D popState() {
        D.popFlag(LOG_ENABLED);
        return instance;
    }
    
    public static void d(String str) {
        D.d(true, str);
    }
    
    public static void i(String str) {
        D.i(true, str);
    }
    
    public static void e(String str) {
        D.e(true, str);
    }
    
    public static void w(String str) {
        D.w(true, str);
    }

    public static ArrayList<String[]> replaceRules = new ArrayList<String[]>();

    /**
     * Rules run in the order added, each a regex replaceAll over the whole line, so a later rule
     * sees the output of earlier ones.
     */
    public static String applyReplaceRules(String text){
        for(String[] rule: replaceRules){
            text = text.replaceAll(rule[0], rule[1]);
        }
        return text;
    }

    public static void clearReplaceRules(){
        replaceRules.clear();
    }

    public static void addReplaceRule(String pattern, String replacement){
        replaceRules.add(new String[]{pattern, replacement});
    }

    public static void setReplaceRule(String pattern, String replacement){
        clearReplaceRules();
        replaceRules.add(new String[]{pattern, replacement});
    }

    private static String indent = "";
    private static int indentLevel = 0;

    /**
     * Indent is three spaces per level, so level 2 gives six spaces; the string is rebuilt on each
     * change.
     */
    public static void setIndent(int level){
        indentLevel = M.MAX(0, level);
        indent = "";
        for (int i = 0; i < indentLevel * 3; i++) {
            indent += " ";
        }
    }

    public static D indentRight(){
        setIndent(indentLevel + 1);
        return instance;
    }
    
    public static D indentLeft(){
        setIndent(indentLevel - 1);
        return instance;
    }
    
    /**
     * Also resets the delimiter, so later messages join the buffer with nothing between them.
     */
    public static D dontForceAppend(){
        forceAppend = false;
        appendDelimiter = "";
        return instance;
    }
    
    /**
     * With an empty message this only flushes the buffer, and only when print is true.
     */
    public static D e(boolean print, boolean doPrint){
        e(print, doPrint, "");
        return instance;
    }

    private static String logHeader = "";
    private static boolean headerOnce = false;
    public static String appendDelimiter = "";

    public static D h(String header){
        return h(header, true);
    }
    
    /**
     * With once true, the header is dropped after the next print request; otherwise it stays on
     * every line until h() clears it.
     */
    public static D h(String header, boolean once){
        logHeader = header + ": ";
        headerOnce = once;
        return instance;
    }

    public static D h(){
        headerOnce = false;
        logHeader = "";
        return instance;
    }

    public static D h(String format, Object... args){
        return h(String.format(Locale.US, format, args));
    }

    /**
     * Every call appends delimiter and message; a print request then writes the line and empties
     * the buffer. Example: forceAppend(", "), d("a"), d("b"), dontForceAppend(), d("c") writes ",
     * a, bc", since the delimiter precedes each piece and is gone by the time of "c".
     */
    public static D d(boolean doPrint, String message) {
        buffer += appendDelimiter + message;
        if (doPrint && !forceAppend) {
            if (isFlagOn(LOG_ENABLED)) {
                Log.d("SNT", applyReplaceRules(indent + logHeader + buffer));
            }
            buffer = "";
            if(headerOnce){
                logHeader = "";
            }
        }

        return instance;
    }

    public static D i(boolean doPrint, String message) {
        buffer += appendDelimiter + message;
        if (doPrint && !forceAppend) {
            if (isFlagOn(LOG_ENABLED)) {
                Log.i("SNT", applyReplaceRules(indent + logHeader + buffer));
            }
            buffer = "";
            if(headerOnce){
                logHeader = "";
            }
        }
        return instance;
    }

    /**
     * Same buffering as d, at error level, and still gated by LOG_ENABLED, unlike error().
     */
    public static D e(boolean doPrint, String message) {
        buffer += appendDelimiter + message;
        if (doPrint && !forceAppend) {
            if (isFlagOn(LOG_ENABLED)) {
                Log.e("SNT", applyReplaceRules(indent + logHeader + buffer));
            }
            buffer = "";
            if(headerOnce){
                logHeader = "";
            }
        }
        return instance;
    }

    /**
     * Writes straight to the log, skipping the LOG_ENABLED check, the buffer, indent and header;
     * only the replace rules apply.
     */
    public static D error(String message) {
        Log.e("SNT", applyReplaceRules(message));
        return instance;
    }
    
    public static D w(boolean doPrint, String message) {
        buffer += appendDelimiter + message;
        if (doPrint && !forceAppend) {
            if (isFlagOn(LOG_ENABLED)) {
                Log.w("SNT", applyReplaceRules(indent + logHeader + buffer));
            }
            buffer = "";
            if(headerOnce){
                logHeader = "";
            }
        }
        return instance;
    }
    
    /**
     * A false expression skips the call entirely, so nothing is added to the buffer.
     */
    public static D e(boolean expression, boolean doPrint, String message) {
        if (expression) {
            e(doPrint, message);
        }
        return instance;
    }
    
    /**
     * Uses the named flag's state as the condition for an error-level line.
     */
    public static D ef(String flag, boolean doPrint){
        return e(isFlagOn(flag), doPrint, "");
    }

    public static D ef(String flag, boolean doPrint, String message){
        return e(isFlagOn(flag), doPrint, message);
    }

    public static D ef(String flag, boolean doPrint, String format, Object... args){
        return e(isFlagOn(flag), doPrint, format, args);
    }

    /**
     * Formatting uses Locale.US, so number formatting does not depend on the device locale.
     */
    public static D d(String format, Object... args) {
        D.d(true, String.format(Locale.US, format, args));
        return instance;
    }
    
    public static D i(String format, Object... args) {
        D.i(true, String.format(Locale.US, format, args));
        return instance;
    }
    
    public static D w(String format, Object... args) {
        D.w(true, String.format(Locale.US, format, args));
        return instance;
    }
    
    public static D e(String format, Object... args) {
        D.e(true, String.format(Locale.US, format, args));
        return instance;
    }

    public static D error(String format, Object... args) {
        D.error(String.format(Locale.US, format, args));
        return instance;
    }

    /**
     * Resolves to e(String, Exception), so the format text is used as plain info, not formatted.
     */
    public static D error(String format, Exception e) {
        D.e(format, e);
        return instance;
    }
    
    public static D d(boolean doPrint, String format, Object... args) {
        D.d(doPrint, String.format(Locale.US, format, args));
        return instance;
    }
    
    public static D i(boolean doPrint, String format, Object... args) {
        D.i(doPrint, String.format(Locale.US, format, args));
        return instance;
    }
    
    public static D w(boolean doPrint, String format, Object... args) {
        D.w(doPrint, String.format(Locale.US, format, args));
        return instance;
    }
    
    public static D e(boolean doPrint, String format, Object... args) {
        D.e(doPrint, String.format(Locale.US, format, args));
        return instance;
    }
    
    public static D e(boolean expression, boolean doPrint, String format, Object... args) {
        if (expression) {
            D.e(doPrint, String.format(Locale.US, format, args));
        }
        return instance;
    }
    
    /**
     * Goes through error(), so exceptions are logged even while LOG_ENABLED is off; the message
     * and each stack frame take a line each.
     */
    public static D e(Exception e) {
        String msg = "Unexpected Exception........................................\n";
        msg += e.getMessage() + "\n";
        StackTraceElement[] arr = e.getStackTrace();
        for (StackTraceElement el : arr) {
            msg += el.toString() + "\n";
        }
        D.error(msg);
        return instance;
    }
    
    /**
     * Builds the text only; the caller decides where it goes.
     */
    public static String printException(String info, Exception e) {
        String msg = "Unexpected Exception........................................\n" + info + "\n";
        msg += e.getMessage() + "\n";
        StackTraceElement[] arr = e.getStackTrace();
        for (StackTraceElement el : arr) {
            msg += el.toString() + "\n";
        }
        return msg;
    }
    
    public static D e(String info, Exception e) {
        String msg = D.printException(info, e);
        D.error(msg);
        return instance;
    }
    
    public static D error(Exception e) {
        return e(e);
    }

    /**
     * Example: message "bad" with one frame com.evvitro.games.x.Y.f(Y.java:3) gives
     * "ERROR:##bad##STACK:##...x.Y.f(Y.java:3)" as a single line.
     */
    public static String exceptionToString(Exception e){
        String result = "";
    
        result += e.getMessage();
    
        StackTraceElement[] arr = e.getStackTrace();
        String stack = "";
        for(StackTraceElement element: arr){
            // Keeps only frames from the com.evvitro.games package, shortened; "##" separates
            // parts in place of line breaks.
            if(element.toString().contains("com.evvitro.games.")){
                stack += "##" + element.toString().replace("com.evvitro.games.", "...");
            }
        }
    
        result = "ERROR:##" + result;
        result += "##STACK:" + stack;
        return result;
    }

    /**
     * The dialog appears only in dev mode, while the log entry through e(e) is written in every
     * mode.
     */
    public static D fatal(Exception e){
        if (STAppConfig.DEV_MODE) {
            STMainActivity.showSimpleDialog(exceptionToString(e));
        }
        return e(e);
    }

    /**
     * Dev mode only; nothing is logged.
     */
    public static D fatal(String message){
        if (STAppConfig.DEV_MODE) {
            STMainActivity.showSimpleDialog(message);
        }
        return instance;
    }

    public static D fatalOnce(String id, String message) {
        if (STAppConfig.DEV_MODE) {
            STMainActivity.showSimpleDialog(message);
        }
        return instance;
    }

    public static D fatal(Exception e, String message){
        if (STAppConfig.DEV_MODE) {
            STMainActivity.showSimpleDialog(exceptionToString(e));
        }
        return e(e);
    }

    /**
     * Unlike e(Exception), this goes through e(String), so it is buffered and silenced when
     * LOG_ENABLED is off.
     */
    public static D e(StackTraceElement[] stackTraceElements) {
        String stack = "";
        for(StackTraceElement element: stackTraceElements){
            stack += element.toString() + "\n";
        }
        e(stack);
        return instance;
    }

    public static void forceAppend(){
        forceAppend = true;
    }

    /**
     * Every later message is prefixed with the delimiter, the first one included.
     */
    public static void forceAppend(String delimiter){
        appendDelimiter = delimiter;
        forceAppend = true;
    }

    /**
     * Call this function to return to default state
     */
    public static void reset(){
        // on() pushes onto the log flag stack rather than replacing it; indent and header are left
        // as they are.
        D.on();
        clearReplaceRules();
        dontForceAppend();
    }

    public static D resetIndent(){
        setIndent(0);
        return instance;
    }

    /**
     * Shows the dialog in every mode and writes nothing to the log.
     */
    public static void display(Exception e){
        String res = "";
        res += e.getMessage() + "\n";
        StackTraceElement[] arr = e.getStackTrace();
        for(StackTraceElement el: arr){
            res += el.toString() + "\n";
        }
        STMainActivity.showSimpleDialog(res);
    }
}
