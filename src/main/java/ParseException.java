/**
 * Thrown when a detector's description can't be read.
 */
public final class ParseException extends Exception {

  /**
   * Create a new ParseException
   * 
   * @param message
   *          what went wrong
   */
  public ParseException(String message) {
    // Keeps only the message; no cause is chained.
    super(message);
  }

}
