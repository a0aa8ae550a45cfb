/*
 * Runs the in-level overlay. A full-screen Grid button relays drags to the GameBoard, round
 * buttons restart the level, leave it, finish it or spend a hint, and three tutorial panels wait
 * hidden. Showing and hiding are driven frame by frame through the state field: show() and hide()
 * only set busy and the target state, and update animates board.fs or board.gs until no child
 * element is busy. Only then does hiding run the real STMenuScreen hide and open the level or pack
 * menu the level came from. Ad availability is queried on the Android UI thread and written back
 * through runOnGLThread.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.core.G;
import com.elranor.engine.core.M;
import com.elranor.engine.ui.STButton;
import com.elranor.engine.ui.STMenuScreen;
import com.elranor.engine.ui.STTouchAble;
import com.elranor.engine.ui.STTouchEvents;
import com.elranor.engine.ui.STUIElement;
import com.elranor.engine.ui.STUIElementEvents;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.ui.STUITouch;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.engine.utils.STLog;
import com.elranor.engine.utils.STScreenUtil;
import com.elranor.games.mixnconnect.BaseButtonTouchEventAction;
import com.elranor.games.mixnconnect.MTDebug;
import com.elranor.games.mixnconnect.MainActivity;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.level.GameBoard;

import java.util.Locale;

public class LevelUIScreen extends STMenuScreen
{
    /**
     * Values for the state field. While state is lmsShowing or lmsHidding, busy stays set until
     * update finishes the matching animation.
     */
    public static final int lmsReady = 0;
    public static final int lmsShowing = 1;
    public static final int lmsHidding = 2;
            
    public int state;
    /**
     * Kept as a field rather than looked up by name because the ad check and the hint handler read
     * and write its addIsReady and prevHintValue directly.
     */
    public HintButton hintButton;
    public PanelWithImage tut1;
    public PanelWithImage tut2;
    public PanelWithImage tut3;
    
    /**
     * Must be assigned before the screen is shown, because onShow, update, back and the touch
     * handlers dereference it without a null check.
     */
    public GameBoard board = null;
    
    /**
     * Delegates to HintButton.highlightLastStar and changes no state of this screen.
     */
    public void highlightNewHint()
    {
        hintButton.highlightLastStar();
    }
    
    /**
     * The ad SDK is queried on the Android UI thread. The result is posted back through
     * runOnGLThread instead of being written from the UI thread.
     */
    public void checkIfAdReady()
    {
        STMainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Either ad type is enough to offer an extra hint, because the hint handler falls
                // back from rewarded video to interstitial.
                if (MainActivity.instance.isInterstitialLoaded() || MainActivity.instance.isRewardedVideoLoaded())
                {
                    MainActivity.instance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            hintButton.addIsReady = true;
                        }
                    });
                }
                else
                {
                    MainActivity.instance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            hintButton.addIsReady = false;
                            
                            // With no ad loaded and no hints left, the button has nothing to
                            // offer, so it is hidden. If hints remain it stays visible but
                            // addIsReady is false.
                            if (User.hints.value == 0)
                            {
                                hintButton.hide();
                            }
                        }
                    });
                }
            }
        });
    }
    
    public LevelUIScreen()
    {
        super("LevelUI");
        
        // onShow runs on every show and sets Game.inGame, which update clears again once hiding
        // has finished.
        setUIEvents(new STUIElementEvents()
        {
            @Override
            public void onShow(STUIElement element) {
                super.onShow(element);
                
                Game game = Game.getInstance();
                game.inGame = true;
                
                //Show update elements
                if (board.currentLevel.pack != null && board.currentLevel.levelId == 1
                    && board.currentLevel.pack.packageId == 1 && board.currentLevel.pack.epic.epicId == 1 && !board.currentLevel.complete)
                {
                    // On level 1 of pack 1 in epic 1, while that level is incomplete, the back
                    // button is removed without its animation. This matches back(), which does
                    // nothing until the first level of the first pack of the first epic is
                    // complete.
                    MenuButton mb = (MenuButton)getElement("BackButton");
                    mb.superHide();
                }
                else
                {
                    getElement("BackButton").show();
                }
                
                // The complete button starts hidden on every show. superHide skips the shrink
                // animation that MenuButton.hide would run.
                MenuButton mb = (MenuButton)getElement("CompleteButton");
                mb.superHide();
                
                getElement("RestartButton").show();
                getElement("HintButton").show();
            }
                
        });
        
        //Background
        {
            // A full-screen rectangle button named Grid receives playfield touches and relays them
            // to the board.
            STButton button = STButton.createRectangleButton("Grid",
            G.screenWidth, G.screenHeight,
            null);
            button.maxTouch = 1;
            
            final LevelUIScreen _this = this;
            
            button.setOnTouchEventActions(new STTouchEvents()
            {
                @Override
                public void onTouchBegan(STTouchAble element, STUITouch touch) {
                    super.onTouchBegan(element, touch);
                    
                    // Only the start of a drag is blocked while paused. Moves and releases still
                    // reach the board, so a drag already in progress can end.
                    if (!Game.getInstance().paused) {
                        _this.board.onTouchBegun(touch);
                    }
                }
                
                @Override
                public void onTouchMoved(STTouchAble element, STUITouch touch) {
                    super.onTouchMoved(element, touch);
                    _this.board.onTouchMoved(touch);
                }
                
                @Override
                public void onTouchReleased(STTouchAble element, STUITouch touch) {
                    super.onTouchReleased(element, touch);
                    _this.board.onTouchReleased(touch);
                }
                
                @Override
                public void onTouchReleasedOutside(STTouchAble element, STUITouch touch) {
                    super.onTouchReleasedOutside(element, touch);
                    // A release outside the button's area is handled like a normal release, so the
                    // board always sees the drag end.
                    _this.board.onTouchReleased(touch);
                }
            }
            );
            
            addElement(button);
        }
        
        //Reset Button
        {
            STButton button = new MenuButton("RestartButton", CommonResources.resetIcon);
            button.maxTouch = 1;
            button.setScale(G.dwr * 1.0f);
                
            button.SetPosition(STScreenUtil.getScreenSpaceCoordPercent(0, 0, STScreenUtil.Align.Center).x
                , STScreenUtil.getScreenSpaceCoord(0, 70,
                    STScreenUtil.Align.Bottom,
                    G.dwr).y
                , STScreenUtil.Align.Bottom);
            
            button.setOnTouchEventActions(new BaseButtonTouchEventAction()
            {
                  @Override
                  public void onTouchBegan(STTouchAble element, STUITouch touch) {
                      super.onTouchBegan(element, touch);
                      
                      // The current path is cleared before the board reset, and this happens on
                      // touch begin rather than on release.
                      Game.getInstance().board.path.clear();
                      Game.getInstance().board.reset();
                  }
            }
            );
            
            addElement(button);
        }
            
        //Debug Button
        {
            STButton button = STButton.createButton("DebugButton",
                MTDebug.square.frame,
                0.0f);
            button.maxTouch = 1;
            button.setScale(G.dwr * 1.0f);
                
            button.SetPosition(STScreenUtil.getScreenSpaceCoord(0, 0,
                STScreenUtil.Align.BottomRight,
                G.dwr)
                , STScreenUtil.Align.BottomRight);
            
            button.setOnTouchEventActions(new STTouchEvents()
            {
                  @Override
                  public void onTouchBegan(STTouchAble element, STUITouch touch) {
                      super.onTouchBegan(element, touch);
                      
                      // Wipes all stored user data through STUserDataManager.resetAll. The button
                      // is hidden right after it is added.
                      STUserDataManager.resetAll();
                  }
            }
            );
            
            button.setUIEvents(Game.getInstance().standardUIEvent);
            addElement(button);
            button.hide();
        }
        
        //Step Button
        {
            STButton button = STButton.createButton("StepButton",
                MTDebug.square.frame,
                0.0f);
            button.maxTouch = 1;
            button.setScale(G.dwr * 1.0f);
                
            button.SetPosition(STScreenUtil.getScreenSpaceCoord(0, 200,
                STScreenUtil.Align.BottomRight,
                G.dwr)
                , STScreenUtil.Align.BottomRight);
            
            button.setOnTouchEventActions(new BaseButtonTouchEventAction()
            {
                  @Override
                  public void onTouchBegan(STTouchAble element, STUITouch touch) {
                      super.onTouchBegan(element, touch);
                      
                      // Sets the board's levelDebugOn and clears twait. Like the debug button,
                      // this one is hidden right after being added.
                      Game.getInstance().board.levelDebugOn = true;
                      Game.getInstance().board.twait = false;
                  }
            }
            );
            
            button.setUIEvents(Game.getInstance().standardUIEvent);
            addElement(button);
            button.hide();
        }
        
        //Complete Button
        {
            STButton button = new MenuButton("CompleteButton", CommonResources.forwardIcon);
            button.maxTouch = 1;
            button.setScale(G.dwr * 1.0f);
                
            button.SetPosition(STScreenUtil.getScreenSpaceCoord(350, 70,
                STScreenUtil.Align.Bottom,
                G.dwr)
                , STScreenUtil.Align.Bottom);

            // Releasing this button hides its parent, which is this screen. That starts the hide
            // sequence, which ends on the level or pack menu.
            button.setOnTouchEventActions(new BaseButtonTouchEventAction()
            {
                  @Override
                  public void onTouchReleased(STTouchAble element, STUITouch touch) {
                      super.onTouchReleased(element, touch);
                      
                      ((STUIElement)element).parent.hide();
                  }
            }
            );
            
            addElement(button);
        }
            
        //BackButton
        {
            STButton button = new MenuButton("BackButton", CommonResources.backIcon);
            button.maxTouch = 1;
            button.setScale(G.dwr * 1.0f);
                
            button.SetPosition(STScreenUtil.getScreenSpaceCoord(-350, 70,
                STScreenUtil.Align.Bottom,
                G.dwr)
                , STScreenUtil.Align.Bottom);
            
            button.setOnTouchEventActions(new BaseButtonTouchEventAction()
            {
                  @Override
                  public void onTouchReleased(STTouchAble element, STUITouch touch) {
                      super.onTouchReleased(element, touch);
                      
                      // Goes through back(), so the press does nothing until the first level of
                      // the first pack is complete.
                      LevelUIScreen.this.back();
                  }
            }
            );
            
            addElement(button);
        }
            
        //Hint Button
        {
            hintButton = new HintButton();
            hintButton.maxTouch = 1;
            hintButton.setScale(G.dwr * 1.0f);
                
            hintButton.SetPosition(STScreenUtil.getScreenSpaceCoord(-350, 70,
                STScreenUtil.Align.Top,
                G.dwr)
                , STScreenUtil.Align.Top);
            
            hintButton.setUIEvents(Game.instance.standardUIEvent);
            
            hintButton.setOnTouchEventActions(new BaseButtonTouchEventAction()
            {
                  @Override
                  public void onTouchBegan(STTouchAble element, STUITouch touch) {
                      super.onTouchBegan(element, touch);
                      
                  }
                  
                  @Override
                  public void onTouchReleased(STTouchAble element, STUITouch touch) {
                      super.onTouchReleased(element, touch);
                      
                      STUIElement el = (STUIElement)element;
                      
                      // The button is locked while an ad request is pending, so repeated taps
                      // cannot request a second ad.
                      if (el.isLocked())
                      {
                          return;
                      }
                      
                      // Hint taps are ignored once the level is complete.
                      if (!board.levelComplete)
                      {
                          if (User.hints.value > 0)
                          {
                              board.showHint = true;
                              
                              // A hint is charged only when displayHints reports success.
                              // Otherwise showHint stays set and the hint count is unchanged.
                              if (board.displayHints())
                              {
                                  User.hints.decrease(false);
                                  
                                  User.hintUsed.increase(true);
                                  
                                  // prevHintValue is synced right away, so highlightLastStar
                                  // sees no change for the hint just spent.
                                  hintButton.prevHintValue = User.hints.value;
                                  
                                  // Spending the last hint rechecks ad availability, which hides
                                  // the button if no ad is loaded either.
                                  if (User.hints.value == 0)
                                  {
                                      checkIfAdReady();
                                  }
                                  
                                  STMainActivity.instance.FBSendEvent("usage", "hint_used", 1);
                              }
                          }
                          else
                          {
                              // With zero hints the tap works only while addIsReady is true.
                              // Otherwise it does nothing.
                              if (hintButton.addIsReady)
                              {
                                  el.lock();
                                                                    
                                  // Ad calls run on the Android UI thread. Rewarded video is
                                  // preferred and the interstitial is the fallback. The lock set
                                  // above is released in this handler only when neither ad turns
                                  // out to be loaded.
                                  MainActivity.instance.runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          User.extraHintRequested.increase(true);
                                          STMainActivity.instance.FBSendEvent("usage", "extra_hint", 1);
                                          
                                          if (MainActivity.instance.isRewardedVideoLoaded())
                                          {
                                              MainActivity.instance.displayRewardedVideo(true);
                                          }
                                          else if (MainActivity.instance.isInterstitialLoaded())
                                          {
                                              MainActivity.instance.displayInterstitial(true, null);
                                          }
                                          else
                                          {
                                              STLog.e("No add");
                                              // Ad state can change between checkIfAdReady and
                                              // this tap. With nothing loaded, the lock is undone
                                              // on the GL thread through Game.instance.uiScreen.
                                              MainActivity.instance.runOnGLThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      Game.instance.uiScreen.hintButton.unlock();
                                                  }
                                              });
                                          }
                                      }
                                  });
                              }
                          }
                      }
                  }
            }
            );
            
            addElement(hintButton);
            
            hintButton.show();
        }
        
        //Tut 1
        {
            tut1 = new PanelWithImage("Tutorial01", CommonResources.tut1);

            tut1.setScale(G.dwr * 1.0f);
            
            // All three tutorial panels share one position and start hidden. update shows tut1 on
            // the first level, and hideTuts hides all three.
            tut1.SetPosition(STScreenUtil.getScreenSpaceCoord(-110, -415,
                STScreenUtil.Align.Center,
                G.dwr)
                , STScreenUtil.Align.Center);
            
            addElement(tut1);
            
            tut1.hide();
        }
        
        //Tut 2
        {
            tut2 = new PanelWithImage("Tutorial02", CommonResources.tut2);

            tut2.setScale(G.dwr * 1.0f);
            
            tut2.SetPosition(STScreenUtil.getScreenSpaceCoord(-110, -415,
                STScreenUtil.Align.Center,
                G.dwr)
                , STScreenUtil.Align.Center);
            
            addElement(tut2);
            
            tut2.hide();
        }
        
        //Tut 3
        {
            tut3 = new PanelWithImage("Tutorial03", CommonResources.tut3);

            tut3.setScale(G.dwr * 1.0f);
            
            tut3.SetPosition(STScreenUtil.getScreenSpaceCoord(-110, -415,
                STScreenUtil.Align.Center,
                G.dwr)
                , STScreenUtil.Align.Center);
            
            addElement(tut3);
            
            tut3.hide();
        }
    }
        
    /**
     * Leaving is refused until the first level of the first pack of the first epic is complete.
     * Otherwise the pack recomputes its progress (the epic does, for a level without a pack), an
     * unfinished level is saved if needed, and hide() starts the exit animation.
     */
    @Override
    public void back()
    {
        Game game = Game.instance;
        if (game.epics.get(0).packs.get(0).levels.get(0).complete)
        {
            if (board.currentLevel.pack != null) {
                board.currentLevel.pack.update();
            } else {
                board.currentLevel.epic.update();
            }
            
            // Only an unfinished level whose board is marked dirty is saved.
            if (!board.levelComplete && board.dirty) {
                board.saveState();
            }
            
            hide();
        }
    }
        
    @Override
    public void update(float interval){
        super.update(interval);

        if (state == lmsHidding)
        {
            // busy clears only after a frame in which no element was busy and gs had already
            // reached its floor. The real hide therefore happens one frame after the animations
            // end.
            if (!busy)
            {
                state = lmsReady;
                
                Game game = Game.getInstance();
                game.inGame = false;
                
                // super.hide is the real STMenuScreen hide, because this class's hide() only
                // starts the animations.
                super.hide();
                
                //Return to the menu the level was opened from
                if (board.currentLevel.pack != null)
                {
                    // For example, epic 1 and pack 3 give LevelMenu-01-03. Locale.US keeps ASCII
                    // digits whatever the device locale.
                    String menuName = "LevelMenu" + String.format(Locale.US, "-%02d", board.currentLevel.pack.epic.epicId)
                        + String.format(Locale.US, "-%02d", board.currentLevel.pack.packageId);
                    
                    STUIManager.getScreen(menuName).show();
                }
                else
                {
                    // A level without a pack returns to its epic's pack menu, for example
                    // PackMenu-02 for epic 2.
                    String menuName = "PackMenu" + String.format(Locale.US, "-%02d", board.currentLevel.epic.epicId);
                    STUIManager.getScreen(menuName).show();
                }
            }
            else {
                busy = false;
                
                // busy is recomputed each frame from the children, so it stays true while any
                // element is still animating.
                for (STUIElement el : elementsList)
                {
                    if (el.busy)
                    {
                        busy = true;
                    }
                }
                
                // board.gs shrinks by 4 × interval per frame and is clamped at 0.001. From 1.0 at
                // an interval of 1/60 that takes about 15 frames.
                if (board.gs > 0.001f) {
                    board.gs -= 4.0f * interval;
                    board.gs = M.MAX(board.gs, 0.001f);
                    
                    board.baseMatrix.selfIdentity().scale(board.gs);
                    
                    busy = true;
                }
                else {
                    // Once gs sits at 0.001 it is no longer greater than 0.001, so this branch
                    // resets fs to 0 and gs to 1. The next show then grows from fs 0 at full gs.
                    board.fs = 0.0f;
                    board.gs = 1.0f;
                    
                    board.baseMatrix.selfIdentity().scale(board.gs);
                }
            }
        }
        
        if (state == lmsShowing) {
            if (!busy)
            {
                state = lmsReady;
                
                //Show tutorial if that is first level
                
                if ((board.currentLevel.pack != null && board.currentLevel.pack.epic.epicId == 1 &&
                        board.currentLevel.pack.packageId == 1  && board.currentLevel.levelId == 1)
                        )
                {
                    // Showing has ended, meaning no element is busy and fs has reached 1. Only
                    // level 1 of pack 1 in epic 1 then opens the first tutorial panel.
                    tut1.show();
                }
            }
            else {
                
                // While an ad is on screen, busy is left untouched, so the show animation pauses
                // and resumes afterwards.
                if (!MainActivity.getInstance().adBeingDisplayed) {
                    busy = false;
                    
                    for (STUIElement el : elementsList)
                    {
                        if (el.busy)
                        {
                            busy = true;
                        }
                    }
                    
                    // board.fs grows by 3 × interval to at most 1. From 0 at an interval of 1/60
                    // that takes 20 frames.
                    if (board.fs < 1.0f) {
                        board.fs += interval * 3.0f;
                        board.fs = M.MIN(board.fs, 1.0f);
                        busy = true;
                    }
                }
            }
        }
    }
    
    public void hideTuts(){
        tut1.hide();
        tut2.hide();
        tut3.hide();
    }
    
    /**
     * Starts the hide sequence without hiding the screen itself. The four buttons run their own
     * hide, the tutorials close, and update finishes the job once nothing is busy.
     */
    @Override
    public void hide()
    {
        busy = true;
        state = lmsHidding;
        
        //Hide update elements
        getElement("BackButton").hide();
        getElement("RestartButton").hide();
        getElement("CompleteButton").hide();            
        getElement("HintButton").hide();
        
        hideTuts();
    }
    
    @Override
    public boolean isTouched(STUITouch uitouch)
    {
        // Touches are refused for the whole hide sequence, so the board cannot change while it
        // shrinks away.
        if (state == lmsHidding)
        {
            return false;
        }
        
        return super.isTouched(uitouch);
    }
    
    /**
     * super.show runs first. Then busy and lmsShowing are set so update runs the grow animation,
     * and the ad check refreshes addIsReady for the hint button.
     */
    @Override
    public void show() {
        super.show();
        
        busy = true;
        state = lmsShowing;
        
        checkIfAdReady();
    }
}
