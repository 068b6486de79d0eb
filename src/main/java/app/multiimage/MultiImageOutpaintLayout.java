/*
 * Immutable holder for a canvas size and an image size as ints. Equality and hashing use all four
 * fields, and toString lists them by name.
 */
package app.multiimage;

public final class MultiImageOutpaintLayout {
    public final int canvasWidth;
    public final int canvasHeight;
    public final int imageWidth;
    public final int imageHeight;

    /**
     * Values are stored as given with no range check, so zero or negative sizes are accepted.
     */
    public MultiImageOutpaintLayout(int canvasWidth, int canvasHeight, int imageWidth, int imageHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public final int getCanvasWidth() {
        return this.canvasWidth;
    }

    public final int getCanvasHeight() {
        return this.canvasHeight;
    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    public final int getImageHeight() {
        return this.imageHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MultiImageOutpaintLayout)) {
            return false;
        }
        MultiImageOutpaintLayout other = (MultiImageOutpaintLayout) o;
        // Compares fields in declaration order, matching the fields hashCode combines, so equal
        // layouts hash equally and can be used as map keys.
        if (canvasWidth != other.canvasWidth) {
            return false;
        }
        if (canvasHeight != other.canvasHeight) {
            return false;
        }
        if (imageWidth != other.imageWidth) {
            return false;
        }
        return imageHeight == other.imageHeight;
    }

    @Override
    public int hashCode() {
        // Uses the standard 31-multiplier combination. With all four fields set to 1 it gives
        // ((1*31+1)*31+1)*31+1 = 30784.
        return ((Integer.hashCode(canvasWidth) * 31 + Integer.hashCode(canvasHeight)) * 31 + Integer.hashCode(imageWidth)) * 31 + Integer.hashCode(imageHeight);
    }

    @Override
    public String toString() {
        return "MultiImageOutpaintLayout(canvasWidth=" + canvasWidth + ", canvasHeight=" + canvasHeight + ", imageWidth=" + imageWidth
                + ", imageHeight=" + imageHeight + ")";
    }
}
