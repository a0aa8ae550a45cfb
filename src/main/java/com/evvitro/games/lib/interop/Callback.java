/*
 * A single action with no arguments and no result.
 */
package com.evvitro.games.lib.interop;

public interface Callback {
    void run();
}
