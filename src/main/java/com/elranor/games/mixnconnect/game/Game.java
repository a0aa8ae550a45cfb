/*
 * Game is the single shared game object behind the main loop: it holds the background, the game
 * board, the list of epics and the menu camera, and it runs the per-frame update and draw. The
 * constructor sets the screen-to-physics scale factors and picks a level-definition version.
 * reloadResources loads textures, builds the shared particle emitters once, and then either starts
 * sign-in or builds the menus. initMenuScreens creates the menu screens and their buttons exactly
 * once, and the sign-in callbacks lock or unlock those buttons. The purchase handlers and
 * updateKeyValueStoreItems merge the no-ads flag and level completion between local user data and
 * the key-value store, and rebuild the level menus when the remote side adds progress.
 */
package com.elranor.games.mixnconnect.game;

import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.elranor.engine.app.STAppConfig;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.core.BooleanRef;
import com.elranor.engine.core.G;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STMatrix4;
import com.elranor.engine.debug.D;
import com.elranor.engine.geometry.STCircle;
import com.elranor.engine.graphics.STMesh;
import com.elranor.engine.graphics.STOrthoCamera;
import com.elranor.engine.particle.STParticle;
import com.elranor.engine.particle.STParticleEmitter;
import com.elranor.engine.particle.STParticleEmitterController;
import com.elranor.engine.particle.STParticleManager;
import com.elranor.engine.particle.STPrecomputedParticleHive;
import com.elranor.engine.ui.STMenuScreen;
import com.elranor.engine.ui.STTouchAble;
import com.elranor.engine.ui.STUIElement;
import com.elranor.engine.ui.STUIElementEvents;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.ui.STUITouch;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.engine.utils.STScreenUtil;
import com.elranor.games.mixnconnect.Achievements;
import com.elranor.games.mixnconnect.Application;
import com.elranor.games.mixnconnect.BaseButtonTouchEventAction;
import com.elranor.games.mixnconnect.Config;
import com.elranor.games.mixnconnect.MainActivity;
import com.elranor.games.mixnconnect.SoundManager;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.level.ColorBridge;
import com.elranor.games.mixnconnect.level.ColorManagerV1;
import com.elranor.games.mixnconnect.level.ColorManagerV2;
import com.elranor.games.mixnconnect.level.ColorMixer;
import com.elranor.games.mixnconnect.level.ColorPath;
import com.elranor.games.mixnconnect.level.ColorSource;
import com.elranor.games.mixnconnect.level.GameBoard;
import com.elranor.games.mixnconnect.level.HintPath;
import com.elranor.games.mixnconnect.level.StarSlot;
import com.evvitro.games.lib.interop.NSArray;
import com.evvitro.games.lib.interop.NSDictionary;
import com.evvitro.games.lib.interop.NSNotification;
import com.evvitro.games.lib.interop.NSNumber;
import com.evvitro.games.lib.interop.NSUbiquitousKeyValueStore;
import com.evvitro.games.lib.texture.Frame;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Both getInstance and game return the instance field, which the constructor sets. Static
 * callbacks such as showUIScreen reach the board and screens through that field.
 */
public class Game {
    public static Game instance;
    /**
     * Stays empty unless User.levelDefVersion ends up as 1 or 2 in the constructor.
     */
    public static String defVersion = "";
    public Background background;
    public GameBoard board;
    public long timePlayed = 0;
    public STOrthoCamera orthoCamera = null;
    public boolean paused = false;
    public boolean inGame = false;
    public List<Epic> epics = new ArrayList<Epic>();
    STMatrix4 tmp = STMatrix4.createIdentity();
    /**
     * The physics scale is fixed at 0.01. The other three factors are recomputed from the screen
     * width in the constructor and again in onSurfaceChanged, so their initial values only matter
     * before a Game exists.
     */
    public static float physicsWorldScale = 0.01f;
    public static float physicsToScreenScale = 1.0f / 0.01f;
    public static float screenToPhysicsScale = 0.01f / 1.0f;
    public static float screenScale = 1.0f;
    /**
     * These emitters and particles are static and built only once, in reloadResources. Later calls
     * and later Game instances reuse them.
     */
    public static STParticleEmitter colorFlowEmitter;
    public static STParticleEmitterController colorFlowEmitterController;
    public static STParticle colorParticle;

    public static STParticleEmitter epicRingEmitter;
    public static STParticleEmitter packRingEmitter;
    public static STParticleEmitter ringEmitter;

    public static STParticle epicRingParticle;
    public static STParticle packRingParticle;
    public static STParticle ringParticle;

    public static Game getInstance() {
        return instance;
    }
    public static Game game() {
        return instance;
    }

    public Game() {
        // With a width ratio of 1.5, physicsToScreenScale becomes 1.5 / 0.01 = 150 and
        // screenToPhysicsScale becomes 0.01 / 1.5 ≈ 0.0067. The two factors are always reciprocals
        // of each other.
        screenScale = G.screenWidth/G.designedWidth;
        physicsToScreenScale = screenScale/physicsWorldScale;
        screenToPhysicsScale = physicsWorldScale/screenScale;
        orthoCamera = new STOrthoCamera("MenuCamera", G.screenWidth, G.screenHeight);
        // The translation is multiplied by zero, so the view matrix is left as identity.
        orthoCamera.getViewMatrix().idt().translate(0, screenScale*0, 0);
        inGame = false;

        instance = this;

        // A value of 0 means no version has been chosen yet. Users with an experience level below
        // 2 get version 2; everyone else gets version 1. Once set, the choice is not revisited on
        // later runs.
        if(User.levelDefVersion.value == 0) {
            if(STUserDataManager.UserExperienceLevel.value < 2) {
                User.levelDefVersion.set(2, true);
            } else {
                User.levelDefVersion.set(1, true);
            }
        }
        if(User.levelDefVersion.value == 1) {
            defVersion = "1";
        }
        if(User.levelDefVersion.value == 2) {
            defVersion = "2";
        }
        // Only two epics are created, numbered 1 and 2. The startup logic in update reads
        // epics.get(0), so this list must not be empty.
        Epic epic1 = new Epic(1);
        Epic epic2 = new Epic(2);
        epics.add(epic1);
        epics.add(epic2);

        // The board receives this Game before initMenuScreens hands the same board to the level UI
        // screen.
        background = new Background();
        board = new GameBoard(this);
        inGame = false;

        // These calls are made only for their side effect of creating both colour-manager
        // singletons up front.
        ColorManagerV1.getInstance();
        ColorManagerV2.getInstance();
    }
    
    /**
     * Reloads each component's textures, then builds any particle objects that are still missing.
     * Because the particles are guarded by null checks, their textures are loaded only the first
     * time; later calls do not refresh them.
     */
    public void reloadResources() {
        CommonResources.reloadResources();
        Background.reloadResources();
        GameBoard.reloadResources();
        ColorSource.reloadResources();
        ColorMixer.reloadResources();
        ColorPath.reloadResources();
        ColorBridge.reloadResources();
        StarSlot.reloadResources();
        HintPath.reloadResources();

        // The four particle meshes reuse frames from already-loaded resources, so the resource
        // reloads above must run first.
        if(colorParticle == null) {
            Frame colorPathEndFrame = ColorPath.endModel.frame;
            colorParticle = new STParticle(new STMesh(colorPathEndFrame));
            colorParticle.textureRef.value = colorPathEndFrame.textureImage.load();

            Frame ringFrame = ColorSource.ring[0].frame;
            ringParticle = new STParticle(new STMesh(ringFrame));
            ringParticle.textureRef.value = ringFrame.textureImage.load();

            Frame packRingFrame = CommonResources.packCompleteIcon.frame;
            packRingParticle = new STParticle(new STMesh(packRingFrame));
            packRingParticle.textureRef.value = packRingFrame.textureImage.load();

            Frame epicRingFrame = CommonResources.epicCompleteIcon.frame;
            epicRingParticle = new STParticle(new STMesh(epicRingFrame));
            epicRingParticle.textureRef.value = epicRingFrame.textureImage.load();
        }

        // The colour-flow emitter is fed from 50 points on the edge of a circle of radius
        // 20*G.dwr. It uses colorParticle, so it must be built after the particle block above.
        if(colorFlowEmitter == null) {
            colorFlowEmitter = new STParticleEmitter("ColorFlowEmitter", 15);
            colorFlowEmitter.particleHive = STPrecomputedParticleHive.createFromShapeEdge(new STCircle(20*G.dwr), 50);
            colorFlowEmitter.init(colorParticle);
            colorFlowEmitter.globalTint.set(STColor.white);
            colorFlowEmitter.particleScale = screenScale*0.75f;
            colorFlowEmitter.particleLife = 2;
            colorFlowEmitter.growFor = 0.5f;
            colorFlowEmitter.goneFrom = 1.5f;
            // Unlike the three ring emitters, this one is registered with draw phase None rather
            // than PostDraw.
            STParticleManager.registerParticleEmitter(colorFlowEmitter, STParticleManager.EmitterDrawPhase.None);
            colorFlowEmitterController = new STParticleEmitterController("ColorFlowEffect", colorFlowEmitter, 10, -1);
            // The controller is stopped as soon as it is created, so the flow effect stays idle
            // until something starts it.
            colorFlowEmitterController.stop();
            STParticleManager.registerParticleEffect(colorFlowEmitterController, false);

            // The ring, pack-ring and epic-ring emitters share the same life (0.5) and fade
            // settings. They differ only in particle, start scale and growth, and all three draw
            // in the post-draw phase, above the board.
            ringEmitter = new STParticleEmitter("RingEmitter", 15);
            ringEmitter.init(ringParticle);
            ringEmitter.globalTint.set(STColor.white);
            ringEmitter.particleScale = screenScale*1.1f;
            ringEmitter.particleLife = 0.5f;
            ringEmitter.fadeFrom = 0.5f;
            ringEmitter.grow = screenScale*1.0f;
            STParticleManager.registerParticleEmitter(ringEmitter, STParticleManager.EmitterDrawPhase.PostDraw);

            packRingEmitter = new STParticleEmitter("packRingEmitter", 15);
            packRingEmitter.init(packRingParticle);
            packRingEmitter.globalTint.set(STColor.white);
            packRingEmitter.particleScale = screenScale*1.0f;
            packRingEmitter.particleLife = 0.5f;
            packRingEmitter.fadeFrom = 0.5f;
            packRingEmitter.grow = screenScale*0.75f;
            STParticleManager.registerParticleEmitter(packRingEmitter, STParticleManager.EmitterDrawPhase.PostDraw);

            epicRingEmitter = new STParticleEmitter("epicRingEmitter", 15);
            epicRingEmitter.init(epicRingParticle);
            epicRingEmitter.globalTint.set(STColor.white);
            epicRingEmitter.particleScale = screenScale*1.0f;
            epicRingEmitter.particleLife = 0.5f;
            epicRingEmitter.fadeFrom = 0.5f;
            epicRingEmitter.grow = screenScale*0.75f;
            STParticleManager.registerParticleEmitter(epicRingEmitter, STParticleManager.EmitterDrawPhase.PostDraw);
        }
        
        // With auto sign-in, the menus are not built here. initMenuScreens is called from
        // whichever of onSignInSucceeded or onSignInFailed then runs.
        if(STUserDataManager.autoSignIn.value) { // first check if signin should be triggered
            MainActivity.instance.runOnUiThread(new Runnable() { public void run() {
                MainActivity.instance.signIn(false, true);
            } });
        } else { // else initialize menuscreens and start game
            initMenuScreens();
        }
    }
    
    /**
     * Keeps the camera and the scale factors in step with the new surface size, using the same
     * formulas as the constructor. The board is resized only if it exists.
     */
    public void onSurfaceChanged(int width, int height) {
        background.surfaceChanged(width, height);
        orthoCamera.setSize(width, height);
        screenScale = G.screenWidth/G.designedWidth;
        physicsToScreenScale = screenScale/physicsWorldScale;
        screenToPhysicsScale = physicsWorldScale/screenScale;

        if(board != null){
            board.surfaceChanged(width, height);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Draw order gives the layering: background first, then particles in the pre-draw phase, then
     * the board, then post-draw particles such as the rings, and finally the UI on top.
     */
    public void draw() {
        background.draw();

        // The texture effect must get the camera's projection and view matrices before any board
        // or particle drawing that relies on them.
        G.textureEffect.prepareDraw();
        G.textureEffect.setProjectionSpace(orthoCamera.getProjectionMatrix());
        G.textureEffect.setViewSpace(orthoCamera.getViewMatrix());

        STParticleManager.preDraw();

        // The board is drawn only while a level is running. In the menus, only the background,
        // particles and UI appear.
        if(inGame && board != null) {
            board.draw();
        }

        STParticleManager.postDraw();
        STUIManager.getInstance().drawPrepared();

    }

    /**
     * elapsed grows only while the game is not paused. started makes the startup routing below run
     * a single time.
     */
    public float elapsed = 0;
    public boolean started = false;
    /**
     * While paused, nothing advances: the elapsed time, background, achievements, board and
     * particles all hold still. draw keeps running regardless.
     */
    public void update(float dt) {
        if(!paused) {
            elapsed += dt;

            // uiScreen is assigned at the end of initMenuScreens, so this startup routing waits
            // until the menus exist. It relies on the screens "LevelMenu-01-01", "PackMenu-01" and
            // "EpicMenu" being registered.
            if(started == false && uiScreen != null) {
                // A new player who has not finished the first level is sent straight into it. The
                // player bypasses the menus, and the level's button is marked as selected first.
                if(!epics.get(0).packs.get(0).levels.get(0).complete) {
                    ((LevelMenuScreen)STUIManager.getScreen("LevelMenu-01-01")).selectedButton = (CCButton) ((LevelMenuScreen)STUIManager.getScreen("LevelMenu-01-01")).getElement("LevelButton-01");
                    startGame(((LevelButton)((LevelMenuScreen)STUIManager.getScreen("LevelMenu-01-01")).selectedButton).level);
                } else {
                    // Otherwise the deepest unfinished menu is shown. If the first pack is
                    // unfinished, its level menu opens. If the first epic is unfinished, its pack
                    // menu opens. If both are complete, the epic menu opens.
                    if(!epics.get(0).packs.get(0).complete) {
                        STUIManager.getScreen("LevelMenu-01-01").show();
                    } else {
                        if(!epics.get(0).complete) {
                            STUIManager.getScreen("PackMenu-01").show();
                        } else {
                            STUIManager.getScreen("EpicMenu").show();
                        }
                    } 
                }
                started = true;
            }

            background.update(dt);
            Achievements.update(dt);

            // The board advances only during a level, which matches the condition draw uses.
            if(inGame) {
                board.update(dt);
            }

            STParticleManager.update(dt);
        }
    }
    
    /**
     * Does nothing if there is no board.
     */
    public void resetLevel() {
        if(board != null) {
            board.reset();
        }
    }

    /**
     * These screens and the shared lock/unlock event handler are all created by initMenuScreens.
     * Until it runs, they stay null.
     */
    public LevelUIScreen uiScreen;
    public STMenuScreen mainMenu;
    public EpicMenuScreen epicMenu;
    public MenuLevelIndicator mli;
    public STUIElementEvents standardUIEvent;
    
    /**
     * Builds the epic menu, the main menu with its buttons, the level indicator, and finally the
     * level UI screen.
     */
    public void initMenuScreens() {
        // mainMenu being set means the menus are already built. This guard matters because each
        // sign-in and sign-out callback calls this method again.
        if(mainMenu != null) {
            return;  
        }
        
        // A locked menu button is drawn at half opacity (alpha 0.5) and restored to full opacity
        // when unlocked. Only the achievements and leaderboard buttons use this handler.
        standardUIEvent = new STUIElementEvents() {
            public void onLock(STUIElement elem) {
                super.onLock(elem);
                if(elem instanceof MenuButton) {
                    ((MenuButton)elem).tint.w = 0.5f;
                }
            }
            public void onUnlock(STUIElement elem) {
                super.onUnlock(elem);
                if(elem instanceof MenuButton) {
                    ((MenuButton)elem).tint.w = 1.0f;
                }
            }
        };
        
        epicMenu = new EpicMenuScreen(epics, false); 
        epicMenu.selectedButton = (EpicButton) epicMenu.getElement("EpicButton-01");
        epicMenu.setClickTrough(true);
        STUIManager.getInstance().addMenuScreen(epicMenu);
        
        // The pack menu is looked up right after the epic menu is added. Any failure, including a
        // wrong cast, is swallowed so the rest of the menu setup still runs.
        try {
        PackMenuScreen start = (PackMenuScreen)STUIManager.getScreen("PackMenu-01");
        if(start != null) {
            start.selectedButton =  (PackButton)start.getElement("PackButton-01-01");
        }
        } catch(Exception e) { }
        
        
        mainMenu = new MainMenuScreen();
        mainMenu.setClickTrough(true);
        STUIManager.getInstance().addMenuScreen(mainMenu);

        MenuButton noAds = new NoAdsButton("NoAdsButton", CommonResources.noAdsIcon);
        noAds.maxTouch = 1;
        noAds.iconTint.w = 0.5f;
        noAds.setScale(1.0f * G.dwr);
        if(!STUserDataManager.mixnconnect_no_ads.value) {
            noAds.SetPosition(STScreenUtil.getScreenSpaceCoord(350, 280, STScreenUtil.Align.Top, G.dwr), STScreenUtil.Align.Top);
        } else {
            noAds.SetPosition(STScreenUtil.getScreenSpaceCoord(350, 280, STScreenUtil.Align.Top, G.dwr), STScreenUtil.Align.Top);
        }
        // Once no-ads has been bought, a release does nothing. Otherwise it starts the purchase
        // flow on the UI thread and sends a usage event.
        noAds.setOnTouchEventActions(new BaseButtonTouchEventAction() {
            public void onTouchBegan(STTouchAble touchAbleSrc, STUITouch touch) {
                if(!STUserDataManager.mixnconnect_no_ads.value) return;
                super.onTouchBegan(touchAbleSrc, touch);
            }
            public void onTouchReleased(STTouchAble touchAbleSrc, STUITouch touch) {
                if(STUserDataManager.mixnconnect_no_ads.value) return;
                super.onTouchReleased(touchAbleSrc, touch);
                MainActivity.instance.runOnUiThread(new Runnable() { public void run() {
                    MainActivity.instance.purchaseNoAds();
                } });
                STMainActivity.instance.FBSendEvent("usage", "noads_iap", 1);
            }
        });
        mainMenu.addElement(noAds);
        noAds.show();

        MenuButton web = new MenuButton("WebButton", CommonResources.webIcon);
        web.maxTouch = 1;
        web.setScale(1.0f * G.dwr);
        web.SetPosition(STScreenUtil.getScreenSpaceCoord(350, 70, STScreenUtil.Align.Top, G.dwr), STScreenUtil.Align.Top);
        web.setOnTouchEventActions(new BaseButtonTouchEventAction() {
            public void onTouchReleased(STTouchAble touchAbleSrc, STUITouch touch) {
                super.onTouchReleased(touchAbleSrc, touch);
                MainActivity.instance.runOnUiThread(new Runnable() { public void run() {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.games-studio.example/color_privacy_policy.html"));
                    MainActivity.instance.startActivity(browserIntent);
                } });
            }
        });
        mainMenu.addElement(web);
        web.show();

        // For this button, "on" means muted. It starts on when the stored sound-effect volume is
        // 0.
        MenuToggleButton sound = new MenuToggleButton("SoundButton", CommonResources.soundIconOn, CommonResources.soundIconOff);
        sound.maxTouch = 1;
        sound.setScale(1.0f * G.dwr);
        sound.SetPosition(STScreenUtil.getScreenSpaceCoord(-350, 70, STScreenUtil.Align.Top, G.dwr), STScreenUtil.Align.Top);
        sound.setOnTouchEventActions(new BaseButtonTouchEventAction() {
            public void onTouchReleased(STTouchAble touchAbleSrc, STUITouch touch) {
                super.onTouchReleased(touchAbleSrc, touch);
                MenuToggleButton toggle = ((MenuToggleButton)touchAbleSrc);
                toggle.toggle();
                
                // Turning the sound back on restores Config.targetSfxVolume. Muting stores a
                // volume of 0, which is the value checked on the next start.
                if(!toggle.on) {
                    SoundManager.instance.unMuteSounds();
                    STUserDataManager.SfxVolume.set(Config.targetSfxVolume, true);
                    if(STAppConfig.DEV_MODE) {
                        STMainActivity.instance.runOnUiThread(new Runnable() { public void run() {
                            STMainActivity.instance.displayInterstitial(true, null);
                        } });
                    }
                } else {
                    SoundManager.instance.muteSound();
                    STUserDataManager.SfxVolume.set(0.0f, true);
                }
            }
        });
        if(STUserDataManager.SfxVolume.value == 0) sound.on = true;
        mainMenu.addElement(sound);
        sound.show();

        // For this button, "on" means night mode. The background reloads its resources after each
        // switch so the new mode takes effect.
        MenuToggleButton daylight = new MenuToggleButton("DaylightButton", CommonResources.nightIcon, CommonResources.dayIcon);
        daylight.maxTouch = 1;
        daylight.setScale(1.0f * G.dwr);
        daylight.SetPosition(STScreenUtil.getScreenSpaceCoord(0, 70, STScreenUtil.Align.Top, G.dwr), STScreenUtil.Align.Top);
        daylight.setOnTouchEventActions(new BaseButtonTouchEventAction() {
            public void onTouchReleased(STTouchAble touchAbleSrc, STUITouch touch) {
                super.onTouchReleased(touchAbleSrc, touch);
                MenuToggleButton toggle = ((MenuToggleButton)touchAbleSrc);
                toggle.toggle();
                if(toggle.on) {
                    User.nightMode.set(true, true);
                    Background.reloadResources();
                    STMainActivity.instance.FBSendEvent("usage", "night_mode", 1);
                } else {
                    User.nightMode.set(false, true);
                    Background.reloadResources();
                    STMainActivity.instance.FBSendEvent("usage", "day_mode", 1);
                }

                if(STAppConfig.DEV_MODE) {
                    STMainActivity.instance.runOnUiThread(new Runnable() { public void run() {
                        STMainActivity.instance.displayAdColonyAd();
                    } });
                }
            }
        });
        if(User.nightMode.value) daylight.on = true;
        mainMenu.addElement(daylight);
        daylight.show();

        // The achievements and leaderboard buttons start locked and half-transparent. Only
        // onSignInSucceeded unlocks them.
        MenuButton acsi = new MenuButton("AcsiButton", CommonResources.acsiIcon);
        acsi.maxTouch = 1;
        acsi.setScale(1.0f * G.dwr);
        acsi.SetPosition(STScreenUtil.getScreenSpaceCoord(90, 70, STScreenUtil.Align.Bottom, G.dwr), STScreenUtil.Align.Bottom);
        acsi.setUIEvents(standardUIEvent);
        acsi.setOnTouchEventActions(new BaseButtonTouchEventAction() {
            public void onTouchReleased(STTouchAble touchAbleSrc, STUITouch touch) {
                super.onTouchReleased(touchAbleSrc, touch);
                MainActivity.instance.runOnUiThread(new Runnable() { public void run() {
                    MainActivity.instance.showAchievementsRequested();
                } });
            }
        });
        mainMenu.addElement(acsi);
        acsi.show();
        acsi.lock();

        MenuButton leader = new MenuButton("LeaderButton", CommonResources.leaderboardIcon);
        leader.maxTouch = 1;
        leader.setScale(1.0f * G.dwr);
        leader.SetPosition(STScreenUtil.getScreenSpaceCoord(-90, 70, STScreenUtil.Align.Bottom, G.dwr), STScreenUtil.Align.Bottom);
        leader.setUIEvents(standardUIEvent);
        leader.setOnTouchEventActions(new BaseButtonTouchEventAction() {
            public void onTouchReleased(STTouchAble touchAbleSrc, STUITouch touch) {
                super.onTouchReleased(touchAbleSrc, touch);
                MainActivity.instance.runOnUiThread(new Runnable() { public void run() {
                    MainActivity.instance.showLeaderboardsRequested();
                } });
            }
        });
        mainMenu.addElement(leader);
        leader.show();
        leader.lock();

        // For this button, "on" means signed in. onSignInSucceeded sets it on; sign-in failure and
        // sign-out set it off.
        MenuToggleButton login = new MenuToggleButton("LoginButton", CommonResources.loginIcon, CommonResources.logoutIcon);
        login.maxTouch = 1;
        login.setScale(1.0f * G.dwr);
        login.SetPosition(STScreenUtil.getScreenSpaceCoord(350, 70, STScreenUtil.Align.Bottom, G.dwr), STScreenUtil.Align.Bottom);
        login.setOnTouchEventActions(new BaseButtonTouchEventAction() {
            public void onTouchReleased(STTouchAble touchAbleSrc, STUITouch touch) {
                super.onTouchReleased(touchAbleSrc, touch);

                MenuToggleButton toggle = ((MenuToggleButton)touchAbleSrc);
                // The button stays locked while the request runs, so repeated taps cannot start a
                // second request. The sign-in and sign-out callbacks unlock it.
                toggle.lock();

                // A button that is not on starts an interactive sign-in; one that is on signs out.
                // Both calls run on the UI thread.
                if(!toggle.on) {
                    STMainActivity.instance.FBSendEvent("usage", "log_in", 1);
                    MainActivity.instance.runOnUiThread(new Runnable() { public void run() { MainActivity.instance.signIn(true, true); } });
                } else {
                    STMainActivity.instance.FBSendEvent("usage", "log_out", 1);
                    MainActivity.instance.runOnUiThread(new Runnable() { public void run() { MainActivity.instance.signOut(true); } });
                }
            }
        });
        mainMenu.addElement(login);
        login.show();

        // Unlike the icon buttons, the level indicator uses a fixed scale of 0.4 rather than
        // G.dwr.
        mli = new MenuLevelIndicator();
        mli.maxTouch = 1;
        mli.setScale(0.4f);
        mli.SetPosition(STScreenUtil.getScreenSpaceCoord(0, 550, STScreenUtil.Align.Center, G.dwr), STScreenUtil.Align.Center);
        mainMenu.addElement(mli);
        mli.show();

        // The level UI screen shares the same board as this Game. It is created last, which lets
        // update begin its startup routing.
        uiScreen = new LevelUIScreen();
        uiScreen.board = board;
        
        STUIManager.getInstance().addMenuScreen(uiScreen);
    }
    
    /**
     * Handles a purchase restored from history. It grants no-ads the same way purchaseSucceeded
     * does but skips the acknowledgement step. Any exception, including a null SKU, is caught and
     * reported together with the SKU.
     */
    public void purchaseSucceededRestore(PurchaseHistoryRecord purchase, boolean productFound) {
        String sku = null;
        try {
            sku = purchase.getSku(); 
            
            // Granting no-ads sets the local flag, writes it to the key-value store, locks the
            // menu button when it exists, and then requests a store sync.
            if(sku.equals("mixnconnect_no_ads")) {
                STUserDataManager.mixnconnect_no_ads.set(true, true);
                NSUbiquitousKeyValueStore keyStore = NSUbiquitousKeyValueStore.defaultStore();
                keyStore.setBool(true, "mixnconnect_no_ads");
                if(mainMenu != null && mainMenu.getElement("NoAdsButton") != null) {
                    mainMenu.getElement("NoAdsButton").lock(); 
                }
                // If a sync is already running, the store is flagged to sync again when it is
                // ready. Otherwise it is flagged for a single immediate sync. Either way,
                // synchronize(false) follows.
                if(NSUbiquitousKeyValueStore.syncing) {
                    D.error("purchaseSucceeded, sync with cloud...later");
                    NSUbiquitousKeyValueStore.syncAgainWhenReady = true;
                } else {
                    D.error("purchaseSucceeded, sync with cloud...now");
                    NSUbiquitousKeyValueStore.syncImmediateOnce = true;
                }
                NSUbiquitousKeyValueStore.defaultStore().synchronize(false);
            }
            
            D.error("purchaseSucceeded " + sku); 
        } catch(Exception e) {
            D.fatal(e, "Purchade Error With: " + sku);
        }
    }
    
    /**
     * Grants no-ads for a new purchase, then acknowledges the purchase with the billing client if
     * it has not been acknowledged yet. sku is declared before the try block so the error report
     * can include it.
     */
    public void purchaseSucceeded(Purchase purchase, boolean productFound) {
        String sku = null;
        try {
            sku = purchase.getSku(); 
            if(sku.equals("mixnconnect_no_ads")) {
                STUserDataManager.mixnconnect_no_ads.set(true, true);
                NSUbiquitousKeyValueStore keyStore = NSUbiquitousKeyValueStore.defaultStore();
                keyStore.setBool(true, "mixnconnect_no_ads");
                if(mainMenu != null && mainMenu.getElement("NoAdsButton") != null) {
                    mainMenu.getElement("NoAdsButton").lock(); 
                }
                if(NSUbiquitousKeyValueStore.syncing) {
                    D.error("purchaseSucceeded, sync with cloud...later");
                    NSUbiquitousKeyValueStore.syncAgainWhenReady = true;
                } else {
                    D.error("purchaseSucceeded, sync with cloud...now");
                    NSUbiquitousKeyValueStore.syncImmediateOnce = true;
                }
                NSUbiquitousKeyValueStore.defaultStore().synchronize(false);
            }
            D.error("purchaseSucceeded " + sku); 
            // Purchases that are already acknowledged are not acknowledged again. The result
            // arrives asynchronously in the listener and is only reported.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                STMainActivity.instance.billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                        // Response code 0 is the billing library's OK code.
                        if(result.getResponseCode() == 0) {
                            D.error("acknowledgePurchase " + purchase.getSku() + " OK"); 
                        } else {
                            D.error("acknowledgePurchase " + purchase.getSku() + " ERROR: " + result.getResponseCode());    
                        }
                    }
                });
            } 
        } catch(Exception e) {
            D.fatal(e, "Purchade Error With: " + sku);
        }
    }

    /**
     * Set to true by startGame.
     */
    public boolean onAdHold = false;
    /**
     * Loads the level with hints off and marks the game as in progress. The level UI is then shown
     * either immediately or after an interstitial ad.
     */
    public void startGame(Level level) {
        board.showHint = false;
        board.loadLevel(level);
        
        onAdHold = true;
        inGame = true;
        // An ad is shown only when all four conditions hold: the experience level is above 4,
        // no-ads has not been bought, an ad is ready, and ads are not suppressed. In that case,
        // showUIScreen is passed to the ad call as its completion.
        if (STUserDataManager.UserExperienceLevel.value > 4 && !STUserDataManager.mixnconnect_no_ads.value && STMainActivity.admobAdIsready && !STMainActivity.instance.isAdSuppressed()) {
            STMainActivity.instance.runOnUiThread(new Runnable() { public void run() {
                STMainActivity.instance.displayInterstitial(false, showUIScreen);
            } });
        } else {
            uiScreen.show();
        }
    }

    /**
     * Static, so it can be passed as a callback. It moves the show call onto the GL thread via
     * runOnGLThread, whichever thread runs it.
     */
    public static Runnable showUIScreen = new Runnable() { public void run() {
        STMainActivity.instance.runOnGLThread(new Runnable() { public void run() {
            instance.uiScreen.show();   
        } });
    } };
    
    /**
     * Ensures the menus exist, marks the login button as signed in, and unlocks every button that
     * a failure locks. It then re-saves each completed level and syncs the store.
     */
    public void onSignInSucceeded() {
        initMenuScreens();
        if(Application.instance != null && Game.instance != null && Game.instance.mainMenu != null) {
            STUIElement login = Game.instance.mainMenu.getElement("LoginButton");
            if(login != null) {
                ((MenuToggleButton)login).on = true;
                login.unlock();
            }
            
            STUIElement achievs = Game.instance.mainMenu.getElement("AcsiButton");
            if(achievs != null) {
                achievs.unlock();
            }
            
            STUIElement leaders = Game.instance.mainMenu.getElement("LeaderButton");
            if(leaders != null) {
                leaders.unlock();
            }
            
            // Both the levels inside packs and each epic's own level list are walked, so every
            // completed level is written again, with false passed to saveToUserData.
            for(Epic epic : game().epics) {
                for(Pack pack : epic.packs) {
                    for(Level level : pack.levels) {
                        if(level.complete) {
                            level.saveToUserData(false);
                        }
                    }
                }
                for(Level level : epic.levels) {
                    if(level.complete) {
                        level.saveToUserData(false);
                    }
                }
            }
            
            // The user data is committed before synchronize(true), so the sync sees the
            // completions saved just above.
            STUserDataManager.commit();
            NSUbiquitousKeyValueStore.defaultStore().synchronize(true);
        }
    }

    /**
     * Shows the signed-out state: the login button is off and unlocked, and achievements and
     * leaderboards are locked. onSignOutSucceeded below does exactly the same.
     */
    public void onSignInFailed() {
        initMenuScreens();
        if(Application.instance != null && Game.instance != null && Game.instance.mainMenu != null) {
            STUIElement login = Game.instance.mainMenu.getElement("LoginButton");
            if(login != null) {
                ((MenuToggleButton)login).on = false;
                login.unlock();
            }
            
            STUIElement achievs = Game.instance.mainMenu.getElement("AcsiButton");
            if(achievs != null) {
                achievs.lock();
            }
            
            STUIElement leaders = Game.instance.mainMenu.getElement("LeaderButton");
            if(leaders != null) {
                leaders.lock();
            }
        }
    }

    public void onSignOutSucceeded() {
        initMenuScreens();
        if(Application.instance != null && Game.instance != null && Game.instance.mainMenu != null) {
            STUIElement login = Game.instance.mainMenu.getElement("LoginButton");
            if(login != null) {
                ((MenuToggleButton)login).on = false;
                login.unlock();
            }
            
            STUIElement achievs = Game.instance.mainMenu.getElement("AcsiButton");
            if(achievs != null) {
                achievs.lock();
            }
            
            STUIElement leaders = Game.instance.mainMenu.getElement("LeaderButton");
            if(leaders != null) {
                leaders.lock();
            }
        }
    }
    
    /**
     * Merges keys changed in the key-value store into local user data, with true winning on either
     * side. purchaseConfirmed is set whenever a local true has to be written back to the store.
     */
    public void updateKeyValueStoreItems(NSNotification notification, BooleanRef purchaseConfirmed) {
        NSDictionary userInfo = notification.userInfo;
        NSNumber reason = (NSNumber)userInfo.objectForKey(NSUbiquitousKeyValueStore.NSUbiquitousKeyValueStoreChangeReasonKey);
        // A notification without a change reason is ignored. Only server changes and initial-sync
        // changes are merged below; other reasons fall through and change nothing.
        if (reason == null) {
            return;
        }
        int reasonValue = ((NSNumber)reason).integerValue();
        if (reasonValue == NSUbiquitousKeyValueStore.NSUbiquitousKeyValueStoreServerChange ||
            reasonValue == NSUbiquitousKeyValueStore.NSUbiquitousKeyValueStoreInitialSyncChange) {
            // If something is changing externally, get the changes
            // and update the corresponding keys locally.
            NSArray changedKeys = (NSArray)userInfo.objectForKey(NSUbiquitousKeyValueStore.NSUbiquitousKeyValueStoreChangedKeysKey);
            NSUbiquitousKeyValueStore store = NSUbiquitousKeyValueStore.defaultStore();
            boolean needsRefresh = false;
            for (Object key2 : changedKeys.allValues()) {
                String key = (String)key2;
                // For level-completion keys: if local is true and the store is false, the store is
                // updated and purchaseConfirmed is set. If local is false and the store is true,
                // the menus must be rebuilt. For example, local false and remote true saves true
                // and sets needsRefresh.
                if(key.startsWith("lvl-complete")) {
                    boolean localValue = STUserDataManager.loadBoolean(key, false);
                    boolean icloudValue = store.boolForKey(key);
                    if(localValue == true && icloudValue == false) {
                        purchaseConfirmed.value = true;
                        store.setBool(localValue, key);
                    }
                    if(localValue == false && icloudValue == true) {
                        needsRefresh = true;
                    }
                    // The saved value is the logical OR of both sides, so a completion is never
                    // lost once either side has it.
                    STUserDataManager.save(key, (localValue == true)||(icloudValue == true), false);
                }
                // The no-ads flag follows the same true-wins merge. A remote-only change here does
                // not trigger a menu rebuild.
                if(key.equals("mixnconnect_no_ads")) {
                    boolean localValue = STUserDataManager.loadBoolean(STUserDataManager.mixnconnect_no_ads.sid, false);
                    boolean icloudValue = store.boolForKey(key);
                    if(localValue == true && icloudValue == false) {
                        purchaseConfirmed.value = true;
                        store.setBool(localValue, key);
                    }
                    STUserDataManager.mixnconnect_no_ads.set((localValue == true)||(icloudValue == true), false);
                }
            }
            STUserDataManager.commit();
            
            // Every level reloads its completion from user data, and each pack and epic is then
            // updated so that its own state reflects the merged values.
            Iterator epicIter = game().epics.iterator();
            while (epicIter.hasNext()) {
                Epic epic = (Epic)epicIter.next();
                Iterator packIter = epic.packs.iterator();
                while (packIter.hasNext()) {
                    Pack pack = (Pack)packIter.next();
                    Iterator levelIter = pack.levels.iterator();
                    while (levelIter.hasNext()) {
                        Level level = (Level)levelIter.next();
                        level.loadFromUserData();
                    }
                    pack.update();
                }
                
                Iterator levelIter = epic.levels.iterator();
                while (levelIter.hasNext()) {
                    Level level = (Level)levelIter.next();
                    level.loadFromUserData();
                }
                epic.update();
            }
            
            // Rebuilds the epic, pack and level menus so their buttons show the merged progress.
            // It records which of those screens were open and which button each had selected, then
            // restores both on the new screens.
            if(needsRefresh) {
                List<MenuScreen> existingMenus = new ArrayList<MenuScreen>();
                List<Integer> existingMenusIndex = new ArrayList<Integer>();

                // The menu screens currently active are taken out of the active list first, so the
                // old instances are no longer in that list.
                for(int i=0; i<STUIManager.getInstance().activeScreens.size(); i++) {
                    STMenuScreen screen = STUIManager.getInstance().activeScreens.get(i);
                    if(screen instanceof EpicMenuScreen || screen instanceof PackMenuScreen || screen instanceof LevelMenuScreen) {
                        existingMenus.add((MenuScreen)screen);
                    }
                }

                STUIManager.getInstance().activeScreens.removeAll(existingMenus);
                existingMenus.clear();

                // The registered menus are collected along with their keys, then removed by key.
                // Their isHidden state and selected buttons are read later when restoring the new
                // screens.
                for(int i=0; i<STUIManager.getInstance().menuScreens.size(); i++) {
                    int key = STUIManager.getInstance().menuScreens.keyAt(i);
                    STMenuScreen screen = STUIManager.getInstance().menuScreens.get(key);
                    if(screen instanceof EpicMenuScreen || screen instanceof PackMenuScreen || screen instanceof LevelMenuScreen) {
                        existingMenus.add((MenuScreen)screen);
                        existingMenusIndex.add(key);
                    }
                }

                for(int i=0; i<existingMenusIndex.size(); i++) {
                    STUIManager.getInstance().menuScreens.remove(existingMenusIndex.get(i));
                }

                // A new epic menu is built and added exactly as in initMenuScreens. The lookup by
                // name below expects the rebuilt screens to be registered under the old names.
                epicMenu = new EpicMenuScreen(epics, false); 
                epicMenu.selectedButton = (EpicButton) epicMenu.getElement("EpicButton-01");
                epicMenu.setClickTrough(true);
                STUIManager.getInstance().addMenuScreen(epicMenu);

                // For each old menu, the new screen with the same name gets the button with the
                // same name as its selection, and it is shown again if the old one was visible.
                for(MenuScreen existingOldMenu : existingMenus) {
                    MenuScreen existingMenu = (MenuScreen)STUIManager.getScreen(existingOldMenu.name);
                    if(existingOldMenu.selectedButton != null) {
                        existingMenu.selectedButton = (CCButton)existingMenu.getElement(((CCButton)existingOldMenu.selectedButton).name);
                    }
                    if(!existingOldMenu.isHidden()) {
                        existingMenu.show();  
                    }
                }
            }
        }
    }
}
