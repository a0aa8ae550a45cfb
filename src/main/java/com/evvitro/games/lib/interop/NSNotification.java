/*
 * Carries a userInfo dictionary created empty for each notification.
 */
package com.evvitro.games.lib.interop;

@SuppressWarnings("unused")
public class NSNotification {

	public NSDictionary<String, Object> userInfo = new NSDictionary<String, Object>();
	
	public NSNotification() {
		
	}
}
