/**
 * An ARGB 8-bit per channel image
 */
public final class ArgbImage extends RasterImage {

  /** The ARGB 8-bit-per-channel packed pixels buffer */
  public final int[] pixels;

  /**
   * Create a new ArgbImage of the specified dimensions
   * 
   * @param width
   *          The width of this image
   * @param height
   *          The height of this image
   */
  public ArgbImage(int width, int height) {
    super(width, height);
    this.pixels = new int[width * height];
  }

  /*
   * (non-Javadoc)
   * 
   * @see RasterImage#toString()
   */
  public final String toString() {
    return super.toString() + " (" + width + "x" + height + ")";
  }

}
