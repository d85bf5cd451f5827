/*
 * Gives the pager one LevelFragment per level group, loading the groups in the constructor in the
 * order listLevelIds returns. getItem reloads every group when the one at the asked position is
 * null, then reads that same position again. Each fragment is set to be retained across
 * configuration changes.
 */
package app.grid.ui2;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.arcade.levels.GridBundle;
import app.arcade.levels.LevelManager;
import app.arcade.levels.SaveLoader;

import java.util.ArrayList;

	public class LevelPagerAdapter extends FragmentPagerAdapter {

		private final ArrayList<GridBundle> levels;
		private final Context context;

		public LevelPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
			ArrayList<Integer> levelNumbers = LevelManager.listLevelIds(context);
			this.levels = new ArrayList<GridBundle>();
			for (int i = 0; i < levelNumbers.size(); i++) {
				GridBundle level = SaveLoader.loadLevelGroup(levelNumbers.get(i), this.context);
				this.levels.add(level);				
			}
		}

		@Override
		public int getCount() {
			return levels.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A null entry clears and reloads the whole list from storage, not just that one
			// group.
			if(this.levels.get(position) == null){
				ArrayList<Integer> levelNumbers = LevelManager.listLevelIds(context);
				this.levels.clear();
				for (int i = 0; i < levelNumbers.size(); i++) {
					GridBundle level = SaveLoader.loadLevelGroup(levelNumbers.get(i), this.context);
					this.levels.add(level);				
				}

			}
			Fragment item = LevelFragment.newInstance(levels.get(position), position);
			item.setRetainInstance(true);
			return item;
		}
		

	}
