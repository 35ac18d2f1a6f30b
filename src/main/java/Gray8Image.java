/**
 * An 8-bit grayscale image, one signed byte per pixel (-128 to 127)
 */
public class Gray8Image extends RasterImage {

  /** The grayscale pixels buffer, row by row */
  public final byte[] pixels;

  /**
   * Create a new Gray8Image of the specified dimensions
   * 
   * @param width
   *          The width of this image
   * @param height
   *          The height of this image
   */
  public Gray8Image(int width, int height) {
    super(width, height);
    // Pixel (x, y) is at index y * width + x, and every pixel starts at 0.
    this.pixels = new byte[width * height];
  }

}
