/*
 * Writes values in the layout XInputStream reads. Numbers go through the BufferTools value-to-byte
 * methods, except long, which is written byte by byte here. Flags can be single bytes or packed
 * arrays, and strings are written as a byte count followed by UTF-16 bytes. No array count is
 * written, so the reader must be told each length separately.
 */
package xIO;

import java.io.IOException;
import java.io.OutputStream;

import fenneRo.BufferTools;

public class XOutputStream
{
    OutputStream stream=null;

    public XOutputStream(OutputStream aStream)
    {
        stream = aStream;
    }

    /**
     * Writes a single 0 or 1 byte, matching readBoolean's test for 1.
     */
    public void write(boolean aBool) throws IOException
    {
        byte b = (byte)(aBool ? 1 : 0);
        stream.write(b);
    }
    
    /**
     * Flag i goes into bit i % 7 of byte i / 7, and a partly filled last byte is still written.
     * Nine flags give two bytes, the second holding flags 7 and 8 in its low bits.
     */
    public void write(boolean[] aBools) throws IOException
    {
        byte b = 0;
        byte bit = 0;

        // 7 flags are packed into each byte
        for(int i=0;i<aBools.length;i++)
        {
	     if(aBools[i] == true)
	     {
	    	 b = (byte)((1 << bit) | b);
	     }

	     ++bit;
	     if(bit>=7)
	     {
	 		stream.write(b);
	 		bit = 0;
	 		b = 0;
	     }
        }

        if(bit > 0)
        {
    		stream.write(b);
        }
    }

	public void write(byte aByte) throws IOException 
	{
        stream.write(aByte);
	}

	/**
	 * Writes raw bytes without a length; readBytes must be given the same count.
	 */
	public void write(byte[] aBytes) throws IOException 
	{
		stream.write(aBytes, 0, aBytes.length);
	}
                        
    public void write(double aDouble) throws IOException
    {
        byte buffer[] = BufferTools.double2Byte(aDouble);
        stream.write(buffer, 0, buffer.length);
    }     
    
    public void write(double[] aDoubles) throws IOException
    {
	  byte buffer[] = BufferTools.doubles2Byte(aDoubles);
	  stream.write(buffer, 0, buffer.length);
    }     

    public void write(float aFloat) throws IOException
    {
        byte buffer[] = BufferTools.float2Byte(aFloat);
        stream.write(buffer, 0, buffer.length);
    }
    
    public void write(float[] aFloats) throws IOException
    {
        byte buffer[] = BufferTools.floats2Byte(aFloats);
        stream.write(buffer, 0, buffer.length);
    }   
   
    public void write(int aInt) throws IOException 
    {
        byte buffer[] = BufferTools.int2Byte(aInt);
        stream.write(buffer, 0, buffer.length);
    }

    public void write(int[] aInts) throws IOException 
    {
        byte buffer[] = BufferTools.ints2Byte(aInts);
        stream.write(buffer, 0, buffer.length);
    }
  
    public void write(long aLong) throws IOException
    {
        // Big endian, as XInputStream.readLong reads it
        for (int i = 7; i >= 0; i--)
            stream.write((byte)(aLong >>> (8 * i)));
    }

    public void write(short aShort) throws IOException 
    {
        byte buffer[] = BufferTools.short2Byte(aShort);
        stream.write(buffer, 0, buffer.length);
    }
  
    public void write(short[] aShorts) throws IOException 
    {
        byte buffer[] = BufferTools.shorts2Byte(aShorts);
        stream.write(buffer, 0, buffer.length);
    }
    
	/**
	 * The count is in bytes and includes the 2-byte order mark that Java's UTF-16 encoder adds, so
	 * "abc" writes an int 8 followed by 8 bytes.
	 */
	public void write(String aString) throws IOException 
	{
    		byte[] data = aString.getBytes("UTF-16");
		write(data.length) ;
		stream.write(data, 0, data.length);
	}     
  
}
