/*
 * Turns level definition strings into an 8×8 puzzle board, draws it, and turns touch drags into
 * coloured path chains that link sources, mixers, bridges and star slots. The board keeps two
 * views in step: `grid[x][y][z]`, where layer 0 holds a cell's base element and higher layers hold
 * paths stacked on sources or bridges, and the `elements` list, whose order is the draw order.
 * addToGrid and removeElement are the only places that add to or remove from both views. Touch
 * callbacks append board-local points to `path`, and each update() consumes the first two points
 * as one step. That step maps them to grid cells, checks them with isGridAllowed, then extends,
 * retracts or connects the dragged ColorPath and checks for completion. loadLevel must run before
 * update or draw, and reloadResources before the first draw.
 */
package com.elranor.games.mixnconnect.level;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.core.G;
import com.elranor.engine.core.M;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.geometry.STRectangle;
import com.elranor.engine.graphics.STModel;
import com.elranor.engine.particle.STParticleManager;
import com.elranor.engine.ui.STTouchAble;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.ui.STUITouch;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.engine.utils.STLog;
import com.elranor.engine.utils.STScreenUtil;
import com.elranor.games.mixnconnect.MainActivity;
import com.elranor.games.mixnconnect.R;
import com.elranor.games.mixnconnect.SoundManager;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.game.Game;
import com.elranor.games.mixnconnect.game.Level;
import com.evvitro.games.lib.interop.GLKMatrix4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.codechimp.apprater.AppRater;

public class GameBoard extends STTouchAble implements ContactListener {
    /**
     * Set once a drag has recorded a point past the movement threshold; while set, update() does
     * not build a tap preview.
     */
    boolean swipe;
    boolean touched;
    /**
     * Last point recorded by onTouchMoved; later moves closer than 15 * G.dwr to it are dropped.
     */
    STVector2 prevPoint;
    /**
     * Class filters for getLevelElements(List), which matches exact classes, so ColorMixer has to
     * be listed next to ColorSource even though it is handled as a ColorSource elsewhere.
     */
    List<Class> efSourceAndMixer = new ArrayList<>();
    List<Class> efPath = new ArrayList<>();
    List<Class> efHintPath = new ArrayList<>();
    public World world;
    public Body ground;
    public Game game;
    public int currentScore = 0;
    public boolean levelComplete = false;
    public boolean paused;
    public boolean showHint;
    public Level currentLevel = null;
    int velocityIterations = 8;
    int positionIterations = 3;
    /**
     * Grid layers on a bridge cell: giPath1 holds the horizontal path crossing it and giPath2 the
     * vertical one, while the two bridge halves use layers 0 and 1.
     */
    public static final int giPath1 = 3;
    public static final int giPath2 = 4;
    public static STColor clrTile = new STColor("f2f1ef");
    public static STColor clrTileDark = new STColor("141414");
    /**
     * The path segment currently being extended by a drag; null between drags and after a
     * connection ends the drag.
     */
    ColorPath currentPath = null;
    static STModel tileModel;
    static STModel tileModelDark;
    static STModel holeModel;
    /**
     * Set when a drag adds a path into a new cell; cleared by loadLevel, reset and level
     * completion.
     */
    public boolean dirty = false;
    /**
     * Scale applied after translation to every tile and element model matrix.
     */
    public float fs = 0.05f;
    /**
     * Grid dimensions and layers per cell; draw and isGridAllowed use the literals 7 (last index)
     * and 4 (centre offset), so they assume an 8×8 board.
     */
    public static int boardX = 8;
    public static int boardY = 8;
    public static int boardZ = 9;
    public float gs = 1;
    /**
     * Indexed [x][y][z]; HintPath elements are never stored here, only in `elements`.
     */
    LevelElement[][][] grid;
    /**
     * Draw order: entries later in the list are drawn on top, which is why addToGrid inserts at
     * computed indexes instead of appending.
     */
    List<LevelElement> elements;
    STVector4 tmpTint = STVector4.newOne();
    STVector2 tmpVector = new STVector2();
    STColor shadow = new STColor(0.0f, 0.0f, 0.0f, 0.3f);
    /**
     * Every board-space draw starts from this matrix and translates to the cell centre.
     */
    public GLKMatrix4 baseMatrix = GLKMatrix4.createIdentity();
    STVector2 dir = new STVector2();
    public boolean levelDebugOn = false;
    public boolean skip = false;
    public boolean twait = true;
    /**
     * A clone of the path under a held, unmoving touch; draw renders it right after the element it
     * refers to.
     */
    public ColorPath previewPath = null;
    public boolean tutDisplayed = false;
    /**
     * Paths and mixers affected by the previewed path; draw renders them at half alpha.
     */
    public List<LevelElement> markedPathes = new ArrayList<>();
    /**
     * Queue of board-local touch points; update() treats path[0] as the last processed position
     * and path[1] as the next target.
     */
    public List<STVector2> path = new ArrayList<>();
    /**
     * True from a touch that starts inside the board until the queued points are consumed or the
     * drag ends at a source.
     */
    boolean move = false;

    /**
     * Inserts into `elements` by draw layer: bridge halves go to the bottom, paths go below the
     * vertical bridge half or the first source, and sources and star slots go just before the
     * first existing source or star slot.
     */
    public void addToGrid(LevelElement element) {
        if (element instanceof ColorPath) {
            ColorPath path = (ColorPath) element;
            // On a bridge cell a path entering horizontally (from.y == 0) is stored in giPath1 and
            // drawn below the vertical bridge half; a vertical path goes in giPath2 and is drawn
            // above it.
            if (grid[(int) element.gp.x][(int) element.gp.y][0] instanceof ColorBridge) {
                if (path.from.y == 0) {
                    elements.add(M.MAX(0, getFirstTopElement()), element);
                    grid[(int) element.gp.x][(int) element.gp.y][giPath1] = element;
                } else {
                    elements.add(M.MAX(0, getFirstOOTElementIndex()), element);
                    grid[(int) element.gp.x][(int) element.gp.y][giPath2] = element;
                }
            } else {
                elements.add(M.MAX(0, getFirstTopElement()), element);
            }

            // Stubs that start on their own source, and any path on a source cell, take the first
            // free layer from 1 up so that the source keeps layer 0.
            if (path.source.gp.equals(path.gp) || grid[(int) element.gp.x][(int) element.gp.y][0] instanceof ColorSource) {
                for (int i = 1; i < GameBoard.boardZ; i++) {
                    if (grid[(int) element.gp.x][(int) element.gp.y][i] == null) {
                        grid[(int) element.gp.x][(int) element.gp.y][i] = element;
                        break;
                    }
                }
            } else {
                // On an empty cell the path becomes the base element; on a star slot the slot
                // takes the path colour instead, and on a bridge cell the giPath layer set above
                // is the only grid entry.
                if (grid[(int) element.gp.x][(int) element.gp.y][0] == null) {
                    grid[(int) element.gp.x][(int) element.gp.y][0] = element;
                } else {
                    if (grid[(int) element.gp.x][(int) element.gp.y][0] instanceof StarSlot) {
                        ((StarSlot) grid[(int) element.gp.x][(int) element.gp.y][0]).color.set(path.color);
                    }
                }
            }
        }

        // Hint paths use the same draw-order rules as paths but are kept out of the grid, so
        // grid-based checks and selection never see them.
        if (element instanceof HintPath) {
            if (grid[(int) element.gp.x][(int) element.gp.y][0] instanceof ColorBridge) {
                if (((HintPath) element).from.y == 0) {
                    elements.add(M.MAX(0, getFirstTopElement()), element);
                } else {
                    elements.add(M.MAX(0, getFirstOOTElementIndex()), element);
                }
            } else {
                elements.add(M.MAX(0, getFirstTopElement()), element);
            }
        }

        // Holes go only into the grid; draw skips their tiles and nothing adds them to `elements`.
        if (element instanceof HoleElement) {

            grid[(int) element.gp.x][(int) element.gp.y][0] = element;
        }

        // Mixers also take this branch, since they are handled as ColorSource instances.
        if (element instanceof ColorSource) {
            elements.add(M.MAX(0, getFirstOOTElementIndex()), element);
            grid[(int) element.gp.x][(int) element.gp.y][0] = element;
        }

        if (element instanceof ColorBridge) {
            ColorBridge path = (ColorBridge) element;

            // The horizontal bridge half sits at the very bottom of the draw order on layer 0; the
            // vertical half goes just before the sources on layer 1.
            if (path.from.y == 0) {
                elements.add(0, element);
                grid[(int) element.gp.x][(int) element.gp.y][0] = element;
            } else {
                elements.add(getFirstOOTElementIndex(), element);
                grid[(int) element.gp.x][(int) element.gp.y][1] = element;
            }
        }

        if (element instanceof StarSlot) {
            elements.add(M.MAX(0, getFirstOOTElementIndex()), element);
            grid[(int) element.gp.x][(int) element.gp.y][0] = element;
        }
    }

    /**
     * Uses indexOf on the matched element, so the result is its first occurrence.
     */
    public int getFirstOOTElementIndex() {//index of the first source or star slot

        for (LevelElement e : elements) {
            if (e instanceof ColorSource || e instanceof StarSlot)
                return elements.indexOf(e);
        }

        // With no source or star slot, the size is returned so that insertion at this index
        // appends.
        return elements.size();
    }

    /**
     * Finds the vertical bridge half (from.x == 0) so that paths can be inserted under it; with no
     * bridge it falls back to the source index.
     */
    public int getFirstTopElement() {
        for (LevelElement e : elements) {
            if (e instanceof ColorBridge)
                if (((ColorBridge) e).from.x == 0)
                    return elements.indexOf(e);
        }

        return getFirstOOTElementIndex();
    }

    /**
     * Also used during drags to delete path segments; paths are unlinked from their chain before
     * they leave the list.
     */
    public void removeElement(LevelElement element) {
        if (element instanceof ColorPath) {
            ((ColorPath) element).setNext(null, true);
            ((ColorPath) element).setPrev(null, true);
            // Undoes the star-slot tint addToGrid applied, returning the slot to gray.
            if (grid[(int) element.gp.x][(int) element.gp.y][0] instanceof StarSlot) {
                ((StarSlot) grid[(int) element.gp.x][(int) element.gp.y][0]).color.set(ColorManagerV2.clrGray);
            }
        }
        elements.remove(element);

        // Scans every layer and clears each one that refers to this element, so callers do not
        // need to know which layer addToGrid picked.
        for (int i = 0; i < GameBoard.boardZ; i++) {
            if (grid[(int) element.gp.x][(int) element.gp.y][i] == element) {
                grid[(int) element.gp.x][(int) element.gp.y][i] = null;
            }
        }
    }

    /**
     * Builds an empty board; hintFlows is created here because loadLevel clears it without a null
     * check.
     */
    public GameBoard(Game newGame) {
        efSourceAndMixer.add(ColorSource.class);
        efSourceAndMixer.add(ColorMixer.class);

        efPath.add(ColorPath.class);
        efHintPath.add(HintPath.class);

        game = newGame;

        // Box2D world with gravity of 10 along +y; the board registers itself for contact
        // callbacks.
        world = new World(new STVector2(0, 10), true);
        world.setContactListener(this);

        hintFlows = new ArrayList<>();

        grid = new LevelElement[GameBoard.boardX][GameBoard.boardY][GameBoard.boardZ];
        elements = new ArrayList<LevelElement>();

        // 1040 equals 8 cells of 130 units, so the touch area covers exactly the grid at the
        // current screen scale.
        area = new STRectangle(Game.screenScale * 1040, Game.screenScale * 1040);

        BodyDef groundBodyDef = new BodyDef();
        // Ground box placed one unit below half the screen height in physics units and wider than
        // the screen by one unit on each side.
        groundBodyDef.position.set(0, G.screenHeight / 2 * Game.screenToPhysicsScale - 1);

        ground = world.createBody(groundBodyDef);

        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(G.screenWidth / 2f * Game.screenToPhysicsScale + 1, 1);

        Fixture groundFix = ground.createFixture(groundBox, 1);

        groundFix.setFriction(0.25f);
        groundFix.setRestitution(0);
    }

    /**
     * Clears all drag, preview and mark state first so that nothing from the previous level
     * survives into the new one.
     */
    public void loadLevel(Level level) {
        tutDisplayed = false;
        dirty = false;
        swipe = false;
        touched = false;
        prevPoint = null;
        previewPath = null;
        currentPath = null;
        gridPos = null;
        prevGridPos = null;
        prevTp = null;

        if (markedPathes != null) markedPathes.clear();

        if (path != null) path.clear();

        currentLevel = level;
        levelComplete = false;

        // Elements and every grid layer are emptied before parsing, since addToGrid only ever
        // adds.
        elements.clear();

        for (int x = 0; x < GameBoard.boardX; x++) {
            for (int y = 0; y < GameBoard.boardY; y++) {
                for (int z = 0; z < GameBoard.boardZ; z++) {
                    grid[x][y][z] = null;
                }
            }
        }

        // The definition is a '#'-separated list of comma-separated items with a type tag first;
        // unknown tags are ignored, while bad numbers or too few fields throw from parseFloat,
        // parseInt or the array index.
        String levelDef = level.def;

        String[] items = levelDef.split("#");

        for (String ecDef : items) {
            String[] pieces = ecDef.split(",");

            // Source item: cell at fields 1 and 2, RGB 0–255 at fields 4–6 and max count at field
            // 8; for example CE,2,3,_,255,0,0,_,2 makes a red source at (2,3) with max count 2.
            if (pieces[0].equals("CE")) {
                float posX = Float.parseFloat(pieces[1]);
                float posY = Float.parseFloat(pieces[2]);

                STColor clr = new STColor(Integer.parseInt(pieces[4]) / 255.0f, Integer.parseInt(pieces[5]) / 255.0f, Integer.parseInt(pieces[6]) / 255.0f, 1);

                int maxSource = Integer.parseInt(pieces[8]);

                addToGrid(new ColorSource(maxSource, clr, posX, posY));
            }

            // Mixer item: cell at fields 1 and 2, maxSource at field 4 and maxSlots at field 6;
            // the epic id of the level is passed to the mixer.
            if (pieces[0].equals("ME")) {
                float posX = Float.parseFloat(pieces[1]);
                float posY = Float.parseFloat(pieces[2]);

                int maxSource = Integer.parseInt(pieces[4]);

                int maxSlots = Integer.parseInt(pieces[6]);

                addToGrid(new ColorMixer(maxSource, maxSlots, posX, posY, level.getEpic().epicId));
            }

            // A bridge item places two halves on the same cell, horizontal first, so addToGrid
            // puts the horizontal one on layer 0 and the vertical one on layer 1.
            if (pieces[0].equals("BE")) {
                float posX = Float.parseFloat(pieces[1]);
                float posY = Float.parseFloat(pieces[2]);

                addToGrid(new ColorBridge(new STVector2(-1, 0), new STVector2(1, 0), posX, posY));
                addToGrid(new ColorBridge(new STVector2(0, -1), new STVector2(0, 1), posX, posY));
            }

            if (pieces[0].equals("HE")) {
                float posX = Float.parseFloat(pieces[1]);
                float posY = Float.parseFloat(pieces[2]);

                addToGrid(new HoleElement(posX, posY));
            }

            // Difficulty is parsed even when saved state replaces the board below, so the hint
            // reward on completion still uses it.
            if (pieces[0].equals("D")) {
                level.difficulty = Integer.parseInt(pieces[1]);
            }
        }

        // Hint items (PE) use cell fields 1 and 2, from at 4 and 5, to at 7 and 8, and RGB at
        // 10–12.
        String hintsDef = level.hintDef;

        items = hintsDef.split("#");

        for (String hc : items) {
            String[] pieces = hc.split(",");

            if (pieces[0].equals("PE")) {
                float posX = Float.parseFloat(pieces[1]);
                float posY = Float.parseFloat(pieces[2]);

                STVector2 from = new STVector2(Float.parseFloat(pieces[4]), Float.parseFloat(pieces[5]));
                STVector2 to = new STVector2(Float.parseFloat(pieces[7]), Float.parseFloat(pieces[8]));

                STColor clr = new STColor(Integer.parseInt(pieces[10]) / 255.0f, Integer.parseInt(pieces[11]) / 255.0f, Integer.parseInt(pieces[12]) / 255.0f, 1);

                addToGrid(new HintPath(from, to, clr, 1, posX, posY, null, null, null));
            }
        }

        //prepare hints list
        List<HintPath> hints = new ArrayList<HintPath>();

        for (LevelElement c : elements) {
            if (c instanceof HintPath) {
                hints.add((HintPath) c);
            }
        }



        // Groups hints into flows, each running from a hint stub at a source (from = 0,0) through
        // neighbouring hints to a stub whose to points back.
        hintFlows.clear();
        List<HintPath> processed = new ArrayList<HintPath>();

        List<HintPath> hintList = null;
        HintPath lastPath = null;

        for (HintPath h : hints) {
            if (processed.contains(h)) continue;

            // Only hints starting at a source open a flow; the next cell is the stub's cell plus
            // its to direction.
            if (h.from.x == 0 && h.from.y == 0) {
                STVector2 nh = new STVector2(h.gp);
                nh.add(h.to);

                for (HintPath hp : hints) {
                    if (!hp.gp.equals(nh)) continue;

                    // A neighbour continues the flow when its from is the opposite of the previous
                    // to; for example a stub at (1,1) with to (1,0) links to the hint at (2,1)
                    // whose from is (-1,0).
                    if (h.to.x == -hp.from.x && h.to.y == -hp.from.y) {
                        hintList = new ArrayList<HintPath>();
                        hintFlows.add(hintList);
                        hintList.add(h);
                        hintList.add(hp);

                        lastPath = hp;
                        break;
                    }
                }

                if (hintList != null && hintList.size() > 0) {

                    nh = new STVector2(lastPath.gp);
                    nh.add(lastPath.to);
                    boolean finish = false;

                    // Follows the chain cell by cell until a source stub whose to faces the
                    // incoming direction closes the flow.
                    while (!finish) {
                        for (HintPath hp : hints) {
                            if (hp.gp.equals(nh)) {
                                // The closing stub has from (0,0) and a to opposite the last to,
                                // meaning it points back toward the cell the flow came from.
                                if (hp.from.x == 0 && hp.from.y == 0) {
                                    if (lastPath.to.x == -hp.to.x && lastPath.to.y == -hp.to.y) {
                                        hintList.add(hp);

                                        finish = true;
                                        break;
                                    }
                                }

                                // An ordinary hint continues the flow when it enters from the side
                                // the last hint left through; the search then moves to its exit
                                // cell.
                                if (lastPath.to.x == -hp.from.x && lastPath.to.y == -hp.from.y) {
                                    hintList.add(hp);

                                    nh = new STVector2(hp.gp);
                                    nh.add(hp.to);

                                    lastPath = hp;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Shuffles the flows so displayHints reveals them in a random order on each load.
        long seed = System.nanoTime();
        Collections.shuffle(hintFlows, new Random(seed));

        // With saved state the parsed board is replaced wholesale by the saved grid, elements,
        // hint flows and hint visibility; only the parsed difficulty is kept.
        if (currentLevel.savedElements != null) {
            for (int x = 0; x < GameBoard.boardX; x++) {
                for (int y = 0; y < GameBoard.boardY; y++) {
                    for (int z = 0; z < GameBoard.boardZ; z++) {
                        grid[x][y][z] = currentLevel.savedGrid[x][y][z];
                    }
                }
            }
            elements.clear();

            elements.addAll(currentLevel.savedElements);

            hintFlows.clear();
            hintFlows.addAll(currentLevel.savedHintFlows);

            showHint = currentLevel.savedShowHint;
        }
    }

    /**
     * Passes the live grid, elements and hint flows; loadLevel reads them back through the level's
     * saved fields.
     */
    public void saveState() {
        currentLevel.saveState(grid, elements, showHint, hintFlows);
    }

    /**
     * Models are static and shared by all boards, so this has to run before any draw and after the
     * "Level" item is available.
     */
    public static void reloadResources() {
        tileModel = new STModel(G.itemsByName.get("Level").frameAtIndex(0));
        tileModel.setScale(Game.screenScale);

        tileModelDark = new STModel(G.itemsByName.get("Level").frameAtIndex(19));
        tileModelDark.setScale(Game.screenScale);

        holeModel = new STModel(G.itemsByName.get("Level").frameAtIndex(14));
        holeModel.setScale(Game.screenScale);
    }

    /**
     * Draws tiles, then elements in list order, then debug markers when levelDebugOn is set.
     */
    public void draw() {
        //level gridLines
        for (int y = 0; y < GameBoard.boardY; y++) {
            for (int x = 0; x < GameBoard.boardX; x++) {
                // Hole and bridge cells get no tile.
                if (grid[x][y][0] instanceof HoleElement || grid[x][y][0] instanceof ColorBridge) continue;

                // Shadow rule: the empty branch skips the shadow for interior cells whose right,
                // lower and diagonal neighbours are plain; cells on the last row or column, or
                // next to a hole or bridge, get the shadow. The x != 7 and y != 7 tests come
                // first, so grid[x + 1] and grid[y + 1] are never read out of range.
                if (x != 7 && y != 7 && !(grid[x + 1][y][0] instanceof HoleElement ||
                        grid[x][y + 1][0] instanceof HoleElement ||
                        grid[x + 1][y + 1][0] instanceof HoleElement ||
                        grid[x + 1][y][0] instanceof ColorBridge ||
                        grid[x][y + 1][0] instanceof ColorBridge ||
                        grid[x + 1][y + 1][0] instanceof ColorBridge)
                        ) {

                } else {
                    // The shadow is the tile model offset by +10 and +15 units from the tile
                    // centre and tinted with translucent black.
                    tmpMatrix.set(baseMatrix);
                    tmpMatrix.translate((x - 4) * 130 * Game.screenScale + 75 * Game.screenScale, (y - 4) * 130 * Game.screenScale + 80 * Game.screenScale, 0.0f);
                    tmpMatrix.scale(fs);
                    tileModel.draw(tmpMatrix, shadow);
                }

                // Cell centres lie at ((x - 4) * 130 + 65) * screenScale, so x = 0 maps to -455
                // and x = 7 to +455 at scale 1, which centres the board on baseMatrix.
                tmpMatrix.set(baseMatrix);
                tmpMatrix.translate((x - 4) * 130 * Game.screenScale + 65 * Game.screenScale, (y - 4) * 130 * Game.screenScale + 65 * Game.screenScale, 0.0f);
                tmpMatrix.scale(fs);

                if (!User.nightMode.value)
                    tileModel.draw(tmpMatrix, null);
                else
                    tileModelDark.draw(tmpMatrix, null);
            }
        }

        // Hidden elements are skipped, and hints are drawn only when both their own visible flag
        // and showHint allow it.
        for (LevelElement element : elements) {
            if (!element.visible) continue;

            if (element instanceof HintPath && !showHint) continue;

            tmpMatrix.set(baseMatrix);
            tmpMatrix.translate((element.gp.x - 4) * 130 * Game.screenScale + 65 * Game.screenScale, (element.gp.y - 4) * 130 * Game.screenScale + 65 * Game.screenScale, 0.0f);

            tmpMatrix.scale(fs);

            // tmpTint is shared scratch; only its w component is set here and passed as alpha.
            if (markedPathes.contains(element)) {
                tmpTint.w = 0.5f;
            } else {
                tmpTint.w = 1;
            }

            element.draw(tmpMatrix, tmpTint.w);

            // The preview clone is drawn straight after its ref element, so it sits above that
            // element and below anything later in the list.
            if (previewPath != null && previewPath.prevElement != null && previewPath.ref == element) {
                tmpMatrix.set(baseMatrix);
                tmpMatrix.translate((previewPath.gp.x - 4) * 130 * Game.screenScale + 65 * Game.screenScale, (previewPath.gp.y - 4) * 130 * Game.screenScale + 65 * Game.screenScale, 0.0f);
                tmpMatrix.scale(fs);
                previewPath.draw(tmpMatrix, 1);
            }
        }

        // Debug markers: red at each path's from side and yellow at its to side, offset 65 units
        // horizontally and 75 vertically from the cell centre.
        if (levelDebugOn) {
            for (LevelElement element : elements) {
                if (element instanceof ColorPath) {
                    ColorPath path = (ColorPath) element;
                    tmpMatrix.selfIdentity();
                    tmpMatrix.translate((element.gp.x - 4) * 130 * Game.screenScale + 65 * Game.screenScale, (element.gp.y - 4) * 130 * Game.screenScale + 65 * Game.screenScale, 0.0f);
                    tmpMatrix.translate(path.from.x * 65 * Game.screenScale, path.from.y * 75 * Game.screenScale, 0.0f);
                    tmpMatrix.scale(0.2f);
                    ColorSource.circle.draw(tmpMatrix, STColor.red);

                    tmpMatrix.selfIdentity();
                    tmpMatrix.translate((element.gp.x - 4) * 130 * Game.screenScale + 65 * Game.screenScale, (element.gp.y - 4) * 130 * Game.screenScale + 65 * Game.screenScale, 0.0f);
                    tmpMatrix.translate(path.to.x * 65 * Game.screenScale, path.to.y * 75 * Game.screenScale, 0.0f);
                    tmpMatrix.scale(0.15f);
                    ColorSource.circle.draw(tmpMatrix, STColor.yellow);
                }
            }
        }

        // Debug markers for queued touch points, with the pair update() will consume next drawn in
        // purple (first) and green (second).
        if (levelDebugOn) {
            for (STVector2 p : path) {
                tmpMatrix.selfIdentity();
                tmpMatrix.translate(p.x, p.y, 0.0f);
                tmpMatrix.scale(0.1f);
                ColorSource.circle.draw(tmpMatrix, STColor.black);

                if (path.size() > 1) {


                    STVector2 a = path.get(0);
                    STVector2 b = path.get(1);

                    tmpMatrix.selfIdentity();
                    tmpMatrix.translate(a.x, a.y, 0.0f);
                    tmpMatrix.scale(0.3f);
                    ColorSource.circle.draw(tmpMatrix, STColor.purple);

                    tmpMatrix.selfIdentity();
                    tmpMatrix.translate(b.x, b.y, 0.0f);
                    tmpMatrix.scale(0.3f);
                    ColorSource.circle.draw(tmpMatrix, STColor.green);
                }
            }
        }
    }

    public void pause() {
        paused = true;

    }

    public void resume() {
        paused = false;
    }

    /**
     * Compares exact classes, so ColorSource.class does not return mixers; null returns every
     * element. The result is a new list, so callers may modify it while the board changes.
     */
    public List<LevelElement> getLevelElements(Class classRestriction) {
        List<LevelElement> result = new ArrayList<LevelElement>();

        for (LevelElement e : elements) {
            if (classRestriction != null && classRestriction != e.getClass())
                continue;

            result.add(e);
        }

        return result;
    }

    /**
     * Same exact-class matching against a list of classes, used with efSourceAndMixer to get
     * sources and mixers together.
     */
    public List<LevelElement> getLevelElements(List<Class> classRestriction) {
        List<LevelElement> result = new ArrayList<LevelElement>();

        for (LevelElement e : elements) {
            if (classRestriction != null && !classRestriction.contains(e.getClass()))
                continue;

            result.add(e);
        }

        return result;
    }

    public List<LevelElement> getLevelElements(STVector2 gp, Class classRestriction) {
        List<LevelElement> result = new ArrayList<LevelElement>();

        // A hole cell always yields an empty list, so nothing there can be picked.
        if (grid[(int) gp.x][(int) gp.y][0] instanceof HoleElement) return result;

        for (LevelElement e : elements) {
            if (e.gp.x == gp.x && e.gp.y == gp.y) {
                if (classRestriction == null || classRestriction == e.getClass())
                    result.add(e);
            }
        }

        return result;
    }

    /**
     * Returns the first path in that cell whose outgoing direction equals dir, or null; update
     * uses it to find the predecessor segment when a drag steps back.
     */
    public ColorPath getPath(STVector2 gp, STVector2 dir) {
        for (LevelElement e : elements) {
            if (e instanceof ColorPath) {
                if (e.gp.equals(gp)) {
                    ColorPath p = (ColorPath) e;
                    if (p.to.equals(dir))
                        return p;
                }
            }
        }

        return null;
    }

    /**
     * True only when every source and mixer reports all its connections made; a level with no
     * sources counts as complete.
     */
    public boolean isLevelComplete() {
        boolean result = true;

        for (LevelElement le : elements) {
            if (le instanceof ColorSource) {
                if (!((ColorSource) le).isAllSourceConnected()) {
                    result = false;
                    return false;
                }
            }
        }

        return result;
    }

    /**
     * Checks run in order and some return true early, so moving a check changes which later rules
     * apply.
     */
    public boolean isGridAllowed(STVector2 gp, ColorPath path) {
        if (gp.x < 0 || gp.y < 0 || gp.x > 7 || gp.y > 7) return false;

        if (grid[(int) gp.x][(int) gp.y][0] instanceof HoleElement) return false;

        // For a source stub (no predecessor), two stubs of one source may not leave in the same
        // direction, whether that is the stub's current to or the direction toward the target
        // cell.
        if (path.prevElement == null) {
            STVector2 newGp = new STVector2(gp).sub(path.gp);

            for (ColorPath p : path.source.pathes) {
                if (path == p) continue;

                if (p.to.equals(path.to) || newGp.equals(p.to)) {
                    return false;
                }
            }
        }

        // Strict paths sit on bridges and must continue straight: with to = (1,0), the target must
        // differ in x by 1, and with to = (0,±1) it must keep the same x.
        if (path.strict) {
            if (M.fabs(gp.x - path.gp.x) != M.fabs(path.to.x)) return false;
        }

        // Stepping back onto the predecessor is always allowed; otherwise a path cell of another
        // colour blocks, and a same-coloured one is entered only when its to is (0,0).
        if (grid[(int) gp.x][(int) gp.y][0] instanceof ColorPath) {
            ColorPath p = (ColorPath) grid[(int) gp.x][(int) gp.y][0];

            if (p == path.prevElement) return true;

            if (!p.color.equals(path.color)) return false;

            if (p.color.equals(path.color) && (p.to.x != 0 || p.to.y != 0))
                return false;
        }

        // A bridge lane is free unless its layer already holds a path other than the predecessor:
        // horizontal moves check giPath1 and vertical moves check giPath2.
        if (grid[(int) gp.x][(int) gp.y][0] instanceof ColorBridge) {
            if (path.to.y == 0) {
                if (grid[(int) gp.x][(int) gp.y][giPath1] != null) {
                    if (path.prevElement != grid[(int) gp.x][(int) gp.y][giPath1]) {
                        return false;
                    }
                }
            }

            if (path.to.x == 0) {
                if (grid[(int) gp.x][(int) gp.y][giPath2] != null) {
                    if (path.prevElement != grid[(int) gp.x][(int) gp.y][giPath2]) {
                        return false;
                    }
                }
            }
        }

        // Mixers count inputs and outputs together and accept their own colour or gray; plain
        // sources need the exact colour and a free slot below maxSource.
        if (grid[(int) gp.x][(int) gp.y][0] instanceof ColorSource) {
            ColorSource source = (ColorSource) grid[(int) gp.x][(int) gp.y][0];

            if (source instanceof ColorMixer) {
                ColorMixer mixer = (ColorMixer) source;

                // The mixer is full once connectedCount reaches its inputs plus outputs; a mixer that
                // is gray or has this colour accepts the path.
                if (mixer.connectedCount == (mixer.maxSource + mixer.maxSlots)) return false;

                if (!mixer.color.equals(path.color) && !mixer.color.equals(ColorManagerV2.clrGray)) return false;
            } else {
                if (source.connectedCount == source.maxSource) return false;

                if (!source.color.equals(path.color)) return false;
            }

            // Re-entering the cell holding the path's own stub is allowed only as a step back onto
            // that stub.
            if (source.pathes.contains(path.prevElement)) return true;

            if (path.source == source) return false;
        }

        // A gray star slot accepts any colour; a tinted one only accepts paths of the same colour.
        if (grid[(int) gp.x][(int) gp.y][0] instanceof StarSlot) {
            StarSlot source = (StarSlot) grid[(int) gp.x][(int) gp.y][0];

            if (source.color.equals(ColorManagerV2.clrGray)) return true;

            if (!source.color.equals(path.color)) return false;
        }

        return true;
    }

    /**
     * Touch area in board-local coordinates, sized to the grid in the constructor.
     */
    STRectangle area;
    /**
     * Ordered hint chains built by loadLevel; displayHints reveals one chain per call.
     */
    public List<List<HintPath>> hintFlows;

    /**
     * Per frame: updates elements, builds a tap preview, then processes one queued drag step or
     * ends an abandoned drag.
     */
    @Override
    public void update(float delta) {
        if (paused) return;

        for (LevelElement le : elements) {
            le.update(delta);
        }

        // A held touch with exactly one point and no drag yet previews the path under the finger
        // and marks everything that depends on it; the clone keeps later edits from changing the
        // preview.
        if (!levelComplete && touched && !swipe && path.size() == 1 && previewPath == null && currentPath == null) {
            computeGridVars(path.get(0));

            previewPath = selectPathElement(gridPos.x, gridPos.y, gspr);
            gridPos = null;

            if (previewPath != null) {
                markedPathes.clear();
                markNextPathes(previewPath);
                previewPath = previewPath.clone();
            }
        }

        // Each frame handles one step from path[0] to path[1]; path[0] is dropped at the end, so
        // long drags are consumed over several frames.
        if (move && !levelComplete) {
            if (path.size() > 1) {
                previewPath = null;
                markedPathes.clear();

                STVector2 a = path.get(0);
                STVector2 b = path.get(1);

                STVector2 drag = new STVector2(b);
                drag.sub(a);

                // p0 from projectionMax normalises to the main direction of the step, and p1 from
                // projectionMin gives the secondary axis tried when the main one is blocked.
                STVector2 p0 = new STVector2(drag).projectionMax();

                STVector2 p1 = new STVector2(drag).projectionMin();

                STVector2 dirOfMove = new STVector2(p0);
                dirOfMove.nor();

                // After this call prevGridPos and gridPos refer to the same object until
                // computeGridVars(b) replaces gridPos, which is why passing prevGridPos.x with
                // gridPos.y below gives the start cell.
                computeGridVars(a);

                prevGridPos = gridPos;

                boolean newDir = false;

                // Starting a drag: picks the path at the start cell, then strips every other
                // source's dangling unfinished chain so only one open chain exists at a time.
                if (currentPath == null) {
                    currentPath = selectPathElement(prevGridPos.x, gridPos.y, gspr);

                    if (currentPath != null) {
                        // The grabbed chain's own first stub is excluded so that its segments up
                        // to the grabbed one survive.
                        ColorPath firstPath = currentPath.getFirstPath();

                        List<LevelElement> les = getLevelElements(efSourceAndMixer);

                        for (LevelElement e : les) {
                            ColorSource src = (ColorSource) e;

                            for (ColorPath ep : src.pathes) {
                                if (ep != firstPath && ep.destinationPath == null && ep.nextElement != null) {
                                    removeNextPathes(ep);
                                    src.updateProperties();
                                }
                            }
                        }

                        SoundManager.playSound(SoundManager.sfxButton);

                        // In pack 1, level 2, grabbing a path hides a visible tutorial hint and
                        // records that it was shown.
                        if (currentLevel.pack != null && currentLevel.pack.packageId == 1 && currentLevel.levelId == 2) {
                            if (!game.uiScreen.tut2.isHidden()) {
                                tutDisplayed = true;
                                game.uiScreen.tut2.hide();
                            }
                        }

                        // Cuts everything after the grabbed segment, including any connection at
                        // its far end, so the drag continues from that point.
                        removeNextPathes(currentPath);
                    }
                }

                // No path could be picked, so the whole drag is dropped and its queued points are
                // cleared.
                if (currentPath == null) {
                    move = false;
                    currentPath = null;
                    gridPos = null;
                    prevGridPos = null;
                    prevTp = null;
                    path.clear();
                    STLog.e("Can't path selected on %s", gridPos);
                } else {
                    computeGridVars(b);

                    // A target more than one cell away (distance over 1, which includes diagonal
                    // neighbours at about 1.41) is reduced to a single step along the main axis,
                    // then along the secondary axis, and otherwise to no move.
                    if (prevGridPos != null && prevGridPos.dst(gridPos) > 1) {
                        //override direction of move
                        dirOfMove = new STVector2(p0).nor();

                        gridPos.set(prevGridPos).add(dirOfMove);

                        //check if it allowed
                        if (isGridAllowed(gridPos, currentPath)) {//ok
                            // Local offsets are recomputed for the corrected cell before the touch
                            // point is rewritten.
                            gsp = convertToGridSpace(gridPos.x, gridPos.y, b);
                            gspr = new STVector2(gsp.x / (Game.screenScale * 130), gsp.y / (Game.screenScale * 130));

                            STVector2 np = new STVector2(a);
                            // The replacement point lies along the chosen axis at the drag's
                            // length along it, capped at one cell, so the next frame continues
                            // from a cell-adjacent point.
                            np.add(new STVector2(dirOfMove).scl(M.MIN(Game.screenScale * 130, dirOfMove.dot(drag) + 0.0001f)));
                            computeGridVars(np);

                            path.remove(b);
                            path.add(1, np);
                        } else {
                            //try the secondary axis of the move
                            STVector2 sideDir = new STVector2(p1).nor();

                            gridPos.set(prevGridPos).add(sideDir);

                            if (!gridPos.equals(prevGridPos) && isGridAllowed(gridPos, currentPath)) {//ok
                                gsp = convertToGridSpace(gridPos.x, gridPos.y, b);
                                gspr = new STVector2(gsp.x / (Game.screenScale * 130), gsp.y / (Game.screenScale * 130));

                                STVector2 np = new STVector2(a);
                                np.add(new STVector2(sideDir).scl(M.MIN(Game.screenScale * 130, sideDir.dot(drag) + 0.0001f)));
                                computeGridVars(np);

                                path.remove(b);
                                path.add(1, np);
                            } else {
                                // Both axes are blocked: b is replaced by a, so the step becomes a
                                // stay in the current cell.
                                path.remove(b);
                                path.add(1, a);
                                computeGridVars(a);
                            }
                        }
                    } else {
                        // An adjacent but forbidden cell also becomes a stay, and newDir tells
                        // pointTo the move was refused.
                        if (prevGridPos != null && !prevGridPos.equals(gridPos)) {
                            //check if it allowed
                            if (!isGridAllowed(gridPos, currentPath)) {
                                newDir = true;

                                path.remove(b);
                                path.add(1, a);
                                computeGridVars(a);
                            }
                        }
                    }

                    // Staying in the same cell only turns the segment's tip toward the finger,
                    // using the offset in cell units.
                    if (prevGridPos.equals(gridPos)) {
                        currentPath.pointTo(gspr, dirOfMove, newDir);
                    } else {
                        ColorPath oldPath = currentPath;

                        STVector2 nd = new STVector2(gridPos);
                        nd.sub(prevGridPos);

                        // Moving back the way the segment came: the predecessor is found as the
                        // path in the target cell whose to points into this cell, it becomes
                        // current again and the abandoned segment is deleted.
                        if (nd.equals(currentPath.from)) {
                            //moving back onto the previous cell
                            currentPath = getPath(gridPos, new STVector2(currentPath.from).scl(-1f));
                            currentPath.pointTo(gspr, dirOfMove, false);
                            currentPath.setNext(null, true);
                            //remove the old path
                            removeElement(oldPath);
                        } else {
                            // Entering a new cell appends a segment whose from points back at the
                            // previous cell.
                            dirty = true;

                            STVector2 stepDir = new STVector2(gridPos);
                            stepDir.sub(prevGridPos);

                            // On a bridge the new segment is forced to exit straight opposite its
                            // entry and is marked strict so isGridAllowed keeps it straight.
                            if (grid[(int) gridPos.x][(int) gridPos.y][0] instanceof ColorBridge) {

                                STVector2 dSrc = new STVector2(-stepDir.x, -stepDir.y);

                                STVector2 dTo = new STVector2(gridPos);
                                dTo.sub(prevGridPos);

                                currentPath = new ColorPath(dSrc, oldPath.color, gspr, dTo, gridPos.x, gridPos.y, oldPath, null, oldPath.source);
                                currentPath.strict = true;

                                addToGrid(currentPath);
                            } else {
                                currentPath = new ColorPath(new STVector2(-stepDir.x, -stepDir.y), oldPath.color, gspr, dirOfMove, gridPos.x, gridPos.y, oldPath, null, oldPath.source);

                                addToGrid(currentPath);

                                // Reaching a source cell ends the drag with a connection; tutorial
                                // hints for pack 1 of epic 1 (levels 2 and 16) are updated first.
                                if (grid[(int) gridPos.x][(int) gridPos.y][0] instanceof ColorSource) {
                                    if ((currentLevel.pack != null) && (currentLevel.pack.epic.epicId == 1) && (currentLevel.pack.packageId == 1)) {
                                        if ((currentLevel.levelId == 2) && game.uiScreen.tut2.isHidden() && !tutDisplayed) {
                                            if (grid[(int) gridPos.x][(int) gridPos.y][0].color.equals(ColorManagerV2.clrGreen)) {
                                                game.uiScreen.tut2.SetPosition(STScreenUtil.getScreenSpaceCoord(280, -415, STScreenUtil.Align.Center, G.dwr), STScreenUtil.Align.Center);
                                            }

                                            game.uiScreen.tut2.show();
                                        }

                                        if (currentLevel.levelId == 16) {
                                            if (game.uiScreen.tut3.isHidden()) {
                                                game.uiScreen.tut3.show();
                                            }
                                        }
                                    }

                                    // Uses the first stub of the reached source that has no
                                    // destination, links it and the chain's first stub to each
                                    // other, gives the stub the path colour, and refreshes both
                                    // sources.
                                    SoundManager.playSound(SoundManager.sfxConnect);
                                    ColorSource source = (ColorSource) grid[(int) gridPos.x][(int) gridPos.y][0];

                                    for (ColorPath p : source.pathes) {
                                        if (p.destinationPath != null) continue;

                                        p.destinationPath = currentPath.getFirstPath();
                                        p.color.set(currentPath.color);
                                        currentPath.setDestination(p);
                                        p.destinationPath.source.updateProperties();
                                        source.updateProperties();
                                        break;
                                    }

                                    // The drag ends here: move and gridPos are cleared, so later
                                    // queued points are dropped by the check at the end of update.
                                    currentPath.setProgress(0.5f);
                                    move = false;
                                    currentPath = null;
                                    gridPos = null;
                                    prevGridPos = null;
                                    prevTp = null;
                                }
                            }

                            // The previous segment is pointed fully into the new cell so the chain
                            // looks continuous.
                            oldPath.setDirection(oldPath.from, stepDir, 1);
                        }

                        // Checked after each cell change, including a step back, since removing a
                        // segment can also change connection state.
                        if (isLevelComplete()) {
                            showHint = false;
                            levelComplete = true;

                            currentLevel.resetState();

                            dirty = false;

                            // Rewards, saving and prompts run only the first time a level is
                            // completed.
                            if (!currentLevel.complete) {
                                currentLevel.complete = true;

                                // Any level whose definition contains a mixer item unlocks the
                                // mixer achievement.
                                if (currentLevel.def.contains("ME")) {
                                    MainActivity.unlockAchievement(R.string.achievement_mixer);
                                }

                                // Saving and counters run on the UI thread, and the hint highlight
                                // is posted back to the GL thread.
                                MainActivity.instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentLevel.saveToUserData(true);

                                        User.levelCompleted.increase(false);
                                        STUserDataManager.UserExperienceLevel.increase(false);
                                        // Hint reward is difficulty / 6 with integer division but
                                        // at least 1: difficulty 14 gives 2 hints, difficulty 3
                                        // gives 1.
                                        User.hints.increase(M.MAX(1, currentLevel.difficulty / 6), false);
                                        User.starsCollected.increase(true);

                                        MainActivity.instance.checkAllAchievement(true);
                                        MainActivity.instance.pushScoreLeaderboard();

                                        MainActivity.instance.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Game.getInstance().uiScreen.highlightNewHint();
                                            }
                                        });

                                        STMainActivity.instance.FBSendEvent("level_complete", "success", 1);

                                        // The rating dialog opens when the experience level is a
                                        // multiple of 18.
                                        if (STUserDataManager.UserExperienceLevel.value % 18 == 0) {
                                            AppRater.setDarkTheme();
                                            AppRater.setDontRemindButtonVisible(false);
                                            AppRater.showRateDialog(MainActivity.getInstance());
                                        }
                                    }
                                });

                            }

                            SoundManager.playSound(SoundManager.sfxComplete);
                            game.uiScreen.hideTuts();

                            // Levels in a pack update the pack, other levels update the epic; the
                            // ids are formatted with two digits, so epic 1, pack 3 gives
                            // pack_01_03_complete.
                            if (currentLevel.pack != null) {
                                currentLevel.pack.update();

                                if (currentLevel.pack.complete) {
                                    STMainActivity.instance.FBSendEvent("progress", String.format(Locale.US, "pack_%02d_%02d_complete", currentLevel.pack.epic.epicId, currentLevel.pack.packageId), 1);
                                }
                            } else {
                                currentLevel.epic.update();
                            }

                            if (currentLevel.getEpic().complete) {
                                STMainActivity.instance.FBSendEvent("progress", String.format(Locale.US, "epic_%02d_complete", currentLevel.getEpic().epicId), 1);
                            }
                            // The level UI swaps its back and no-ads buttons for the completion
                            // button; the no-ads button may be absent, hence the null check.
                            STUIManager.getScreen("LevelUI").getElement("BackButton").hide();

                            if (STUIManager.getScreen("LevelUI").getElement("NoAdsButton") != null) {
                                STUIManager.getScreen("LevelUI").getElement("NoAdsButton").hide();
                            }

                            STUIManager.getScreen("LevelUI").getElement("CompleteButton").show();
                            //progress event every 10 experience levels
                            if (STUserDataManager.UserExperienceLevel.value % 10 == 9) {
                                // Fires when the value ends in 9, naming the next multiple of ten:
                                // 29 gives 29 / 10 + 1 = 3, so user_exp_30.
                                STMainActivity.instance.FBSendEvent("progress", String.format(Locale.US, "user_exp_%d", (STUserDataManager.UserExperienceLevel.value / 10 + 1) * 10), 1);
                            }
                        }
                    }
                }

                // Drops the processed start point so the next frame steps from the point just
                // reached.
                if (path.size() > 1) path.remove(0);
            }
        } else if (currentPath != null) {
            // Ending a drag mid-way leaves a non-stub segment half extended and pulls a source
            // stub back to zero progress.
            if (currentPath.from.x != 0 || currentPath.from.y != 0) {
                currentPath.setProgress(0.5f);
            } else currentPath.setProgress(0);

            currentPath = null;
            gridPos = null;
            prevGridPos = null;
            prevTp = null;
            path.clear();
        }

        // Once the finger is up and no step remains, the drag state is cleared.
        if (!touched && path.size() <= 1) {
            move = false;
            path.clear();
        }
    }

    /**
     * Recursively marks the chain after destPath and, when that chain feeds a coloured mixer
     * input, the mixer and every chain leaving its outputs.
     */
    public void markNextPathes(ColorPath destPath) {
        markedPathes.addAll(destPath.getNextPathes(null));

        if (destPath.destinationPath != null && destPath.destinationPath.source instanceof ColorMixer) {
            if (!destPath.destinationPath.color.equals(ColorManagerV2.clrGray)) {
                ColorMixer cm = (ColorMixer) destPath.destinationPath.source;

                // A mixer's path list holds its maxSlots inputs first and its maxSource outputs
                // after them, so an index below maxSlots means destPath ends at an input.
                if (cm.pathes.indexOf(destPath.destinationPath) < cm.maxSlots) {
                    markedPathes.add(cm);

                    for (int i = cm.maxSlots; i < (cm.maxSlots + cm.maxSource); i++) {
                        markNextPathes(cm.pathes.get(i));

                        // An output stub connected without segments of its own is reached through
                        // the chains drawn from the other source back to this mixer; the contains
                        // check keeps already marked chains from being visited again.
                        if (cm.pathes.get(i).nextElement == null && cm.pathes.get(i).destinationPath != null) {

                            for (ColorPath tp : cm.pathes.get(i).destinationPath.source.pathes) {
                                if (tp.destinationPath != null && tp.destinationPath.source == cm.pathes.get(i).source) {
                                    if (!markedPathes.contains(tp)) {
                                        markNextPathes(tp);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Disconnects destPath from its destination, recursing through everything that depended on it,
     * then deletes the segments after destPath.
     */
    public void removeNextPathes(ColorPath destPath) {
        if (destPath.destinationPath != null) {

            if (destPath.destinationPath.source instanceof ColorMixer) {
                ColorMixer cm = (ColorMixer) destPath.destinationPath.source;

                // Breaking a mixer input also tears down every chain from the mixer's outputs,
                // since those depend on the mixer's inputs.
                if (cm.pathes.indexOf(destPath.destinationPath) < cm.maxSlots) {
                    destPath.destinationPath.setDestination(null);
                    removeNextPathes(destPath.destinationPath);

                    for (int i = cm.maxSlots; i < (cm.maxSlots + cm.maxSource); i++) {
                        removeNextPathes(cm.pathes.get(i));
                    }

                    destPath.destinationPath.source.updateProperties();
                } else {
                    destPath.destinationPath.setDestination(null);
                    removeNextPathes(destPath.destinationPath);
                    destPath.destinationPath.source.updateProperties();
                }
            } else {
                destPath.destinationPath.setDestination(null);
                removeNextPathes(destPath.destinationPath);
                destPath.destinationPath.source.updateProperties();
            }

            // Both ends are disconnected and both sources refreshed so their connected counts
            // drop.
            destPath.setDestination(null);
            destPath.source.updateProperties();
        }

        destPath.setProgress(0);

        // The next link is read before removeElement, because removeElement clears the removed
        // path's links.
        ColorPath tmp = destPath.nextElement;

        while (tmp != null) {
            ColorPath tmpNext = tmp.nextElement;
            removeElement(tmp);
            tmp = tmpNext;
        }
    }

    /**
     * Returns true when a hidden flow was revealed and false once every flow is visible; flows are
     * shuffled at load, so the order is random.
     */
    public boolean displayHints() {
        for (List<HintPath> items : hintFlows) {
            if (items.get(0).visible) continue;

            for (HintPath hp : items) {
                hp.visible = true;
            }

            return true;
        }

        return false;
    }


    /**
     * Clears every player-drawn path but keeps each source's own stubs, rewound to their origin
     * with progress 0 and no links.
     */
    public void reset() {
        levelComplete = false;
        dirty = false;

        currentLevel.resetState();

        STParticleManager.clearTemporaryEffects();

        //remove all source pathes
        for (int x = 0; x < GameBoard.boardX; x++) {
            for (int y = 0; y < GameBoard.boardY; y++) {
                for (int z = 0; z < GameBoard.boardZ; z++) {
                    LevelElement le = grid[x][y][z];
                    if (le instanceof ColorPath) {
                        ColorPath cp = (ColorPath) le;

                        // A path on a source cell is kept only if it is one of that source's
                        // stubs; every other path is removed from both the grid and the element
                        // list.
                        if (grid[x][y][0] instanceof ColorSource) {
                            ColorSource cs = (ColorSource) grid[x][y][0];

                            if (!cs.pathes.contains(le)) {
                                elements.remove(le);
                                grid[x][y][z] = null;
                            } else {
                                cp.setDirection(cp.origo, cp.origo, 0);
                                cp.nextElement = null;
                                cp.destinationPath = null;
                                cp.prevElement = null;
                            }
                        } else {
                            elements.remove(le);
                            grid[x][y][z] = null;
                        }
                    }
                }
            }
        }

        //refresh all sources
        for (int x = 0; x < GameBoard.boardX; x++) {
            // Sources are refreshed only after all paths are gone so that their counts reflect the
            // cleared board.
            for (int y = 0; y < GameBoard.boardY; y++) {
                for (int z = 0; z < GameBoard.boardZ; z++) {
                    LevelElement le = grid[x][y][z];

                    if (le instanceof ColorSource) {
                        ColorSource cs = (ColorSource) le;

                        cs.updateProperties();
                    }
                }
            }
        }

        path.clear();
        move = false;
        currentPath = null;
    }

    //region Box2d
    @Override
    public void beginContact(Contact contact) {
        if (contact.getFixtureA() == null || contact.getFixtureB() == null) return;

        Body a = contact.getFixtureA().getBody();
        Body b = contact.getFixtureB().getBody();
    }

    @Override
    public void endContact(Contact contact) {
        if (contact.getFixtureA() == null || contact.getFixtureB() == null) return;

        Body a = contact.getFixtureA().getBody();
        Body b = contact.getFixtureB().getBody();
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }


    /**
     * Converts a UI coordinate into board-local space by subtracting the widget position.
     */
    private STVector2 getLocalPosition(STVector2 p) {
        return new STVector2(p.x - position.x, p.y - position.y);
    }

    /**
     * Hit test in board-local space against the grid-sized area.
     */
    @Override
    public boolean isTouched(STUITouch touch) {

        STVector2 p = getLocalPosition(touch.getUICoord());

        if (area.IsInside(p)) {
            return true;
        } else return false;
    }

    //endregion
    public void surfaceChanged(int width, int height) {
    }

    /**
     * Scratch state for the drag step: gridPos is the cell, gsp the offset from that cell's centre
     * in screen units, and gspr the same offset in cell units.
     */
    STVector2 gridPos;
    STVector2 prevGridPos;
    STVector2 gsp;
    STVector2 gspr;
    STVector2 tp;
    STVector2 prevTp;
    STVector2 prevTpTry;

    /**
     * Picks the path a touch grabs: the path on a plain cell, or on a bridge the horizontal path
     * unless it already continues, in which case the vertical one.
     */
    public ColorPath selectPathElement(float gx, float gy, STVector2 gsp0) {
        ColorPath currentPath = null;

        LevelElement element = grid[(int) gx][(int) gy][0];

        if (element instanceof ColorPath) {
            currentPath = (ColorPath) element;
        } else if (element instanceof ColorBridge) {
            if (grid[(int) gx][(int) gy][giPath1] instanceof ColorPath) {
                if (grid[(int) gx][(int) gy][giPath2] instanceof ColorPath) {
                    if (((ColorPath) grid[(int) gx][(int) gy][giPath1]).nextElement == null)
                        currentPath = (ColorPath) grid[(int) gx][(int) gy][giPath1];
                    else currentPath = (ColorPath) grid[(int) gx][(int) gy][giPath2];
                } else {
                    currentPath = (ColorPath) grid[(int) gx][(int) gy][giPath1];
                }
            } else if (grid[(int) gx][(int) gy][giPath2] instanceof ColorPath) {
                currentPath = (ColorPath) grid[(int) gx][(int) gy][giPath2];
            }
        }

        // A gray mixer gives nothing to grab; on any other source the stub whose tip is nearest
        // the touch offset is chosen.
        if (element instanceof ColorMixer && element.color.equals(ColorManagerV2.clrGray)) {
            currentPath = null;
        } else if (element instanceof ColorSource) {
            ColorSource source = (ColorSource) element;

            float minDist = 99999;
            int ind = 0;
            STVector2 tip = new STVector2();

            for (ColorPath tpath : source.pathes) {
                ind++;

                // Stubs are candidates only when they are unconnected or the whole source is
                // connected, and gray stubs are skipped.
                if (source.isAllSourceConnected() || tpath.destinationPath == null) {
                    if (tpath.color.equals(ColorManagerV2.clrGray)) continue;

                    if (source instanceof ColorMixer) {
                        ColorMixer m = (ColorMixer) source;

                        // ind counts from 1, so with maxSlots 2 the input stubs at ind 1 and 2 are
                        // skipped and the first output at ind 3 is the first candidate.
                        if (m.maxSlots >= ind)
                            continue;
                    }

                    // The tip is the stub direction scaled by its progress in cell units, so it is
                    // compared with gsp0 in the same units; a stub at progress 0 sits at the cell
                    // centre.
                    tip.set(tpath.to).scl(tpath.progress);

                    float d = tip.dst(gsp0);
                    if (d < minDist) {
                        currentPath = tpath;
                        minDist = d;
                    }
                }
            }
        }

        return currentPath;
    }

    /**
     * Truncates to a cell index: at scale 1, (-455, 300) gives -3.5 + 4 = 0.5 and 2.31 + 4 = 6.31,
     * so cell (0, 6).
     */
    public STVector2 getGrid(STVector2 p) {
        return new STVector2((int) (p.x / (Game.screenScale * 130) + 4), (int) (p.y / (Game.screenScale * 130) + 4));
    }

    /**
     * Offset from the centre of cell (gx, gy); the centre of cell 0 is at -455 × scale, so that
     * point gives offset 0.
     */
    public STVector2 convertToGridSpace(float gx, float gy, STVector2 p) {
        return new STVector2(p.x - (gx - 4 + 0.5f) * (Game.screenScale * 130), p.y - (gy - 4 + 0.5f) * (Game.screenScale * 130));
    }

    /**
     * A touch starting inside the board opens a new drag with a single point; that point is what
     * update() uses for the tap preview.
     */
    @Override
    public void onTouchBegun(STUITouch touch) {
        if (isTouched(touch)) {
            super.onTouchBegun(touch);

            touched = true;
            path.clear();

            if (path.size() == 0 && !move) {
                addTouchPoint(getLocalPosition(touch.getUICoord()));

                move = true;
            }
        }
    }


    /**
     * Sets all three scratch vectors from one board-local point; callers then read gridPos and
     * gspr.
     */
    private void computeGridVars(STVector2 p) {
        gridPos = getGrid(p);
        gsp = convertToGridSpace(gridPos.x, gridPos.y, p);
        gspr = new STVector2(gsp.x / (Game.screenScale * 130), gsp.y / (Game.screenScale * 130));
    }

    /**
     * Clamps the point, in place, to at least 34 × scale inside the area's edges so it never maps
     * outside the grid, then queues it.
     */
    public void addTouchPoint(STVector2 p) {
        float offset = Game.screenScale * 34;

        if (p.x + offset > area.p2.x) p.x = area.p2.x - offset;
        if (p.y + offset > area.p2.y) p.y = area.p2.y - offset;
        if (p.x - offset < area.p1.x) p.x = area.p1.x + offset;
        if (p.y - offset < area.p1.y) p.y = area.p1.y + offset;

        path.add(p);
    }

    /**
     * Drag points are recorded only after the touch has moved 15 × G.dwr from its start or a swipe
     * is already under way.
     */
    @Override
    public void onTouchMoved(STUITouch touch) {
        super.onTouchMoved(touch);

        if (touch._initCoordDelta.len() > 15 * G.dwr || swipe) {
            STVector2 p = getLocalPosition(touch.getUICoord());

            // Points closer than the threshold to the last recorded point are dropped so small
            // jitter adds no steps.
            if (prevPoint != null && prevPoint.dst(p) < 15 * G.dwr) {
                return;
            }

            if (path.size() == 0) {
                addTouchPoint(p);
            } else if (path.size() > 0) {
                // The second recorded point marks the touch as a swipe, which stops update() from
                // building a tap preview.
                swipe = true;

                STVector2 location = getLocalPosition(touch.getUICoord());

                if (!path.get(path.size() - 1).equals(location)) {
                    addTouchPoint(location);
                }
            }

            prevPoint = path.get(path.size() - 1);
        }
    }

    /**
     * Clears touch, preview and mark state but leaves move alone, so update() can finish the
     * queued steps before the drag stops.
     */
    @Override
    public void onTouchReleased(STUITouch touch) {
        super.onTouchReleased(touch);

        swipe = false;
        touched = false;
        prevPoint = null;
        previewPath = null;

        markedPathes.clear();
    }
}
