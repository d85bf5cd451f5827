package app.arcade.levels;

public class LevelSlot {
	public int levelId;
	public Cell value;

	public LevelSlot(int levelNumber, Cell value) {
		// The levelNumber argument is kept as levelId.
		this.levelId=levelNumber;
		this.value=value;
	}

}
