package app.arcade.levels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bestTime of -1 means no best time yet, which matches Board.recordBestTime treating negative
 * values as unset.
 */
public class SavedProgress
{
    public int progress;
    public long currentTime;
    public long bestTime;

    public SavedProgress(int progress,
                         long currentTime)
    {
        this.progress = progress;
        this.currentTime = currentTime;
        this.bestTime = -1;
    }

    public SavedProgress(int progress,
                         long currentTime,
                         long bestTime)
    {
        this.progress = progress;
        this.currentTime = currentTime;
        this.bestTime = bestTime;
    }

    /**
     * A missing or bad progress or currentTime key stops parsing there. Fields read before it keep
     * their values, and the rest stay 0. A missing bestTime is -1, no best time yet.
     */
    public SavedProgress(String json)
    {
        try
        {
            JSONObject fromJson = new JSONObject(json);

            this.progress = fromJson.getInt("progress");
            this.currentTime = fromJson.getLong("currentTime");
            this.bestTime = fromJson.optLong("bestTime", -1);
        }
        catch (JSONException ignored)
        {
        }
    }

    /**
     * Uses the same keys that the JSON constructor reads.
     */
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put("progress", this.progress);
            json.put("currentTime", this.currentTime);
            json.put("bestTime", this.bestTime);
        }
        catch (JSONException ignored)
        {
        }

        return json;
    }
}
