/*
 * Plays levels through GameHost touches and reads the board's grid directly: source and at look up
 * layer 0 of a cell, and finishFirstLevel, complete and finishPack1 chain into a fixed route that
 * other test classes reuse. The drags name grid cells of specific levels, so these helpers depend
 * on those layouts. The tests cover rewards on completion, blocking, cutting and restarting paths,
 * mixers, hints, a second finger, fast diagonal moves, the press preview and a physics test
 * object.
 */
package com.elranor.games.mixnconnect.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.GameHost;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.game.Game;
import com.elranor.games.mixnconnect.game.Level;
import com.elranor.games.mixnconnect.game.LevelButton;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.evvitro.games.lib.interop.GLKMatrix4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Playing levels: drags, their rules, mixing and completion (package access to the board's grid). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlayTest {
    public static ColorSource source(GameHost host, int gx, int gy) {
        // Throws ClassCastException if the cell's layer 0 is not a ColorSource, so callers must
        // name a source cell.
        return (ColorSource) host.game().board.grid[gx][gy][0];
    }

    public static LevelElement at(GameHost host, int gx, int gy) {
        // Returns null for an empty cell, which the tests use to show that a path segment was
        // removed.
        return host.game().board.grid[gx][gy][0];
    }

    /** Finishes P1L1 and taps the CompleteButton, back to LevelMenu-01-01. */
    public static void finishFirstLevel(GameHost host) {
        // Joins the two sources of level 1 at (1,3) and (3,3) in one drag through (2,3).
        host.drag(1, 3, 2, 3, 3, 3);
        complete(host);
    }

    /** Waits for the CompleteButton to show, taps it, and waits for the menu to unlock what follows. */
    public static void complete(GameHost host) {
        // Ten frames give the CompleteButton time to appear before the tap, twenty after it for
        // the menu to take over.
        host.frames(10);
        host.tap(890, 1770);
        host.frames(20);
    }

    /** From LevelMenu-01-01 after P1L1: opens and finishes P1L2, then P1L3, back on the level menu. */
    public static void finishPack1(GameHost host) {
        // Level 2 opens from the middle button and its two flows run along rows 2 and 4; level 3
        // opens from (740, 960) and feeds the mixer at (3,3) from (1,3) and (3,1) before drawing
        // its output to (5,3).
        host.tap(540, 960);
        host.drag(1, 2, 2, 2, 3, 2, 4, 2);
        host.drag(1, 4, 2, 4, 3, 4, 4, 4);
        complete(host);
        host.tap(740, 960);
        host.drag(1, 3, 2, 3, 3, 3);
        host.drag(3, 1, 3, 2, 3, 3);
        host.drag(3, 3, 4, 3, 5, 3);
        complete(host);
    }

    @Test
    public void aDragConnectsTwoSourcesAndCompletesTheLevel() {
        GameHost.newDevice();
        GameHost host = GameHost.start(false);
        host.frames(10);
        Game game = host.game();
        // Counters are read before the drag, so the checks compare increments, not absolute
        // values.
        int hints = User.hints.value;
        int exp = STUserDataManager.UserExperienceLevel.value;
        int done = User.levelCompleted.value;

        // Out to (2,4) and back: stepping back removes the last segment; then on to the other source.
        host.drag(1, 3, 2, 3, 2, 4, 2, 3, 3, 3);
        // Stepping back from (2,4) to (2,3) removed that segment and left the cell empty.
        assertNull(at(host, 2, 4));
        assertEquals(1, source(host, 1, 3).connectedCount);
        assertEquals(1, source(host, 3, 3).connectedCount);
        assertTrue(game.board.levelComplete);
        host.frames(2);
        // Two frames let the completion be saved under the epic-pack-level key and the rewards be
        // counted.
        assertTrue(STUserDataManager.loadBoolean("lvl-complete1-1-1", false));
        assertEquals(hints + 1, User.hints.value);
        assertEquals(exp + 1, STUserDataManager.UserExperienceLevel.value);
        assertEquals(done + 1, User.levelCompleted.value);
        assertFalse(STUIManager.getScreen("LevelUI").getElement("CompleteButton").isHidden());

        host.tap(890, 1770);
        host.frames(10);
        assertFalse(game.inGame);
        assertTrue(STUIManager.getInstance().activeScreens.contains(STUIManager.getScreen("LevelMenu-01-01")));
        // Back on the level menu, level 2's button must be in state 3.
        assertEquals(3, ((LevelButton) STUIManager.getScreen("LevelMenu-01-01").getElement("LevelButton-02")).state);
    }

    @Test
    public void anotherColourStopsADrag_aGrabCutsThePath_restartClearsAll() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        finishFirstLevel(host);
        host.tap(540, 960);
        host.frames(10);
        assertEquals(2, host.game().board.currentLevel.levelId);
        // The (1,4) source's flow detours through (2,3), (3,3) and (3,4) to reach (4,4).
        host.drag(1, 4, 2, 4, 2, 3, 3, 3, 3, 4, 4, 4);
        assertEquals(1, source(host, 4, 4).connectedCount);
        // Red runs into the blue path at (2,3) and stops in (2,2).
        host.drag(1, 2, 2, 2, 2, 3, 3, 3);
        assertEquals(0, source(host, 1, 2).connectedCount);
        assertTrue(at(host, 2, 2) instanceof ColorPath);
        assertEquals(source(host, 1, 4).color, at(host, 2, 3).color);
        // Past the board's edge the drag stays in the top row.
        host.drag(1, 2, 1, 1, 1, 0, 1, -1);
        assertTrue(at(host, 1, 0) instanceof ColorPath);
        // Grabbing blue at (3,3) cuts what follows and undoes its connection.
        host.drag(3, 3, 3, 2);
        // Cutting at (3,3) drops (3,4), the last cell before (4,4), so (4,4) loses its connection;
        // the new step to (3,2) grows from the grabbed cell.
        assertEquals(0, source(host, 4, 4).connectedCount);
        assertNull(at(host, 3, 4));
        assertTrue(at(host, 3, 2) instanceof ColorPath);

        // After the restart no cell in columns and rows 0 to 7 may hold a path, and the connection
        // counts of all three sources sum to 0.
        host.tap(540, 1770);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                assertFalse(at(host, x, y) instanceof ColorPath);
            }
        }
        assertEquals(0, source(host, 1, 4).connectedCount + source(host, 4, 4).connectedCount + source(host, 1, 2).connectedCount);
    }

    @Test
    public void aMixerTurnsPurpleOnceRedAndBlueReachIt() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        finishFirstLevel(host);
        host.tap(540, 960);
        host.drag(1, 2, 2, 2, 3, 2, 4, 2);
        host.drag(1, 4, 2, 4, 3, 4, 4, 4);
        complete(host);
        host.tap(740, 960);
        host.frames(10);
        ColorMixer mixer = (ColorMixer) at(host, 3, 3);
        host.drag(1, 3, 2, 3, 3, 3);
        // One input is not enough: with only the (1,3) flow in, the mixer stays gray.
        assertEquals(ColorManagerV2.clrGray, mixer.color);
        host.drag(3, 1, 3, 2, 3, 3);
        // With both inputs the mixer takes the colour of the (5,3) source, yet the level still
        // waits for the output flow.
        assertEquals(source(host, 5, 3).color, mixer.color);
        assertFalse(host.game().board.levelComplete);
        host.drag(3, 3, 4, 3, 5, 3);
        // The count 3 is the two inputs plus the output flow to (5,3).
        assertEquals(3, mixer.connectedCount);
        assertEquals(1, source(host, 5, 3).connectedCount);
        assertTrue(host.game().board.levelComplete);
    }

    @Test
    public void aHintShowsTheNextFlowAndCostsOne() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        int hints = User.hints.value;
        assertTrue(hints > 0);
        // In a level the button at (190, 150) spends a hint; exactly one flow may then have its
        // first hint segment visible.
        host.tap(190, 150);
        int shown = 0;
        for (java.util.List<HintPath> flow : host.game().board.hintFlows) {
            if (flow.get(0).visible) shown++;
        }
        assertEquals(1, shown);
        assertTrue(host.game().board.showHint);
        assertEquals(hints - 1, User.hints.value);
    }

    @Test
    public void aSecondFingerTouchesDownWhereItIs() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        float[] first = GameHost.cell(1, 3), second = GameHost.cell(3, 3);
        // The first finger goes down through the host; the second arrives as ACTION_POINTER_DOWN
        // with pointer index 1 packed into the action bits.
        host.down(first[0], first[1]);
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = first[0];
        at[0].y = first[1];
        at[1].x = second[0];
        at[1].y = second[1];
        long now = SystemClock.uptimeMillis();
        // After the two arrays come meta state, button state, x and y precision of 1, then device
        // id, edge flags, source and flags, all 0.
        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        host.surface.onTouchEvent(e);
        e.recycle();
        // Touch 1 must start at the second finger's point, within half a pixel, not at the first
        // finger's.
        assertEquals(second[0], host.surface.uiTouches.get(1)._initScreenCoord.x, 0.5f);
        assertEquals(second[1], host.surface.uiTouches.get(1)._initScreenCoord.y, 0.5f);
    }

    @Test
    public void aFastDiagonalDragAroundAnotherColourLeavesNoGap() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        finishFirstLevel(host);
        host.tap(540, 960);
        host.frames(10);
        // Red steps down to (1,3); blue at (1,4) blocks the main axis, so the jump to (3,5) goes
        // sideways one cell only.
        float[] start = GameHost.cell(1, 2), lead = GameHost.cell(1, 2.31f), next = GameHost.cell(1, 3), far = GameHost.cell(3, 5.2f);
        host.down(start[0], start[1]);
        host.move(lead[0], lead[1]);
        host.move(next[0], next[1]);
        host.move(far[0], far[1]);
        host.up(far[0], far[1]);
        host.frames(2);
        // The sideways cell (2,3) must follow directly from (1,3), so the path leaves no empty
        // cell between them.
        assertTrue(at(host, 2, 3) instanceof ColorPath);
        assertSame(at(host, 1, 3), ((ColorPath) at(host, 2, 3)).prevElement);
    }

    @Test
    public void pressingOnAPathShowsItsPreviewAtTheBoardsScaleAndMarksWhatADragWouldCut() {
        final GameHost host = GameHost.start(false);
        host.frames(10);
        // Red and blue feed the mixer; purple, with a second free path, fills the mixer's output.
        host.onGL(new Runnable() {
            public void run() {
                Game game = host.game();
                game.board.loadLevel(new Level("EP01-PKG01-LVL#P1L3#D,6#CE,1,3,C,217,30,23,M,1#CE,3,1,C,53,152,219,M,1#ME,3,3,M,1,S,2#CE,5,3,C,154,18,180,M,2", game.epics.get(0).packs.get(0)));
            }
        });
        // Red and blue reach the mixer at (3,3); the third drag runs from (5,3) back into it.
        host.drag(1, 3, 2, 3, 3, 3);
        host.drag(3, 1, 3, 2, 3, 3);
        host.drag(5, 3, 4, 3, 3, 3);
        assertEquals(1, source(host, 5, 3).connectedCount);
        float[] press = GameHost.cell(2, 3);
        // Pressing on (2,3), part of the red input, marks the cells a drag there would cut; (4,3)
        // on the mixer's output flow must be among them.
        host.down(press[0], press[1]);
        final GameBoard board = host.game().board;
        assertTrue(board.markedPathes.contains(at(host, 4, 3)));
        final float[] scale = new float[1];
        host.onGL(new Runnable() {
            public void run() {
                ColorPath shown = board.previewPath;
                // The recorder copies the shown preview's colour, cell, previous element and ref,
                // and only records the x scale of the matrix it is drawn with.
                ColorPath recorder = new ColorPath(shown.color, shown.gp.x, shown.gp.y, null, null, null) {
                    @Override
                    public void draw(GLKMatrix4 matrix, float delta) {
                        scale[0] = matrix.getScaleX();
                    }
                };
                recorder.prevElement = shown.prevElement;
                recorder.ref = shown.ref;
                board.previewPath = recorder;
                board.fs = 0.5f; // as while the board still grows in
            }
        });
        host.draw();
        // The preview must be drawn at the board's base scale times fs, so with fs at 0.5 it gets
        // half the base x scale.
        assertEquals(board.baseMatrix.getScaleX() * board.fs, scale[0], 1e-4f);
        host.up(press[0], press[1]);
    }

    @Test
    public void theTestObjectsSpringKeepsItsBoxesFourApart() {
        final GameHost host = GameHost.start(false);
        host.frames(10);
        host.onGL(new Runnable() {
            public void run() {
                TestObject test = new TestObject(host.game().board);
                // The first joint on body1 must be a distance joint whose length is 4 within
                // 0.001.
                assertEquals(4, ((DistanceJoint) test.body1.getJointList().get(0).joint).getLength(), 0.001f);
            }
        });
    }
}
