/*
 * Each level is built from a definition string; the text after the first '#' is kept as def, and
 * the segment after it is the key used to look up its solution line. A level belongs to either a
 * Pack or an Epic, and its id comes from how many levels that owner already holds. The completion
 * flag is read under a key built from the epic, pack and level ids, and written under that key
 * both to local user data and to NSUbiquitousKeyValueStore. saveState and resetState keep or drop
 * a snapshot of the board.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.app.STAppConfig;
import com.elranor.engine.app.STApplication;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.engine.utils.STLog;
import com.elranor.games.mixnconnect.level.GameBoard;
import com.elranor.games.mixnconnect.level.HintPath;
import com.elranor.games.mixnconnect.level.LevelElement;
import com.evvitro.games.lib.interop.NSUbiquitousKeyValueStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Level {
	  public String def;
	  public boolean complete = false;
	  public Pack pack;
	  public Epic epic;
	  public int levelId;
	  public int difficulty = 1;

	  /**
	   * Loaded from the asset file on the first Level construction and then shared by all levels.
	   */
	  public static HashMap<String, String> solutions;
      public String hintDef;
      
      public boolean savedShowHint = false;
      public LevelElement[][][] savedGrid;
      public List<LevelElement> savedElements;
      public List<List<HintPath>> savedHintFlows;
      
	  public Level(String _def, Epic _epic) {
		  epic = _epic;
		  fromDef(_def);
	  }
	  
	  public Level(String _def, Pack _pack) {
		  pack = _pack;
		  fromDef(_def);
	  }

	  public void fromDef(String _def) {
		  if (this.pack != null) {
			  // The id is one more than the owner's current level count, so each level must be
			  // added to its owner before the next one is built: a pack with 4 levels gives id 5.
			  levelId = pack.levels.size()+1;
		  }else {
			  levelId = epic.levels.size()+1;
		  }
		  // For "k#a#b", def becomes "a#b".
		  def = _def.substring(_def.indexOf("#") + 1);

		  // Must come after levelId is set, because the user-data key includes it.
		  loadFromUserData();
		  
		  if (solutions == null) {
			  solutions = new HashMap<String, String>();
			  try {
				InputStream inputStream = STApplication.context.getAssets().open("GameResources/solution" + Game.defVersion + ".txt");
				BufferedReader in =  new BufferedReader(new InputStreamReader(inputStream));
				String s = "";
				while( (s=in.readLine())!= null ){
					// Comment and blank lines are skipped. The key is the text before a line's
					// first '#' and the value is the whole trimmed line; a repeated key keeps the
					// later line.
					if (s.trim().startsWith("//") || s.trim().length() <=0) continue;
					solutions.put(s.trim().split("#")[0], s.trim());
				}
				in.close();
			} catch (IOException e) {
				// The map stays non-null even after a read error, so the file is not read again.
				STLog.e(e);
			}
		  }
		  
		  // _def needs at least one '#', otherwise index 1 is out of bounds. With no matching
		  // solution, hintDef stays null.
		  String solutionKey = _def.split("#")[1];
		  if (solutions.containsKey(solutionKey)) {
			  hintDef = solutions.get(solutionKey);
		  }
		  
		  if (STAppConfig.DEV_MODE) {
		  }
	  }

	 

	  
	  public Epic getEpic() {
		  if (pack != null) {
			  return pack.epic;
		  }
		  return epic;
	  }

	  public void loadFromUserData() {
		  if (pack != null) {
			  // Pack levels use "lvl-complete<epic>-<pack>-<level>", for example
			  // lvl-complete2-3-5; epic levels omit the pack part.
			  complete = STUserDataManager.loadBoolean("lvl-complete"+pack.epic.epicId + "-" + pack.packageId+"-"+levelId, false);
		  }else {
			  complete = STUserDataManager.loadBoolean("lvl-complete"+epic.epicId+"-"+levelId, false);
		  }
	  }

	  public void saveToUserData(boolean sync) {
		  String key = "";
		  if (pack != null) {
			  key = "lvl-complete"+pack.epic.epicId + "-" + pack.packageId + "-" + levelId;
			  STUserDataManager.save(key, complete, sync);
			  NSUbiquitousKeyValueStore.defaultStore().setBool(complete, key);
		   }else {
			  key = "lvl-complete"+epic.epicId+"-"+levelId;
			  STUserDataManager.save(key, complete, sync);
			  NSUbiquitousKeyValueStore.defaultStore().setBool(complete, key);
		  }

		  // Both stores are always written; a synchronize of the key-value store is only forced
		  // when sync is true.
		  if(sync) {
			  NSUbiquitousKeyValueStore.defaultStore().synchronize(true);
		  }
	  }
	  
	  public void saveState(LevelElement[][][] _grid, List<LevelElement> _elements, boolean showHint, List<List<HintPath>> hintFlows) {
		  // Takes a snapshot by reference: the array cells and the list hold the same LevelElement
		  // objects, not copies. _grid must be at least boardX by boardY by boardZ.
		  savedGrid = new LevelElement[GameBoard.boardX][GameBoard.boardY][GameBoard.boardZ];
          savedElements = new ArrayList<>();

          for(int i=0;i<GameBoard.boardX;i++)
          {
              for(int j=0;j<GameBoard.boardY;j++) {
                  for(int k = 0; k < GameBoard.boardZ; k++) {
                      savedGrid[i][j][k] = _grid[i][j][k];
                  }
              }
          }
          savedElements.addAll(_elements);

          savedShowHint = showHint;
          savedHintFlows = new ArrayList<>();
          savedHintFlows.addAll(hintFlows);
	  }
	  
	  /**
	   * Only the grid and elements are dropped; savedShowHint and savedHintFlows keep their
	   * values. LevelButton checks savedElements for null to decide whether to draw the
	   * saved-progress icon.
	   */
	  public void resetState() {
		  savedGrid = null;
		  if(savedElements != null) {
			  savedElements.clear();
		  }
		  savedElements = null;
	  }
}
