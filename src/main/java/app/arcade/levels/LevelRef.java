package app.arcade.levels;

public class LevelRef {
	/**
	 * -1 marks a field not set.
	 */
	public int gridId = -1;
	public int level = -1;
	public int size = -1;
}
