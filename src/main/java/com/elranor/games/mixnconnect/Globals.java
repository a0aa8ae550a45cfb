/*
 * Declares an empty class with no members.
 */
package com.elranor.games.mixnconnect;

public class Globals {
}
