/**
 * A container class for pixel channel manipulation operations
 */
public final class PixelChannels {

  /**
   * Extract the red channel out of an ARGB pixel
   * 
   * @param pixel
   *          the ARGB pixel representation
   * @return the red channel, in a value ranging from -128 to 127
   */
  public static byte redComponent(int pixel) {
    // Casting to byte keeps only the red byte. Subtracting 128 maps 0..255 onto -128..127, for
    // example 200 becomes 72.
    return (byte) ((pixel >> 16) - 128);
  }

  /**
   * Extract the green channel out of an ARGB pixel
   * 
   * @param pixel
   *          the ARGB pixel representation
   * @return the green channel, in a value ranging from -128 to 127
   */
  public static byte greenComponent(int pixel) {
    return (byte) ((pixel >> 8) - 128);
  }

  /**
   * Extract the blue channel out of an ARGB pixel
   * 
   * @param pixel
   *          the ARGB pixel representation
   * @return the blue channel, in a value ranging from -128 to 127
   */
  public static byte blueComponent(int pixel) {
    return (byte) (pixel - 128);
  }

}
