/**
 * An 8-bit grayscale image, representing the content of a subwindow of
 * another image, but with its own pixel buffer and dimensions
 */
public final class Gray8SubImage extends Gray8Image {

  /** The X coordinate of this subimage in the source image */
  int offsetX = 0;
  /** The Y coordinate of this subimage in the source image */
  int offsetY = 0;

  /**
   * Create a new Gray8SubImage of the specified dimensions. The offset in the
   * source image starts at 0.
   * 
   * @param width
   *          The width of this image
   * @param height
   *          The height of this image
   * @param offsetX
   *          Not stored
   * @param offsetY
   *          Not stored
   */
  public Gray8SubImage(int width, int height, int offsetX, int offsetY) {
    // The offset arguments are ignored and both offsets start at 0. WindowScanner writes them
    // directly for each window it returns.
    super(width, height);
  }

  /*
   * (non-Javadoc)
   * 
   * @see RasterImage#toString()
   */
  public final String toString() {
    return super.toString() + " (" + width + "x" + height + "," + offsetX
        + "," + offsetY + ")";
  }

}
