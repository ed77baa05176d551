/*
 * String helpers: a Cursor column lookup that falls back to the backtick-quoted name, a formatter
 * that does not throw on an argument whose toString fails, and two signed-byte tests used when
 * reading UTF-8.
 */
package app.util;

import android.database.Cursor;

import java.util.logging.Level;
import java.util.logging.Logger;

import common.Lengths;

public class Strings {
   /**
    * Tries the plain name first; if it is absent, getColumnIndexOrThrow with backticks either
    * finds the quoted column or throws IllegalArgumentException.
    */
   public static int columnIndexOf(final Cursor cursor, final String s) {
      final int columnIndex = cursor.getColumnIndex(s);
      if (columnIndex >= 0) {
         return columnIndex;
      }
      return cursor.getColumnIndexOrThrow("`" + s + "`");
   }

   /**
    * Replaces each %s in order with the next argument's text, and no other specifier is
    * recognised; for example, ("%s of %s", 1) gives "1 of %s", and ("a %s", 1, 2) gives "a 1 [2]".
    */
   public static String lenientFormat(String s, final Object... array) {
      // A null template becomes the text "null".
      s = String.valueOf(s);
      int index = 0;
      for (int i = 0; i < array.length; ++i) {
         Object string = array[i];
         // The argument array is overwritten in place with each argument's text, so the caller's
         // varargs array is changed.
         if (string == null) {
            string = "null";
         }
         else {
            try {
               string = string.toString();
            }
            catch (Exception ex) {
               final String name = string.getClass().getName();
               final String hexString = Integer.toHexString(System.identityHashCode(string));
               final StringBuilder sb = new StringBuilder(Lengths.plus(hexString, name.length() + 1));
               sb.append(name);
               sb.append('@');
               sb.append(hexString);
               final String objectName = sb.toString();
               final Logger logger = Logger.getLogger("com.google.common.base.Strings");
               final Level warning = Level.WARNING;
               final String described = String.valueOf(objectName);
               final String message;
               if (described.length() != 0) {
                  message = "Exception during lenientFormat for ".concat(described);
               }
               else {
                  message = new String("Exception during lenientFormat for ");
               }
               logger.log(warning, message, ex);
               final String exceptionName = ex.getClass().getName();
               final StringBuilder sb2 = new StringBuilder(exceptionName.length() + Lengths.plus(objectName, 9));
               sb2.append("<");
               sb2.append(objectName);
               sb2.append(" threw ");
               sb2.append(exceptionName);
               sb2.append(">");
               string = sb2.toString();
            }
         }
         array[i] = string;
      }
      final int length = s.length();
      // Starting capacity allows 16 characters per argument plus the template length.
      final StringBuilder sb3 = new StringBuilder(array.length * 16 + length);
      int n = 0;
      for (; index < array.length; ++index) {
         final int found = s.indexOf("%s", n);
         if (found == -1) {
            break;
         }
         sb3.append(s, n, found);
         sb3.append(array[index]);
         n = found + 2;
      }
      sb3.append(s, n, s.length());
      // Arguments without a matching placeholder are appended in brackets
      if (index < array.length) {
         sb3.append(" [");
         sb3.append(array[index]);
         for (int k = index + 1; k < array.length; ++k) {
            sb3.append(", ");
            sb3.append(array[k]);
         }
         sb3.append(']');
      }
      return sb3.toString();
   }

   /**
    * True exactly for 0..127, the one-byte ASCII range.
    */
   public static boolean isAsciiByte(final byte b) {
      return b >= 0;
   }

   /**
    * Signed -128..-65 is 0x80..0xBF, the UTF-8 continuation range; every other byte returns true.
    */
   public static boolean isUtf8LeadByte(final byte b) {
      return b > -65;
   }
}
