/*
 * Holds a labelled 3D point that toMap turns into a two-level map: label, x, y and z go into an
 * inner map whose keys are built from the class's byte table, and that inner map is the only value
 * of an outer map under one more built key. The custom writeObject and readObject write and read
 * the fields in the order label, x, y, z, so the two methods must change together.
 */
package com.branevel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class Coordinates implements Mappable<String, Object>, Serializable
{
    double x;
    double y;
    String label;
    double z;
    private static final byte[] key = {48, 65, 116, 7, 13, -14};
    private static int keyOffset = 79;

    Coordinates() {
        // The label starts empty rather than null, but the field is package-visible and can still
        // be set to null before toMap or writeObject.
        this.label = "";
    }

    @Override
    public final Map<String, Object> toMap() {
        final Map<String, Object> hashMap = new HashMap<>();
        hashMap.put(decode(Coordinates.key[3], (short) 0, (short) 0), this.label);
        // keyOffset is never written in this class, so each masked seed is fixed for the run and
        // the keys are the same on every call.
        hashMap.put(decode((byte) (Coordinates.keyOffset & 0x3F), (short) 0, (short) 0), this.x);
        hashMap.put(decode((byte) 0, (short) 0, (short) 0), this.y);
        hashMap.put(decode((byte) (Coordinates.keyOffset & 0x3B), (short) 0, (short) 0), this.z);
        final Map<String, Object> hashMap2 = new HashMap<>();
        // b2 is the low bit of keyOffset and serves as both index seed and length seed, so the
        // outer key's length follows that bit.
        final byte b = (byte) (Coordinates.keyOffset & 0x3A);
        final byte b2 = (byte) (Coordinates.keyOffset & 0x1);
        hashMap2.put(decode(b, b2, b2), hashMap);
        return hashMap2;
    }

    /**
     * Only these four values are written, without defaultWriteObject, so this write order is the
     * whole stream format and readObject must read in the same order.
     */
    private void writeObject(final ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.writeObject(this.label);
        objectOutputStream.writeDouble(this.x);
        objectOutputStream.writeDouble(this.y);
        objectOutputStream.writeDouble(this.z);
    }

    private void readObject(final ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        this.label = (String) objectInputStream.readObject();
        this.x = objectInputStream.readDouble();
        this.y = objectInputStream.readDouble();
        this.z = objectInputStream.readDouble();
    }

    // Builds an obfuscated string from the byte table
    private static String decode(final byte valueSeed, final short indexSeed, final short lengthSeed) {
        // A lengthSeed of n gives 2n+1 characters; each character after the first is the previous
        // one minus the next table byte.
        final int length = lengthSeed * 2 + 1;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int value = valueSeed + 104;
        // The table is read only from the second character on, so a one-character result never
        // indexes the array.
        int index = 6 - indexSeed * 2;
        int pos = 0;
        while (true) {
            array[pos] = (byte) value;
            if (pos == last) {
                return new String(array, 0).intern();
            }
            ++pos;
            value -= Coordinates.key[index];
            ++index;
        }
    }
}
