/*
 * Stores one grid square as a value plus a separate filled flag. An empty cell may still hold a
 * stale value, so callers check isFilled before trusting getValue.
 */
package app.arcade.levels;

public class Cell
{
    private int value;
    private boolean filled;

    public Cell()
    {
        this.filled = false;
    }

    public Cell(int value)
    {
        this.value = value;
        this.filled = true;
    }

    public int getValue()
    {
        return this.value;
    }

    public boolean isFilled()
    {
        return this.filled;
    }

    public void setFilled(boolean filled)
    {
        this.filled = filled;
    }

    /**
     * Cycles empty to 0, 0 to 1, and 1 back to empty; the value 1 stays stored while the cell is
     * empty.
     */
    public void cycleValue()
    {
        if (!this.filled)
        {
            this.value = 0;
            this.filled = true;
        }
        else
        {
            if (this.value == 0)
            {
                this.value = 1;
            }
            else if (this.value == 1)
            {
                this.filled = false;
            }
        }
    }

    public void setValue(int value)
    {
        // Any value other than 0 or 1 clears the cell and leaves the old value in place.
        if (value != 1 && value != 0)
        {
            this.filled = false;
        }
        else
        {
            this.value = value;
            this.filled = true;
        }
    }

    @Override
    public String toString()
    {
        return !this.isFilled() ? "-" : String.valueOf(this.getValue());
    }
}
