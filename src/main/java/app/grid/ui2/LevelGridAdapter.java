/*
 * Adapter for the grids of one level group, where each cell shows a difficulty image, a label, and
 * either a progress bar or a star image. The constructor reads the progress of every grid once
 * from ScoreStore, so the values stay fixed until a new adapter is made. In getView, -1 means no
 * progress is shown, 0 to 100 is a percentage, and values above 100 pick a star image. Each cell's
 * tag is its grid file path, which LevelFragment passes to the game activity.
 */
package app.grid.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldaro.android.subiku.R;

import app.arcade.levels.GridIndex;
import app.arcade.levels.LevelRef;
import app.arcade.levels.ScoreStore;

	class LevelGridAdapter extends BaseAdapter {

		private final LevelRef[] cells;
		private final Context context;
		/**
		 * Static, so every instance shares it, and each constructor replaces it with one from its
		 * own context.
		 */
		private static LayoutInflater inflater = null;
		private ScoreStore progressHelper;
		/**
		 * Parallel to cells: cellProgress[i] belongs to cells[i].
		 */
		private int[] cellProgress;

		public LevelGridAdapter(Context context, LevelRef[] cells) {

			this.context = context;
			this.cells = cells;
			this.progressHelper = new ScoreStore(context);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			computeProgress();
		}


		private void computeProgress() {
			this.cellProgress = new int[this.cells.length];
			for (int i = 0; i < this.cells.length; i++) {
				// Runs once per grid in the constructor; progress made later shows only after a
				// new adapter is built.
				this.cellProgress[i] = this.progressHelper.loadScore(this.cells[i].gridId, true).progress;
			}
		}


		@Override
		public int getCount() {
			return this.cells.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry nothing, so click handlers work from position or the
			// view's tag instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		public class CellViews{
			TextView label;

	        ImageView image;
			ProgressBar progressBar;

			ImageView stars;

		}

	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
	    	CellViews cellViews = new CellViews();
	    	
			 	// convertView is not reused; every call inflates a new cell.
			 	View vi = inflater.inflate(R.layout.single_item, parent, false);

			 	cellViews.label = vi.findViewById(R.id.item_text);
	            cellViews.image = vi.findViewById(R.id.item_image);
				cellViews.progressBar = vi.findViewById(R.id.item_progressBar);
				cellViews.stars = vi.findViewById(R.id.stars);
				cellViews.stars.setPadding(1, 0, 1, 0);

				ViewGroup.LayoutParams params = cellViews.progressBar.getLayoutParams();
				// Fixes the bar at 22 dp, converted to pixels for the current screen.
				params.height = ViewUtils.dpToPixels(22, parent.getContext());
				cellViews.progressBar.setLayoutParams(params);

				

				if (this.cellProgress[position] == -1) {
					// Position 0 gets the Grid_number text followed by 1, because the label is
					// one-based.
					cellViews.label.setText(this.context.getString(R.string.Grid_number) + (position + 1));
					cellViews.progressBar.setVisibility(View.INVISIBLE);
					cellViews.stars.setVisibility(View.INVISIBLE);
				} else {
					// Exactly 100 shows "DONE !!!"; below that the label is the number plus a
					// percent sign, for example 42 becomes "42%".
					if (this.cellProgress[position] == 100) {
						cellViews.label.setText("DONE !!!");
						cellViews.stars.setVisibility(View.INVISIBLE);
					} else if (this.cellProgress[position] < 100) {
						cellViews.label.setText(String.valueOf(this.cellProgress[position]+"%"));
						cellViews.stars.setVisibility(View.INVISIBLE);
					}
					if (this.cellProgress[position] <= 100) {
						cellViews.progressBar.setProgress(this.cellProgress[position]);
						// Difficulty levels 1 to 5 each pick a bar color; any other level keeps
						// the layout's drawable.
						switch (this.cells[position].level) {
							case 1:
								cellViews.progressBar.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.progress_color));
								break;
							case 2:
								cellViews.progressBar.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.progress_color2));
								break;
							case 3:
								cellViews.progressBar.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.progress_color3));
								break;
							case 4:
								cellViews.progressBar.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.progress_color4));
								break;
							case 5:
								cellViews.progressBar.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.progress_color5));
								break;
						}

					} else {
						// Values above 100 hide the bar and the label and leave only the stars.
						cellViews.progressBar.setVisibility(View.INVISIBLE);
						cellViews.label.setVisibility(View.INVISIBLE);
						cellViews.stars.setScaleType(ImageView.ScaleType.CENTER_CROP);
						cellViews.stars.setAdjustViewBounds(true);

						// Progress 101 gives three stars, 102 two, 103 one, and 104 or higher
						// none.
						switch (this.cellProgress[position] - 101) {
							case 0:
								cellViews.stars.setImageResource(R.drawable.complete3stars);
								break;
							case 1:
								cellViews.stars.setImageResource(R.drawable.complete2stars);
								break;
							case 2:
								cellViews.stars.setImageResource(R.drawable.complete1stars);
								break;
							default:
								cellViews.stars.setImageResource(R.drawable.complete0stars);
						}
					}
				}


				cellViews.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
	            cellViews.image.setAdjustViewBounds(true);

				// Difficulty levels 1 to 5 pick the thumbnail; any other level leaves the layout's
				// image.
				switch (this.cells[position].level) {
					case 1:
						cellViews.image.setImageResource(R.drawable.grille1);
						break;
					case 2:
						cellViews.image.setImageResource(R.drawable.grille2);
						break;
					case 3:
						cellViews.image.setImageResource(R.drawable.grille3);
						break;
					case 4:
						cellViews.image.setImageResource(R.drawable.grille4);
						break;
					case 5:
						cellViews.image.setImageResource(R.drawable.grille5);
						break;
				}

				// LevelFragment sends this tag's toString to the game activity as the grid to
				// open.
				vi.setTag(GridIndex.gridFilePath( cells[position].size,this.cells[position].level, cells[position].gridId, parent.getContext()));
	            
	           
				
	            return vi;
		}
	}
