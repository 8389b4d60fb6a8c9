package com.brilabex.aura.helper;

/**
 * Holds the list item name(initial), which will be displayed on the top, on its position (
 * {@link SectionsHelper#mStartPosition}).
 */
public class SectionsHelper {

    private String mInitial;
    private int mStartPosition;

    public SectionsHelper(String name, int position) {
        mInitial = name;
        mStartPosition = position;
    }

    /**
     * Stores the single character as a one-character string, so toString behaves the same for both
     * constructors.
     */
    public SectionsHelper(char name, int position) {
        mInitial = Character.toString(name);
        mStartPosition = position;
    }

    public int getStartPosition() {
        return mStartPosition;
    }

    /**
     * Returns the initial, so code that displays this object shows the section letter.
     */
    @Override
    public String toString() {
        return mInitial;
    }
}
