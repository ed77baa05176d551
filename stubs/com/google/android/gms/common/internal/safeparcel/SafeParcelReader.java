// Stands in for Play services' SafeParcelReader (obfuscated method names): reads the field-headed parcel layout.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public final class SafeParcelReader {
    private static final int OBJECT_HEADER = 20293;

    private SafeParcelReader() {
    }

    public static class ParseException extends RuntimeException {
        public ParseException(String message) {
            super(message);
        }
    }

    private static int size(Parcel parcel, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
    }

    /** validateObjectHeader: returns the end position of the object. */
    public static int t(Parcel parcel) {
        int header = parcel.readInt();
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if ((char) header != OBJECT_HEADER) {
            throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new ParseException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    /** readInt. */
    public static int o(Parcel parcel, int header) {
        // The field size is read only to move past it, whereas Play services' readInt throws
        // ParseException unless the size is 4.
        size(parcel, header);
        return parcel.readInt();
    }

    /** readLong. */
    public static long p(Parcel parcel, int header) {
        // Play services' readLong throws unless the field size is 8; this stub does not check it.
        size(parcel, header);
        return parcel.readLong();
    }

    /** readBoolean. */
    public static boolean l(Parcel parcel, int header) {
        // A size other than 4 is not rejected here, though Play services' readBoolean rejects it.
        size(parcel, header);
        return parcel.readInt() != 0;
    }

    /** readIBinder. */
    public static android.os.IBinder n(Parcel parcel, int header) {
        int size = size(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        android.os.IBinder value = parcel.readStrongBinder();
        parcel.setDataPosition(position + size);
        return value;
    }

        /** createString. */
    public static String f(Parcel parcel, int header) {
        int size = size(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(position + size);
        return value;
    }

    /** createParcelable. */
    public static <T> T e(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(position + size);
        return value;
    }

    /** createTypedList. */
    public static <T> ArrayList<T> j(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<T> list = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(position + size);
        return list;
    }

    /** skipUnknownField. */
    public static void s(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + size(parcel, header));
    }

    /** ensureAtEnd. */
    public static void k(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new ParseException("Overread allowed size end=" + end);
        }
    }
}
