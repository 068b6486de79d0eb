/*
 * Stores a width and height and copies them into originalWidth and originalHeight at construction,
 * so the originals keep those values when width or height is changed later.
 */
package app.config2;

import app.ui.style.DeviceDefaults;

public class ScreenSize {
    public int width;
    public int height;
    public int originalWidth;
    public int originalHeight;

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.originalWidth = width;
        this.originalHeight = height;
    }

    public static ScreenSize createDefault() {
        // Reads DeviceDefaults at call time, so the result follows whatever those fields hold
        // then.
        return new ScreenSize(DeviceDefaults.screenWidth, DeviceDefaults.screenHeight);
    }
}
