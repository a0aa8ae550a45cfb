/*
 * Declares an empty public class with no fields or methods.
 */
package com.evvitro.games.lib.uiutil;

public class UISwipeTouch {}
