/**
 * Base class for the features an IntegralImage adds up.
 */
abstract class Feature {

  /**
   * Create a new Feature.
   * 
   * @param detector
   *          The IntegralImage the feature is part of
   */
  public Feature(IntegralImage detector) {
  }

  /**
   * Computes the weighted value of this feature on an integral image.
   * 
   * @param image
   *          The integral image of the window
   * @return the weighted value
   */
  protected abstract int computeValue(ArgbImage image);

  /**
   * Updates the pixel indices of this feature for a row length.
   * 
   * @param r
   *          The row length of the integral image
   */
  protected abstract void updateIndices(int r);

}
