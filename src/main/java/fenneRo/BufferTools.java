package fenneRo;

/**
 * <p>Title: Shared Tools</p>
 *
 * <p>Description: A class for converting ints, shorts, longs, doubles and
 * floats to byte arrays and back.</p>
 */
public class BufferTools {
    
    /** A 4 byte float takes this many byte. (Constant 4) */
    public static final int bFloat = 4;
    /** A 8 byte double takes this many byte. (Constant 8) */
    public static final int bDouble = 8;
    /** A 4 byte int takes this many byte. (Constant 4) */
    public static final int bInt = 4;
    /** A 2 byte short takes this many byte. (Constant 2) */
    public static final int bShort = 2;
    /** A byte takes this many byte. (Constant 1) */
    public static final int bByte = 1;
    /** A 8 byte long takes this many byte. (Constant 8) */
    public static final int bLong = 8;

    
    
    
    /** Bitwise convertion from a 8-byte ByteArray to a long value
     * using big endian mode.
     * @param b The byte array.
     * @return The long value from this bits. 
     */
    public static final long byte2Long(byte[] b) {
        // Reads only b[0] to b[7]. A shorter array throws ArrayIndexOutOfBoundsException, and
        // bytes after index 7 are ignored.
        long tmp = 0;
        int bD = bDouble;          //number of bytes in a double and a long.
        
        for(int i = 0; i < bD; i++){
            // The mask 0xffL stops sign extension. Without it, byte 0x80 would widen to
            // 0xFFFFFFFFFFFFFF80 and overwrite the higher bytes already placed. b[0] lands in the
            // top byte with a shift of 56.
            tmp |= (b[i] & 0xffL) << (8 * (bD - i - 1));            
        }    
        return tmp;
    }
    
    /** Bitwise convertion from a byte array of length n to long
     * values of length (n/8) using big endian mode.
     * @param b The byte array.
     * @return The long values from this bits. 
     */
    public static final long[] byte2Longs(byte[] b) {
        long tmp = 0;
        int bD = bDouble; //number of bytes in a long.
        
        // Integer division drops trailing bytes, so 10 bytes give one long and the last 2 are
        // ignored. An empty array gives an empty result.
        long[] l = new long[b.length/bD]; 
        
        for(int j = 0; j < l.length; j++){
            for(int i = 0; i < bD; i++){    
                tmp |= (b[j * bD + i] & 0xffL) << (8 * (bD - i - 1));            
            }    
            l[j] = tmp;
            // Must be cleared before the next group, or that group's bits are ORed into this
            // value's bits.
            tmp = 0;
        }
        return l;
    }
    
    /** Bitwise convertion from a byte array of lengt 8 to a double value
     * using big endian mode. The value 8 has the static name bDouble.
     * @param b The byte array.
     * @return The double value from this bits. 
     */
    public static final double byte2Double(byte[] b) {
        
        long tmp = 0;
        int bD = bDouble; //number of bytes in a double and a long.
        
        for(int i = 0; i < bD; i++){
            tmp |= (b[i] & 0xffL) << (8 * (bD - i - 1));            
        }    
        // Returns the same value double2Byte was given, except that NaN payloads come back in the
        // canonical form double2Byte wrote.
        return Double.longBitsToDouble(tmp);
    }
    
    /** Bitwise convertion from a byte array of length n to a double
     * values of length (n/8) using big endian mode. The value 8 has the 
     * static name bDouble.
     * @param b The byte array.
     * @return The double values from this bits. 
     */
    public static final double[] byte2Doubles(byte[] b) {
        long tmp = 0;
        int bD = bDouble; //8
        
        double[] d = new double[b.length/bD]; 
        
        for(int j = 0; j < d.length; j++){
            for(int i = 0; i < bD; i++){    
                tmp |= (b[j * bD + i] & 0xffL) << (8 * (bD - i - 1));            
            }    
            // Each group of 8 bytes becomes one double, so d[j] comes from b[8*j] to b[8*j+7].
            d[j] = Double.longBitsToDouble(tmp);
            tmp = 0;
        }
        return d;
    }

    
    /** Bitwise convertion from a byte array of lengt 4 to a int value
     * using big endian mode. The value 4 has the static name bInt.
     * @param b The byte array.
     * @return The integer value from this bits. 
     */
    public static final int byte2Int(byte[] b) {
        // Reads only b[0] to b[3]. A shorter array throws ArrayIndexOutOfBoundsException.
        long tmp = 0;
        int bInt = 4; //number of bytes in a int.
        
        for(int i = 0; i < bInt; i++){
            // Example: {0x01, 0x02, 0x03, 0x04} gives 0x01020304 = 16909060.
            tmp |= (b[i] & 0xffL) << (8 * (bInt - i - 1));            
        }    
        // The cast keeps the low 32 bits, so {0xFF, 0xFF, 0xFF, 0xFF} gives -1, not 4294967295.
        return (int) tmp;
    }
    
    /** Bitwise convertion from a byte array of length n to a int
     * values of length (n/4) using big endian mode. The value 4 has the 
     * static name bInt.
     * @param b The byte array.
     * @return The int values from this bits. 
     */
    public static final int[] byte2Ints(byte[] b) {
        long tmp = 0;
        int bInt = 4; //number of bytes in a int.
        
        int[] ins = new int[b.length/bInt]; 
        
        for(int j = 0; j < ins.length; j++){
            for(int i = 0; i < bInt; i++){    
                tmp |= (b[j * bInt + i] & 0xffL) << (8 * (bInt - i - 1));            
            }    
            ins[j] = (int) tmp;
            tmp = 0;
        }
        return ins;
    }
    
    /** Bitwise convertion from a byte array of lengt 4 to a float value
     * using big endian mode. The value 4 has the static name bFloat.
     * @param b The byte array.
     * @return The float value from this bits. 
     */
    public static final float byte2Float(byte[] b) {
        
        long tmp = 0;
        int bFloat = 4; //number of bytes in a float.
        
        for(int i = 0; i < bFloat; i++){
            tmp |= (b[i] & 0xffL) << (8 * (bFloat - i - 1));            
        }    
        // The cast to int must come before intBitsToFloat, since the float's bits sit in the low
        // 32 bits of tmp.
        return Float.intBitsToFloat((int)tmp);
    }
    
    /** Bitwise convertion from a byte array of length n to a float
     * values of length (n/4) using big endian mode. The value 4 has the 
     * static name bFloat.
     * @param b The byte array.
     * @return The float values from this bits. 
     */
    public static final float[] byte2Floats(byte[] b) {
        long tmp = 0;
        int bFloat = 4; //4
        
        float[] f = new float[b.length/bFloat]; 
        
        for(int j = 0; j < f.length; j++){
            for(int i = 0; i < bFloat; i++){    
                tmp |= (b[j * bFloat + i] & 0xffL) << (8 * (bFloat - i - 1));            
            }    
            // Each group of 4 bytes becomes one float, so f[j] comes from b[4*j] to b[4*j+3].
            f[j] = Float.intBitsToFloat((int)tmp);
            tmp = 0;
        }
        return f;
    }

    /** Bitwise convertion from a byte array of lengt 2 to a short value
     * using big endian mode. The value 2 has the static name bShort.
     * @param b The byte array.
     * @return The short value from this bits. 
     */
    public static final short byte2Short(byte[] b) {
        long tmp = 0;
        int bShort = 2; //number of bytes in a signed short.
        
        for (int i = 0; i < bShort; i++){
            tmp |= (b[i] & 0xffL) << (8 * (bShort - i - 1));            
        }    
        // The cast restores the sign, so {0xFF, 0xFE} gives 0xFFFE, which is -2.
        return (short) tmp;
    }

    /** Bitwise convertion from a byte array of lentgh n to a short
     * values of length (n/2) using big endian mode. The value 2 has the 
     * static name bShort.
     * @param b The byte array.
     * @return The short values from this bits. 
     */
    public static final short[] byte2Shorts(byte[] b) {
        long tmp = 0;
        int bShort = 2; //2 bytes in a short.
        
        short[] s = new short[b.length/bShort]; 
        
        for (int j = 0; j < s.length; j++){
            for(int i = 0; i < bShort; i++){    
                tmp |= (b[j * bShort + i] & 0xffL) << (8 * (bShort - i - 1));            
            }    
            s[j] = (short) tmp;
            tmp = 0;
        }
        return s;
    }
    
    /** Bitwise convertion from a double value to a byte array of length 8
     * using big endian mode. The value 8 has the static name bDouble.
     * @param d The double value.
     * @return The byte array. 
     */
    public static final byte[] double2Byte(double d) {
        
        int bDouble = 8; //8
        byte[] outData = new byte[bDouble];
        
        // doubleToLongBits writes every NaN as one canonical bit pattern, so distinct NaN payloads
        // are not kept.
        long data = Double.doubleToLongBits(d);

        for (int i = 0; i < bDouble; i++){
            // The unsigned shift and mask pick out one byte. The highest byte goes to index 0.
            outData[i] = (byte) ((data >>> (8 * (bDouble - i - 1))) & 0xffL);
        }
    
        return outData;                    
    }
    
    /** Bitwise convertion from double values to a byte array of length
     * (8 * d.length) using big endian mode. The value 8 has the static name bDouble.
     * @param d The double values.
     * @return The byte array. 
     */
    public static final byte[] doubles2Byte(double[] d) {

        int bDouble = 8; //8
        // An empty input gives an empty array. A null input throws NullPointerException.
        byte[] outData = new byte[bDouble * d.length];
        long data;
        
        for (int j = 0; j < d.length; j++){
            data = Double.doubleToLongBits(d[j]);

            for (int i = 0; i < bDouble; i++){
                outData[j * bDouble + i] = (byte) ((data >>> (8 * (bDouble - i - 1))) & 0xffL);
            }
        }
        return outData;                    
    }
    
    /** Bitwise convertion from a float value to a byte array of length 4
     * using big endian mode. The value 4 has the static name bFloat.
     * @param f The float value.
     * @return The byte array. 
     */
    public static final byte[] float2Byte(float f) {
        
        int bFloat = 4; //4
        byte[] outData = new byte[bFloat];
        
        // floatToIntBits also writes every NaN as one canonical pattern.
        int data = Float.floatToIntBits(f);
        
        for (int i = 0; i < bFloat; i++){
            outData[i] = (byte) ((data >>> (8 * (bFloat - i - 1))) & 0xffL);
        }
        return outData;                    
    }
    
    /** Bitwise convertion from float values to a byte array of length
     * (4 * f.length) using big endian mode. The value 4 has the static name bFloat.
     * @param f The float values.
     * @return The byte array. 
     */
    public static final byte[] floats2Byte(float[] f) {
        
        int bFloat = 4; //4
        byte[] outData = new byte[bFloat * f.length];
        int data;
        
        for (int j = 0; j < f.length; j++){
            data = Float.floatToIntBits(f[j]);

            for (int i = 0; i < bFloat; i++){
                outData[j * bFloat + i] = (byte) ((data >>> (8 * (bFloat - i - 1))) & 0xffL);
            }
        }
        return outData;                    
    }

    
    /** Bitwise convertion from a int value to a byte array of length 4
     * using big endian mode. The value 4 has the static name bInt.
     * @param d The int value.
     * @return The byte array. 
     */
    public static final byte[] int2Byte(int d) {
        
        int bInt = 4; //4
        byte[] outData = new byte[bInt];
        // Widening sign-extends negative values, but the shift never exceeds 24, so only the low
        // 32 bits reach the output. Example: -1 gives {0xFF, 0xFF, 0xFF, 0xFF}.
        long data = d;
        
        for (int i = 0; i < outData.length; i++){
            outData[i] = (byte) ((data >>> (8 * (bInt - i - 1))) & 0xffL);
        }
        return outData;                    
    }

    /** Bitwise convertion from int values to a byte array of length
     * (4 * d.length) using big endian mode. The value 4 has the static name bInt.
     * @param d The int values.
     * @return The byte array. 
     */
    public static final byte[] ints2Byte(int[] d) {
        
        int bInt = 4; //4
        byte[] outData = new byte[bInt * d.length];
        long data;
        
        for (int j = 0; j < d.length; j++){
            data = d[j];
            for (int i = 0; i < bInt; i++){
                outData[j * bInt + i] = (byte) ((data >>> (8 * (bInt - i - 1))) & 0xffL);
            }
        }
        return outData;                    
    }
    
    /** Bitwise convertion from a short value to a byte
     * array of length 2 using big endian convention. The 
     * length has the static name bShort.
     * @param d The short value.
     * @return The byte array. 
     */
    public static final byte[] short2Byte(short d) {
        
        int bShort = 2; //2
        byte[] outData = new byte[bShort];
        // Shifts of 8 and 0 read only the low 16 bits, so sign extension has no effect. Example:
        // -2 gives {0xFF, 0xFE}.
        long data = d;
        
        for (int i = 0; i < outData.length; i++){
            outData[i] = (byte) ((data >>> (8 * (bShort - i - 1))) & 0xffL);
        } 

        return outData;                    
    }

    
    /** Bitwise convertion from short values to a byte array of length
     * (2 * d.length) using big endian mode. The value 2 has the static name bShort.
     * @param d The short values.
     * @return The byte array. 
     */
    public static final byte[] shorts2Byte(short[] d) {
        
        int bShort = 2; //2
        byte[] outData = new byte[bShort * d.length];
        long data;
        
        for (int j = 0; j < d.length; j++){
            data = d[j];
            for (int i = 0; i < bShort; i++){
                outData[j * bShort + i] = (byte) ((data >>> (8 * (bShort - i - 1))) & 0xffL);
            }
        }
        return outData;                    
    }
}
