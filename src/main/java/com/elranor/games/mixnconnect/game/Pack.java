/*
 * Holds one pack of an epic: its levels, plus a layout of positions and lists of child indices,
 * all parsed from definition lines tagged with the epic and pack ids. The constructor parses first
 * and then calls update. update recomputes completion from the levels and then passes on to the
 * epic's update.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.STVector2;
import com.elranor.games.mixnconnect.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Pack {

    public Epic epic = null;

    int state;

    public boolean complete = false;

    float progress;

    public int packageId;

    public List<Level> levels;

    List<STVector2> positions;
    ArrayList<List<Integer>> children;

    /**
     * epic must be assigned before loadFromDef, which builds its tags from epic.epicId; update
     * then needs it to be non-null as well.
     */
    public Pack(int _id, Epic _epic, List<String> levelDef) {
        packageId = _id;
        epic = _epic;
        levels = new ArrayList<Level>(25);
        positions = new ArrayList<STVector2>(25);
        children = new ArrayList<List<Integer>>(25);
        loadFromDef(levelDef);
        update();
    }

    public void update() {
        // An empty levels list leaves complete true.
        complete = true;
        for (Level l : levels) {
            complete = complete && l.complete;
        }
        if(complete && packageId == 1){
            User.levelDefVersion.set(2, true);
        }
        epic.update();
    }

    public void loadFromDef(List<String> levelDef) {

        for (String s : levelDef) {
            // Tags are zero-padded, so epic 1, pack 2 gives EP01-PKG02; the GR# and LVL# forms
            // select layout lines and level lines.
            if (s.contains(String.format(Locale.US, "EP%02d-PKG%02d", epic.epicId, packageId))) {

                if (s.indexOf(String.format(Locale.US, "EP%02d-PKG%02d-GR#", epic.epicId, packageId)) > -1) {

                    // Tokens after '#': P,x,y appends a position, and C followed by integers
                    // appends them to the newest position's child list until the next P. For
                    // example, P,10,20,C,3,4,P,30,40 gives two positions and children[0] = [3, 4].
                    String[] p = s.substring(s.indexOf("#") + 1).split(",");

                    for (int i = 0; i < p.length; i++) {

                        if (p[i].equals("P")) {
                            positions.add(new STVector2(Float.parseFloat(p[++i]), Float.parseFloat(p[++i])));
                        }
                        if (p[i].equals("C")) {
                            int next;
                            do {
                                // Adds child lists up to the newest position the first time a
                                // "C" follows it, keeping children aligned with positions.
                                while (children.size() < positions.size()) {
                                    children.add(new ArrayList<Integer>());
                                }
                                children.get(positions.size() - 1).add(Integer.parseInt(p[++i]));
                                next = i + 1;
                            } while (next <= p.length - 1 && !p[next].equals("P"));
                        }
                    }
                }
                if (s.indexOf(String.format(Locale.US, "EP%02d-PKG%02d-LVL#", epic.epicId, packageId)) > -1) {
                    levels.add(new Level(s, this));
                }
            }
        }
    }
}
