/*
 * Declares an empty public class with no fields or methods.
 */
package com.elranor.engine.core;

public class STHelpers {
}
