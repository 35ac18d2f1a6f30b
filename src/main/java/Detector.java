import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Base class for all detectors. Provides utility methods and variables.
 */
public abstract class Detector {

  /** Detection window width */
  public int width;
  /** Detection window height */
  public int height;

  public abstract boolean detect(RasterImage input);

  /**
   * Read an int from an input stream. It may be negative if prefixed with '-'.
   * Example sequences are " 11", "42 " , "\n23" and "1\t".
   * 
   * @return the int parsed
   * @param st
   *          the stream to read from
   * @throws ParseException
   *           when end-of-file occurs before a number is correctly read
   */
  protected static int readInt(InputStreamReader st) throws ParseException,
      IOException {
    int sign = 1;
    int number = 0;
    char c;
    int i;
    boolean valid = true;
    boolean digits = false;

    // Leading blanks are skipped. The first non-digit after a digit ends the read and is consumed.
    // For example " -42 " gives -42.
    while (valid) {
      i = st.read();
      if (i == -1) {
        throw new ParseException("end of stream " + st.toString()
            + " when reading int");
      } else {
        c = (char) i;
      }

      if (c == '-')
        sign = -1;
      else if (Character.isDigit(c)) {
        // No bound is checked, so more than ten digits wrap around the int range.
        number = number * 10 + Character.digit(c, 10);
        digits = true;
      } else
        valid = !digits && (c == ' ' || c == '\t' || c == '\n' || c == '\r');
    }

    return sign * number;
  }
}
