package com.galvaro.datamodel.compiler;

/**
 * Controls an operation through a level.
 */
public interface LevelControl {

    /**
     * Resets the operation state
     */
    public void reset();

    /**
     * Stops the running operation
     */
    public void stop();

    /**
     * Sets the level
     * 
     * @param level
     *            the level
     */
    public void setLevel(int level);

    /**
     * Gets the current level
     * 
     * @return the level
     */
    public int getLevel();

}
