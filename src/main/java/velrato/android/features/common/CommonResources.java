/*
 * Groups resource constants by kind into static nested classes, one for each kind from anim to
 * xml. Only styleable declares members, ten public static final int arrays; every other nested
 * class is empty and holds no state. Nothing here is computed at runtime: all values are literals
 * fixed when the class initializes.
 */
package velrato.android.features.common;

public final class CommonResources {
  public static final class anim {
  }

  public static final class animator {
  }

  public static final class array {
  }

  public static final class attr {
  }

  public static final class bool {
  }

  public static final class color {
  }

  public static final class dimen {
  }

  public static final class drawable {
  }

  public static final class font {
  }

  public static final class id {
  }

  public static final class integer {
  }

  public static final class interpolator {
  }

  public static final class layout {
  }

  public static final class menu {
  }

  public static final class plurals {
  }

  public static final class raw {
  }

  public static final class string {
  }

  public static final class style {
  }

  /**
   * Each array keeps its literal order, and in all ten the values rise from first to last; lengths
   * run from one (attrSetTwo, attrSetThree, attrSetNine) to nine (attrSetFive).
   */
  public static final class styleable {
    public static final int[] attrSetOne = { 2130968903, 2130968904, 2130968905 };

    public static final int[] attrSetTwo = { 2130970225 };

    public static final int[] attrSetThree = { 2130968618 };

    public static final int[] attrSetFour = { 2130969346, 2130969768, 2130969994, 2130970221 };

    public static final int[] attrSetFive = { 16842948, 16842964, 2130968859, 2130968899, 2130968901, 2130968902, 2130969780, 2130969830, 2130969957 };

    public static final int[] attrSetSix = { 2130968641, 2130969819, 2130969822, 2130969934, 2130969937, 2130969996, 2130969997, 2130970116 };

    public static final int[] attrSetSeven = { 2130969487, 2130969852 };

    public static final int[] attrSetEight = { 2130968710, 2130968896, 2130968897, 2130969085, 2130970218 };

    public static final int[] attrSetNine = { 2130969048 };

    public static final int[] attrSetTen = { 2130969295, 2130969334, 2130969336, 2130969337, 2130969338, 2130969515, 2130970163, 2130970164 };
  }

  public static final class xml {
  }
}
