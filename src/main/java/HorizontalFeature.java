/**
 * A feature that is anchored on a left-right edge
 */
final class HorizontalFeature extends Feature {

  /** Index of the pixel in the image at the bottom of the feature. */
  private int bottomIndex;
  /** Index of the pixel in the image at the top of the feature. */
  private int topIndex;

  /** Column position. */
  private int column;
  /** Row position. */
  private int row;
  /** Feature width. */
  private int featureWidth;

  /** Value to return if feature is present. */
  private int weight;

  /**
   * Create a new HorizontalFeature object.
   * 
   * @param detector
   *          The detector the feature is part of
   * @param x
   *          The x coordinate
   * @param y
   *          The y coordinate
   * @param width
   *          The width
   * @param w
   *          The weight
   */
  public HorizontalFeature(IntegralImage detector, int x, int y, int width,
      int w) {
    super(detector);

    column = x;
    row = y;
    featureWidth = width;

    weight = w;
  }

  /*
   * (non-Javadoc)
   * 
   * @see Feature#computeValue(ArgbImage)
   */
  protected final int computeValue(ArgbImage image) {
    // Both indices come from updateIndices, which must run before this for the current stride.
    int[] pixels = image.pixels;
    int val = pixels[bottomIndex] - pixels[topIndex];
    return weight * val;
  }

  /*
   * (non-Javadoc)
   * 
   * @see Feature#updateIndices(int)
   */
  protected final void updateIndices(int r) {
    // r is the stride between columns. For example column 3, width 4, r 25 and row 5 give bottom
    // 154 and top 54.
    bottomIndex = ((column + featureWidth - 1) * r + row) - 1;
    topIndex = ((column - 1) * r + row) - 1;
  }

  /*
   * (non-Javadoc)
   * 
   * @see Feature#toString()
   */
  public final String toString() {
    return "(hr 0 " + column + " " + row + " " + featureWidth + " " + weight
        + ")";
  }

}
