package app.arcade.levels;

public class LevelSlot {
	public int cellIndex;
	public Cell value;

	public LevelSlot(int cellIndex, Cell value) {
		this.cellIndex=cellIndex;
		this.value=value;
	}

}
