package app.arcade.levels;

import java.lang.reflect.Field;

/**
 * The level, lock and grid caches are static and outlive a test; this empties them so that each
 * test reads the assets and preferences afresh.
 */
public class StaticCaches
{
    public static void reset() throws ReflectiveOperationException
    {
        clear(LockManager.class, "locks", null);
        clear(LevelManager.class, "levelIds", null);
        clear(LevelManager.class, "groups", null);
        clear(GridIndex.class, "grids", null);
        clear(GridIndex.class, "gridSize", 0);
    }

    private static void clear(Class<?> owner, String name, Object value) throws ReflectiveOperationException
    {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
