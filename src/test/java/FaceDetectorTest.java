/*
 * Checks face detection on two test pictures with the cascade resource, and the parts it rests on:
 * the integral image, the window scanner's stepping and masking, and the number reader of the
 * cascade format. Pictures go through grey, which turns a PNG into the Gray8Image that
 * FaceDetector.detect requires.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The detection: the cascade the build makes on pictures, and the stages it
 * rests on.
 */
public class FaceDetectorTest {

  /** The emulator's device, which ProgressView needs, comes with the MIDlet */
  @BeforeClass
  public static void startPhone() throws Exception {
    Phone.start();
    // Reaching the List means the MIDlet's start-up has run before a test makes its own
    // ProgressView.
    Phone.waitFor(javax.microedition.lcdui.List.class);
  }

  private static Gray8Image grey(String picture) throws Exception {
    BufferedImage image = ImageIO.read(FaceDetectorTest.class
        .getResource(picture));
    int w = image.getWidth();
    ArgbImage argb = new ArgbImage(w, image.getHeight());
    // Copies ARGB rows with a scan width of w, so pixel (x, y) lands at y * w + x.
    image.getRGB(0, 0, w, image.getHeight(), argb.pixels, 0, w);
    GrayscaleConverter converter = new GrayscaleConverter();
    converter.process(argb);
    return (Gray8Image) converter.getOutput();
  }

  @Test
  public void findsTheFaceWhereItIsAndNoneWithoutOne() throws Exception {
    CascadeDetector cascade = new CascadeDetector(new InputStreamReader(
        getClass().getResourceAsStream("/haarcascade_frontalface.txt")),
        new ProgressView(null));
    assertTrue(cascade.toString().startsWith("(hcsb 20 20 22 "));
    FaceDetector detector = new FaceDetector(cascade);

    assertTrue(detector.detect(grey("/face.png")));
    Phone.assertAllOnTheFace(detector.faces);

    // detect stores the Vector it filled even when nothing is found, so faces is empty here, not
    // null.
    assertFalse(detector.detect(grey("/noface.png")));
    assertTrue(detector.faces.isEmpty());
  }

  @Test
  public void integralImageHoldsTheSumsAboveAndLeft() {
    Gray8Image image = new Gray8Image(3, 2);
    image.pixels[0] = 1;
    image.pixels[1] = 2;
    image.pixels[2] = 3;
    image.pixels[3] = 4;
    image.pixels[4] = 5;
    image.pixels[5] = -6;
    IntImageConverter converter = new IntImageConverter();
    converter.process(image);
    // Row 0 and column 0 stay zero; row 2 is 0, 1+4, 3+9, 6+3, the -6 pulling the last sum down.
    assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 1, 3, 6, 0, 5, 12, 9 },
        ((ArgbImage) converter.getOutput()).pixels);
  }

  @Test
  public void scannerVisitsEachWindowWhoseCentreAndCornerAreSet() {
    Gray8MaskedImage image = new Gray8MaskedImage(7, 6);
    for (int i = 0; i < 42; i++) {
      image.pixels[i] = (byte) i;
      image.getMask()[i] = (byte) 0x80;
    }
    // the centres of the windows at 2,0 and 4,0
    image.getMask()[10] = 0;
    image.getMask()[12] = 0;
    // Windows of 3x3 stepping by 2 fit at x 0, 2, 4 and y 0, 2; clearing mask indices 10 and 12
    // drops the first row's last two, leaving four.
    WindowScanner scanner = new WindowScanner(3, 3, 2, 2);
    scanner.process(image);
    String visited = "";
    while (scanner.hasNext()) {
      Gray8SubImage window = (Gray8SubImage) scanner.getOutput();
      // Each pixel holds its own index, so the window's first pixel shows where it was copied
      // from.
      assertEquals(window.offsetY * 7 + window.offsetX, window.pixels[0]);
      visited += window.offsetX + "," + window.offsetY + " ";
    }
    assertEquals("0,0 0,2 2,2 4,2 ", visited);
  }

  @Test
  public void numbersMayHaveWhitespaceBeforeAndAfter() throws Exception {
    InputStreamReader in = new InputStreamReader(new ByteArrayInputStream(
        " 11 42 \n23 -1\t".getBytes()));
    assertEquals(11, Detector.readInt(in));
    assertEquals(42, Detector.readInt(in));
    assertEquals(23, Detector.readInt(in));
    assertEquals(-1, Detector.readInt(in));
  }

  @Test(expected = ParseException.class)
  public void cascadeCutShortIsAParseException() throws Exception {
    // The text stops partway through the cascade; running out of input must raise a ParseException
    // rather than another exception.
    new CascadeDetector(new InputStreamReader(new ByteArrayInputStream(
        "20 20 22\n3370 3\n4\n0 8 18".getBytes())), null);
  }
}
