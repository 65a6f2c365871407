/*
 * Holds a width and height that are set once by the constructor and have no accessors.
 */
package com.dorvifen.brittworldwide.bridge;

public class Screen {
    private int width;
    private int height;

    public Screen(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
