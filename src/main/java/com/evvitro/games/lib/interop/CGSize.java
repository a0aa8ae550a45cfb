/*
 * Float size type; all its members come from FloatSize.
 */
package com.evvitro.games.lib.interop;

import com.evvitro.games.lib.util.FloatSize;

public class CGSize extends FloatSize {
}
