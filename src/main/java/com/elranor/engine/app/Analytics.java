/*
 * Declares an analytics class with no fields or methods.
 */
package com.elranor.engine.app;

public class Analytics {
}
