/**
 * Base class for all images processed by the stages: holds their dimensions.
 */
public abstract class RasterImage {

  /** The width of this image */
  public final int width;
  /** The height of this image */
  public final int height;

  /**
   * Create a new RasterImage of the specified dimensions
   * 
   * @param width
   *          The width of this image
   * @param height
   *          The height of this image
   */
  public RasterImage(int width, int height) {
    this.width = width;
    this.height = height;
  }

}
