package app.arcade.levels;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class LevelManager {
	private static ArrayList<Integer> levelIds;
	private static ArrayList<GridBundle> groups;

	// progress 101-102-103-104-more adds 0-1-2-3-3 attempts

	public static int computeRank(int groupId, Context context){
		// attempts ends at -1 once any level scored 100 or less; the guards below keep it there,
		// so level order does not matter.
		int attempts =0;
		// Worked example: progress 100 and 50 gives -1 + 100 + 50 = 149, so rank 14.
		int scoreTotal = -1;
		int rank = -1;

		loadGroups(context);
		ScoreStore sc = new ScoreStore(context);

		// groupId is a position in groups here, while the other lookups match GridBundle.levelId.
		for(int i=0;i<groups.get(groupId).grids.length;i++){
	// A level with no saved score reads as -1 and so counts as not fully solved.
	int progress = sc.loadScore(groups.get(groupId).grids[i].gridId,true).progress;
	if(progress <=100) {
		scoreTotal+=progress;
		attempts= -1;
	} else{
		scoreTotal+=100;
		switch (progress){
			case 101 :
				if(attempts!=-1)
				attempts+=0;
				break;
			case 102 :
				if(attempts!=-1)
					attempts+=1;
				break;
			case 103 :
				if(attempts!=-1)
				attempts+=2;
				break;
			case 104 :
				if(attempts!=-1)
					attempts+=3;
				break;
			default :
				if(attempts!=-1)
					attempts+=3;
				break;
		}

	}

		}

		// Attempt totals map to ranks: 0 gives 101, 1-3 gives 102, 4-6 gives 103, above 6 gives
		// 104. Example: 102, 103, 101 gives 1+2+0 = 3, so rank 102.
		if(attempts==0) rank= 101;
		else if(attempts>0 && attempts<=3) rank=102;
		else if(attempts>3 && attempts<=6) rank= 103;
		else if(attempts>6) rank = 104;

		// Some level of the group is not fully solved: rank comes from the summed score
		if(attempts==-1) rank=scoreTotal/10;
		return rank;
	}

	public static int getGroupIdForLevel(String filePath)  {
		// Does not call loadGroups, so groups must already be loaded. Returns the level id of the
		// first group containing the grid.
		int gridId= Integer.parseInt(GridIndex.gridIdFromFile(filePath));
		int groupId = 0;
		for(int i=0;i<groups.size();i++)
			for(int j=0;j<groups.get(i).grids.length;j++) {
				if(groups.get(i).grids[j].gridId==gridId)
					return groups.get(i).levelId;
			}
			return groupId;//not in a group
	}

	public static String getGroupTitle(int groupId, Context context) {
		loadGroups(context);
		// Title is the file path of the group's first level; null when no group has this level id.
		for(int i=0;i<groups.size();i++)
			if(groups.get(i).levelId==groupId)
				return GridIndex.gridFilePath(groups.get(i).grids[0].size,groups.get(i).grids[0].level,groups.get(i).grids[0].gridId,context) ;
		return null;

	}

	public static ArrayList<Integer> listLevelIds(Context context){
		// An empty cached list is rebuilt on every call.
		if(levelIds!=null && levelIds.size() > 0)return levelIds;
		levelIds=new ArrayList<Integer>();
		Resources res = context.getResources();
		AssetManager assets = res.getAssets();
		try {
			String[] levels = assets.list("ArcadeLvl");
			if (levels!=null) {
				for (int i=0;i<levels.length;i++) {
					if (levels[i].contains("lvl")){
						// "lvl12.xml" gives 12: characters from index 3 up to the first dot.
						levelIds.add( Integer.valueOf(levels[i].substring(3, levels[i].indexOf("."))));
					}
				}
			}
			// Numeric sort, so groups load in ascending level id.
			Collections.sort(levelIds);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  levelIds;
	}

	/**
	 * Returns the next level of the same group, else the first level of group levelId+1, else the
	 * "no more level" marker.
	 */
	public static String getNextLevel(int gridId, int groupId, Context context){
		loadGroups(context);
		for(int i=0; i<groups.size();i++){
			if(groups.get(i).levelId==groupId) {
				for (int j = 0; j < groups.get(i).grids.length; j++) {
					if (groups.get(i).grids[j].gridId == gridId) {
						if(j<groups.get(i).grids.length-1)
							return GridIndex.gridFilePath(groups.get(i).grids[j+1].size,groups.get(i).grids[j+1].level,groups.get(i).grids[j+1].gridId,context);
						else
							for(int k=0;k<groups.size();k++)
								if(groups.get(k).levelId==groupId+1){
									return GridIndex.gridFilePath(groups.get(k).grids[0].size,groups.get(k).grids[0].level,groups.get(k).grids[0].gridId,context);

		}
					}
				}
			}
		}
		return "no more level";

	}

	public static String getLevelPath(int level) {
		// Same naming that listLevelIds parses.
		return "ArcadeLvl/lvl"+level+".xml";
	}

	/**
	 * lazy loading
	 */
	public static void loadGroups(Context context) {
		// One bundle per level id, in listLevelIds order. An empty list triggers a reload.
		if(groups==null || groups.size()==0) {
			ArrayList<Integer> levels = listLevelIds(context);
			groups=new ArrayList<GridBundle>();
			for(int i=0;i<levels.size();i++){
				GridBundle group = SaveLoader.loadLevelGroup(levels.get(i), context);
				groups.add(group);

			}
		}

	}

	public static boolean containsGroup(int groupId, Context context) {
		loadGroups(context);
		for(int i=0;i<groups.size();i++) {
			if (groups.get(i).levelId == groupId)
				return true;
		}
		return false;
	}
}
