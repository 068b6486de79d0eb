/*
 * Holds eleven view resource ids as public static fields; they are not final, so any code can
 * reassign them at runtime.
 */
package app.ids;

public abstract class ViewIds {
   public static int firstViewId = 2131364883;
   public static int secondViewId = 2131364884;
   public static int thirdViewId = 2131364885;
   public static int fourthViewId = 2131364886;
   public static int fifthViewId = 2131364887;
   public static int sixthViewId = 2131364888;
   public static int seventhViewId = 2131364889;
   public static int eighthViewId = 2131364890;
   public static int ninthViewId = 2131364891;
   public static int tenthViewId = 2131364892;
   public static int eleventhViewId = 2131364893;
}
