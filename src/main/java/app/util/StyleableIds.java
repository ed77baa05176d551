/*
 * Groups constant int id arrays by the element their names refer to; frameIds and menuItemIds both
 * start with 16843173, and every array is in ascending order.
 */
package app.util;

public final class StyleableIds {
   public static final int[] frameIds = { 16843173, 16843551, 2130903088 };
   public static final int[] sliderIds = { 2130903198, 2130903199, 2130903200, 2130903201, 2130903202, 2130903203, 2130903204 };
   public static final int[] toolbarIds = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903196, 2130903205, 2130903206, 2130903207, 2130903394 };
   public static final int[] windowIds = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
   public static final int[] menuItemIds = { 16843173, 16844052 };
}
