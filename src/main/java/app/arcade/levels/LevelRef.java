package app.arcade.levels;

public class LevelRef {
	/**
	 * -1 marks a field not set.
	 */
	public int levelNumber = -1;
	public int stageNumber = -1;
	public int worldNumber = -1;
}
