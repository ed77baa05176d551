/*
 * Index checks, system-property parsing, Bundle value helpers and a hash mixing step. The index
 * checks build their messages with Strings.lenientFormat and throw IndexOutOfBoundsException, with
 * badPositionIndex choosing the wording for a bad start or end. getLongProperty reads a property
 * through getSystemProperty and parses it as a signed decimal long without using exceptions. It
 * throws IllegalStateException on an unparsable or out-of-range value and returns the default only
 * when the property is absent. The two WithDefaults wrappers adjust the range from flag bits
 * first.
 */
package app.util;

import android.os.Bundle;

import kotlin.text.CharsKt;
import common.Concat;
import kotlin.jvm.internal.Intrinsics;
import system.GameEndListener;

public class Preconditions {
   /**
    * Assumes the index already lies outside 0..size: a negative index gets the "must not be
    * negative" text, otherwise it is reported as above size; for example, (7, 5, "end index")
    * gives "end index (7) must not be greater than size (5)".
    */
   public static String badPositionIndex(int index, int size, String desc) {
      if (index < 0) {
         return Strings.lenientFormat("%s (%s) must not be negative", desc, index);
      }
      // A negative size raises IllegalArgumentException instead of producing an index message.
      if (size < 0) {
         throw new IllegalArgumentException(Concat.withInt(26, "negative size: ", size));
      }
      return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
   }

   /**
    * Returns index unchanged when 0 <= index < size; for example, (5, 5) throws "index (5) must be
    * less than size (5)".
    */
   public static int checkElementIndex(int index, int size) {
      if (index < 0 || index >= size) {
         String message;
         if (index < 0) {
            message = Strings.lenientFormat("%s (%s) must not be negative", "index", index);
         } else {
            if (size < 0) {
               throw new IllegalArgumentException(Concat.withInt(26, "negative size: ", size));
            }

            message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
         }

         throw new IndexOutOfBoundsException(message);
      } else {
         return index;
      }
   }

   public static void checkPositionIndexes(int start, int end, int size) {
      if (start < 0 || end < start || end > size) {
         String message;
         // Reports the first bad part in this order: start outside 0..size, then end outside it,
         // then end before start; for example, (3, 2, 5) passes both range tests and gives "end
         // index (2) must not be less than start index (3)".
         if (start >= 0 && start <= size) {
            if (end >= 0 && end <= size) {
               message = Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start);
            } else {
               message = badPositionIndex(end, size, "end index");
            }
         } else {
            message = badPositionIndex(start, size, "start index");
         }

         throw new IndexOutOfBoundsException(message);
      }
   }

   /**
    * Returns defaultValue only when the property is unset or unreadable; a present value must
    * parse and lie within min..max inclusive.
    */
   public static final long getLongProperty(final String name, long defaultValue, final long min, final long max) {
      final String value = getSystemProperty(name);
      if (value != null) {
         Intrinsics.checkNotNullParameter(value, "<this>");
         Intrinsics.checkNotNullParameter(value, "<this>");
         CharsKt.checkRadix(10);
         final int length = value.length();
         Long parsed = null;
         // Decimal parse accumulating negatively; any invalid input or overflow leaves parsed null
         parse: {
            if (length == 0) {
               break parse;
            }
            final char first = value.charAt(0);
            // The magnitude is built as a negative number because Long.MIN_VALUE has no positive
            // counterpart; limit is -Long.MAX_VALUE for unsigned or plus-signed input and
            // Long.MIN_VALUE after a minus sign.
            long limit = -9223372036854775807L;
            boolean negative;
            int start;
            // A first char below '0' must be a sign followed by at least one more char, so a lone
            // "+" or "-" fails; chars above '9' fail later in the digit loop.
            if (Intrinsics.compare(first, 48) < 0) {
               if (length == 1) {
                  break parse;
               }
               if (first == '-') {
                  limit = Long.MIN_VALUE;
                  negative = true;
               } else if (first == '+') {
                  negative = false;
               } else {
                  break parse;
               }
               start = 1;
            } else {
               negative = false;
               start = 0;
            }
            long result = 0L;
            // Equals Long.MIN_VALUE / 36; only once result drops below it is the tighter limit /
            // 10 computed and checked, and a second crossing is rejected.
            long limitBeforeMul = -256204778801521550L;
            for (int i = start; i < length; ++i) {
               final int digit = Character.digit((int)value.charAt(i), 10);
               if (digit < 0) {
                  break parse;
               }
               if (result < limitBeforeMul) {
                  if (limitBeforeMul != -256204778801521550L) {
                     break parse;
                  }
                  limitBeforeMul = limit / 10;
                  if (result < limitBeforeMul) {
                     break parse;
                  }
               }
               final long times = result * 10;
               final long digitValue = digit;
               // Rejects a digit that would push past limit; for example, "9223372036854775808"
               // reaches times = -9223372036854775800, and subtracting 8 would pass
               // -9223372036854775807.
               if (times < limit + digitValue) {
                  break parse;
               }
               result = times - digitValue;
            }
            // After a minus sign the accumulated value already has the right sign; otherwise it is
            // negated, which cannot overflow because it never went below -Long.MAX_VALUE.
            parsed = negative ? result : -result;
         }
         if (parsed == null) {
            final String format = "System property '" + name + "' has unrecognized value '" + value + "'";
            throw new IllegalStateException(format.toString());
         }
         defaultValue = parsed;
         // Inclusive bounds; with min 1 and max 10, the value "0" throws "should be in range
         // 1..10, but is '0'".
         if (!(min <= defaultValue && defaultValue <= max)) {
            final StringBuilder sb = new StringBuilder();
            sb.append("System property '");
            sb.append(name);
            sb.append("' should be in range ");
            sb.append(min);
            BuilderAppends.append(sb, "..", max, ", but is '");
            final String format = sb.append(defaultValue).append('\'').toString();
            throw new IllegalStateException(format.toString());
         }
      }
      return defaultValue;
   }

   /**
    * A SecurityException from the lookup is treated like an unset property, so getLongProperty
    * falls back to its default.
    */
   public static final String getSystemProperty(final String s) {
      final int initValue = GameEndListener.initValue;
      try {
         return System.getProperty(s);
      }
      catch (SecurityException ex) {
         return null;
      }
   }

   /**
    * Flag bit 4 replaces min with 1 and bit 8 replaces max with Integer.MAX_VALUE, and the last
    * parameter is ignored; since the default and the bounds are all ints, narrowing the result
    * back cannot lose bits.
    */
   public static int getIntPropertyWithDefaults(String name, int defaultValue, int min, int max, int flags, Object unused) {
      return (int)getLongProperty(name, defaultValue, (flags & 4) != 0 ? 1L : min, (flags & 8) != 0 ? (long) Integer.MAX_VALUE : max);
   }

   /**
    * Same flag handling as the int version, with bit 8 meaning Long.MAX_VALUE.
    */
   public static long getLongPropertyWithDefaults(String name, long defaultValue, long min, long max, int flags, Object unused) {
      return getLongProperty(name, defaultValue, (flags & 4) != 0 ? 1L : min, (flags & 8) != 0 ? Long.MAX_VALUE : max);
   }

   /**
    * For value 0..4 returns value + 1, so 2 gives 3; any other value yields 1.
    */
   public static int findMatchingValue(int value) {
      int[] values = { 1, 2, 3, 4, 5 };

      for(int candidate : values) {
         if (candidate == 0) {
            throw null;
         }

         if (candidate - 1 == value) {
            return candidate;
         }
      }

      return 1;
   }

   /**
    * A missing or null entry gives defaultValue; a value of another type throws
    * IllegalStateException naming the key and both types.
    */
   public static <T> T getBundleValue(final Bundle bundle, final String key, final Class<T> type, final T defaultValue) {
      final Object value = bundle.get(key);
      if (value == null) {
         return defaultValue;
      }
      if (type.isAssignableFrom(value.getClass())) {
         return (T)value;
      }
      throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, type.getCanonicalName(), value.getClass().getCanonicalName()));
   }

   /**
    * Doubles and Longs keep their type under the key "value"; anything else, Integer included, is
    * stored as its toString text, so o must be non-null.
    */
   public static void putConditionalValue(final Bundle bundle, final Object o) {
      if (o instanceof Double) {
         bundle.putDouble("value", (double)o);
         return;
      }
      if (o instanceof Long) {
         bundle.putLong("value", (long)o);
         return;
      }
      bundle.putString("value", o.toString());
   }

   // Multiply-rotate-multiply hash mixing step
   public static int mixHash(int i) {
      // Each (int) cast keeps only the low 32 bits of the long product.
      return (int)(461845907L * Integer.rotateLeft((int)(i * -862048943L), 15));
   }
}
