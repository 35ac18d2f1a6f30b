/**
 * A stage which is capable of extracting the possible subimages out of a mask
 * image.
 */
public final class WindowScanner extends ImageStage {

  /** The masked 8-bit grayscale image to scan for windows */
  private Gray8MaskedImage mask;
  /** A boolean used to synchronize the hasNext and getOutput methods */
  private boolean found;

  /** The height of the window */
  private int windowHeight;
  /**
   * The maximum number of columns that can be used to scan the image for the
   * next window
   */
  private int maxColumn = 0;
  /**
   * The maximum number of rows that can be used to scan the image for the next
   * window
   */
  private int maxRow = 0;
  /** The number of column currently scanned */
  private int column = 0;
  /** The number of row currently scanned */
  private int row = 0;

  /** The width of the window */
  private int windowWidth;
  /** The step used to scan the image to extract possible subwindows */
  private int stepX;
  /** The step used to scan the image to extract possible subwindows */
  private int stepY;

  /**
   * Creates a new WindowScanner for the given dimensions and step
   * 
   * @param windowWidth
   *          The desired width of the subwindows
   * @param windowHeight
   *          The desired height of the subwindows
   * @param stepX
   *          The step used to scan the image to extract possible subwindows
   * @param stepY
   *          The step used to scan the image to extract possible subwindows
   */
  public WindowScanner(int windowWidth, int windowHeight, int stepX, int stepY) {
    this.windowWidth = windowWidth;
    this.windowHeight = windowHeight;
    this.stepX = stepX;
    this.stepY = stepY;
    this.found = false;

    this.output = new Gray8SubImage(windowWidth, windowHeight, 0, 0);
  }

  /**
   * Searches the mask for the next window whose center and corner are both
   * set.
   * 
   * @return true if a window is available, false otherwise
   */
  private boolean findNextWindow() {

    // A window that has been found is not skipped until getOutput clears the flag, so hasNext
    // followed by getOutput returns the same window.
    if (this.found) {
      // a window has already been found
      if (this.row <= this.maxRow) {
        return true;
      } else {
        return false;
      }
    } else {
      // Start the search

      this.column++;
      if (this.column > this.maxColumn) {
        this.row++;
        this.column = 0;
      }

      // This is the mask index of the window centre. For example a 24x24 window, step 4, mask
      // width 100, row 1 and column 2 give (12 + 4) * 100 + 12 + 8 = 1620.
      int midPosWindow = ((this.windowHeight / 2 + (this.row * this.stepY)) * this.mask.width)
          + (this.windowWidth / 2) + (this.column * this.stepX);
      int maskSize = this.mask.getMask().length;

      while (this.row <= this.maxRow) {
        while (this.column <= this.maxColumn) {
          int posWindow = (this.row * this.stepY * this.mask.width)
              + (this.column * this.stepX);

          // A window is taken only if the mask marks both its top-left and centre pixels with
          // 0x80.
          if (midPosWindow < maskSize
              && this.mask.getMask()[midPosWindow] == (byte) 0x80
              && posWindow < maskSize
              && this.mask.getMask()[posWindow] == (byte) 0x80) {
            this.found = true;
            return true;
          }

          this.column++;
          midPosWindow += this.stepX;
        }
        this.column = 0;
        this.row++;
        midPosWindow = ((this.windowHeight / 2 + this.row * this.stepY) * this.mask.width)
            + (this.windowWidth / 2);
      }

      // When the scan is exhausted, found stays true with row past maxRow, so every later call
      // returns false until process runs again.
      this.found = true;
      return false;
    }
  }

  /**
   * Runs the window search and reports whether a window is available.
   * 
   * @return true if a further subwindow can be found, false otherwise
   */
  public final boolean hasNext() {
    return this.findNextWindow();
  }

  /**
   * Retrieves the next subwindow bitmap. Can only be called when there are
   * more subwindows to retrieve.
   * 
   * @see WindowScanner#hasNext()
   */
  public final RasterImage getOutput() {
    if (this.output instanceof Gray8SubImage) {
      if (this.findNextWindow()) {
        Gray8SubImage output = (Gray8SubImage) this.output;
        byte[] maskPixels = this.mask.pixels;

        int offsetX = (this.stepX * this.column);
        int offsetY = (this.stepY * this.row);

        output.offsetX = offsetX;
        output.offsetY = offsetY;

        byte[] subPixels = output.pixels;

        // maxColumn and maxRow keep each window inside the mask, so these minimums normally equal
        // the window size.
        int height = Math.min(this.mask.height - offsetY, this.windowHeight);
        int width = Math.min(this.mask.width - offsetX, this.windowWidth);

        for (int i = 0; i < height; i++) {
          System.arraycopy(maskPixels, (offsetY + i) * this.mask.width
              + offsetX, subPixels, i * this.windowWidth, width);
        }

        // Clearing the flag makes the next hasNext advance past this window.
        this.found = false;
        return output;
      } else {
        throw new IllegalStateException(
            "no subimage available in front");
      }
    } else {
      throw new IllegalStateException(this.output.toString()
          + " should be a Gray8SubImage");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see ImageStage#process(RasterImage)
   */
  public final void process(RasterImage mask) {
    if (mask instanceof Gray8MaskedImage) {
      if (mask.width >= this.windowWidth && mask.height >= this.windowHeight) {
        this.mask = ((Gray8MaskedImage) mask);
        // For example mask width 100, window 24 and step 4 give maxColumn 19, so the last offsetX
        // is 76 and that window ends exactly at the edge.
        this.maxColumn = (mask.width - this.windowWidth) / this.stepX;
        this.maxRow = (mask.height - this.windowHeight) / this.stepY;

        // Starting at -1 lets the first search step advance to column 0.
        this.column = -1;
        this.row = 0;
        this.found = false;
      } else {
        throw new IllegalArgumentException(mask.toString()
            + " is too small");
      }
    } else {
      throw new IllegalArgumentException(mask.toString()
          + " should be a Gray8MaskedImage, but isn't");
    }

  }
}
