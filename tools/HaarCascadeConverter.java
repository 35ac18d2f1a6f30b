/*
 * Reads an OpenCV Haar cascade XML file and writes it as text made only of integers. The header
 * line holds the window width, the window height and the stage count. Each stage follows with its
 * threshold and classifier count, and each classifier with its rectangles, its threshold and its
 * two leaf values. The fixed method turns the decimal values into integers, and child, children
 * and text walk the DOM.
 */
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build tool, run with Java's single-file launcher: converts an OpenCV Haar
 * cascade (XML, stump-based, e.g. haarcascade_frontalface_alt.xml) into the
 * text that CascadeDetector reads. Arguments: the XML file, the text file.
 */
public class HaarCascadeConverter {

  public static void main(String[] args) throws Exception {
    Element cascade = child(DocumentBuilderFactory.newInstance()
        .newDocumentBuilder().parse(new File(args[0])).getDocumentElement(),
        "cascade");
    List<Element> features = children(child(cascade, "features"));
    List<Element> stages = children(child(cascade, "stages"));

    File out = new File(args[1]);
    out.getParentFile().mkdirs();
    // Lines end in "\n" from print, not println, so the output is the same on every platform.
    try (PrintWriter w = new PrintWriter(out, "US-ASCII")) {
      w.print(text(cascade, "width") + " " + text(cascade, "height") + " "
          + stages.size() + "\n");
      for (Element stage : stages) {
        List<Element> classifiers = children(child(stage, "weakClassifiers"));
        w.print(fixed(text(stage, "stageThreshold"), 12) + " "
            + classifiers.size() + "\n");
        for (Element classifier : classifiers) {
          // internalNodes: left right featureIndex threshold (one stump)
          String[] node = text(classifier, "internalNodes").split("\\s+");
          String[] leaves = text(classifier, "leafValues").split("\\s+");
          List<Element> rects = children(child(
              features.get(Integer.parseInt(node[2])), "rects"));
          // Each feature rectangle is written as two lines, so a feature with 2 rectangles gives 4
          // lines.
          w.print(rects.size() * 2 + "\n");
          for (Element rect : rects) {
            // x y w h weight: the columns 0..x+w-1 less the columns 0..x-1
            String[] r = rect.getTextContent().trim().split("\\s+");
            int x = Integer.parseInt(r[0]);
            int y = Integer.parseInt(r[1]);
            int width = Integer.parseInt(r[2]);
            int height = Integer.parseInt(r[3]);
            long weight = Math.round(Double.parseDouble(r[4]));
            // For x=3 y=2 w=4 h=5 with weight -1, the two lines are "0 3 8 5 -1" and "0 3 4 5 1".
            w.print("0 " + (y + 1) + " " + (x + width + 1) + " " + height
                + " " + weight + "\n");
            w.print("0 " + (y + 1) + " " + (x + 1) + " " + height + " "
                + -weight + "\n");
          }
          // The node threshold keeps 20 fraction bits, and the leaf values keep 12 like the stage
          // threshold.
          w.print(fixed(node[3], 20) + " " + fixed(leaves[0], 12) + " "
              + fixed(leaves[1], 12) + "\n");
        }
      }
    }
  }

  /** Rounds a decimal number times 2^bits. */
  static long fixed(String number, int bits) {
    // For example, 0.5 with 12 bits gives 2048, and 0.004 with 20 bits gives 4194.
    return Math.round(Double.parseDouble(number) * (1 << bits));
  }

  static String text(Element parent, String name) {
    return child(parent, name).getTextContent().trim();
  }

  /**
   * Returns the first element child with that name, and stops the conversion with an exception
   * when there is none.
   */
  static Element child(Element parent, String name) {
    for (Element e : children(parent)) {
      if (e.getTagName().equals(name)) {
        return e;
      }
    }
    throw new IllegalArgumentException("no " + name + " in "
        + parent.getTagName());
  }

  /**
   * Only element nodes are kept, in document order, so whitespace text does not shift the feature
   * indexes that get uses.
   */
  static List<Element> children(Element parent) {
    List<Element> result = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        result.add((Element) n);
      }
    }
    return result;
  }
}
