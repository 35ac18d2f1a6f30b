/**
 * An 8-bit grayscale image with a mask of the same size. A mask byte of
 * <code>(byte) 0x80</code> marks its pixel as set.
 */
public final class Gray8MaskedImage extends Gray8Image {

  /** The mask, one byte per pixel */
  private final byte[] mask;

  /**
   * Create a new Gray8MaskedImage of the specified dimensions, with no pixel
   * of the mask set
   * 
   * @param width
   *          The width of this image
   * @param height
   *          The height of this image
   */
  public Gray8MaskedImage(int width, int height) {
    super(width, height);
    // Every mask byte starts at 0, so no pixel counts as set until a caller writes (byte) 0x80.
    this.mask = new byte[width * height];
  }

  /**
   * Retrieves the mask of this image
   * 
   * @return the mask bytes, row by row
   */
  public final byte[] getMask() {
    // Returns the array itself, so writes through it change this image's mask.
    return mask;
  }

}
