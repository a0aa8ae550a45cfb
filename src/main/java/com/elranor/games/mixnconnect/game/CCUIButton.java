/*
 * Empty interface that declares no members; implementing it adds only a type.
 */
package com.elranor.games.mixnconnect.game;

public interface CCUIButton {
}
