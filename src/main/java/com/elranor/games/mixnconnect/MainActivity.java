/*
 * Configures the engine's host activity for this game: portrait orientation, the GL surface, ad
 * identifiers and delay, and the leaderboard and achievement hooks. Back and Menu presses are
 * posted to the GL thread as a back event. The ad callbacks post their work with runOnGLThread
 * before they change the hint counter, the Game or the level screen. Closing an interstitial
 * grants 2 hints and closing a rewarded video grants 5. Loading either kind marks the hint
 * button's ad as ready.
 */
package com.elranor.games.mixnconnect;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elranor.engine.app.STAppConfig;
import com.elranor.engine.app.STApplicationSurface;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.engine.utils.STLog;
import com.elranor.games.mixnconnect.game.Game;
import com.elranor.games.mixnconnect.game.LevelUIScreen;

public class MainActivity extends STMainActivity {
    private static final boolean FACEBOOK_INTEGRATION = true;
    public static final boolean RESET_DATA_ON_START = false;

    /**
     * TEST_ADS picks test or live values for all three ad identifiers when the class loads.
     */
    private final static String adColonyAppId = STAppConfig.TEST_ADS ? "YOUR_ADCOLONY_TEST_APP_ID" : "YOUR_ADCOLONY_APP_ID";
    private final static String adColonyZoneId = STAppConfig.TEST_ADS ? "YOUR_ADCOLONY_TEST_ZONE_ID" : "YOUR_ADCOLONY_ZONE_ID";

    private final static String AD_UNIT_ID_inter = STAppConfig.TEST_ADS ? "ca-app-pub-3940256099942544/1033173712" : "YOUR_AD_UNIT_ID";

    /**
     * Five minutes, in seconds.
     */
    private final static float adDelay = 5 * 60;

    public static MainActivity getInstance() {
        return (MainActivity) MainActivity.instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public STApplicationSurface createApplicationSurface() {
        return new ApplicationSurface(getApplicationContext());
    }

    @Override
    public String getAppURL() {
        return "http://www.studio.example";
    }

    @Override
    public boolean isFacebookIntegrationOn() {
        return FACEBOOK_INTEGRATION;
    }

    @Override
    public void setOrientation() {
        // Fixed portrait is requested first and then replaced by sensor portrait, which allows
        // upright and upside-down portrait; the second call is the one that holds.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void pushScoreLeaderboard() {
        // Nothing is submitted for a level of 0 or when no player is signed in.
        if (isSignedIn() && STUserDataManager.UserExperienceLevel.value > 0) {
            submitLeaderboard(R.string.leaderboard_level_solved, STUserDataManager.UserExperienceLevel.value);
        }
    }

    @Override
    public void checkAllAchievement(boolean force) {
        if (isSignedIn()) {
            Achievements.checkAll(force);
        }
    }

    @Override
    public void onBackPressed() {
        // The back event is queued onto the GL view's thread, so the UI manager is driven from the
        // rendering thread rather than the UI thread.
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                STUIManager.sendEventBack();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the Menu key, so the base class never sees it; all other keys
        // fall through to super.
        if ( keyCode == KeyEvent.KEYCODE_MENU ) {
            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    STUIManager.sendEventBack();
                }
            });
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public String getADUnitID() {
        return AD_UNIT_ID_inter;
    }

    @Override
    public void onAdClosedEvent() {
        STLog.e("***Ad Closed");
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The two hints are granted even when Game.instance is null, because the increase
                // sits outside the null check.
                User.hints.increase(2, true);
                if (Game.instance != null) {
                    Game.instance.resume();
                    // onAdHold is cleared here, but the level UI is shown again only when inGame
                    // is also true; the rewarded-video handler shows it without that check.
                    if (Game.instance.onAdHold) {
                        Game.instance.onAdHold = false;
                        if (Game.instance.inGame) {
                            Game.instance.uiScreen.show();
                        }
                    }
                    // The highlight and unlock run whether or not the game was on ad hold.
                    Game.getInstance().uiScreen.highlightNewHint();
                    Game.getInstance().uiScreen.hintButton.unlock();
                }
            }
        });
    }

    @Override
    public void onAdLoadedEvent() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A null screen means no "LevelUI" screen is registered, and the event is dropped.
                LevelUIScreen liveUIScreen = (LevelUIScreen)STUIManager.getScreen("LevelUI");
                if (liveUIScreen != null) {
                    // The flag changes only on its first switch from false. The button is shown at
                    // once only when the level UI is hidden and not busy.
                    if (!liveUIScreen.hintButton.addIsReady) {
                        liveUIScreen.hintButton.addIsReady = true;
                        if (liveUIScreen.isHidden() && !liveUIScreen.busy) {
                            liveUIScreen.hintButton.show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRewardedVideoAdClosedEvent() {
        STLog.e("***Rewarded Video Ad Closed");
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Five hints, compared with two for closing an interstitial.
                User.hints.increase(5, true);
                if (Game.instance != null) {
                    Game.instance.resume();
                    if (Game.instance.onAdHold) {
                        Game.instance.onAdHold = false;
                        Game.instance.uiScreen.show();
                    }
                    Game.getInstance().uiScreen.highlightNewHint();
                    Game.getInstance().uiScreen.hintButton.unlock();
                }
            }
        });
    }

    @Override
    public void onRewardedVideoAdLoadedEvent() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same readiness logic as onAdLoadedEvent. Both handlers share the one
                // addIsReady flag, so whichever ad loads first is the one that shows the button.
                LevelUIScreen liveUIScreen = (LevelUIScreen)STUIManager.getScreen("LevelUI");
                if (liveUIScreen != null) {
                    if (!liveUIScreen.hintButton.addIsReady) {
                        liveUIScreen.hintButton.addIsReady = true;
                        if (liveUIScreen.isHidden() && !liveUIScreen.busy) {
                            liveUIScreen.hintButton.show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public String getAdColonyAppId() {
        return adColonyAppId;
    }

    @Override
    public String getAdColonyZoneId() {
        return adColonyZoneId;
    }

    @Override
    public float getAdDelay() {
        return adDelay;
    }
}
