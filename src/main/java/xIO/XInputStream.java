/*
 * Reads values in the layout that XOutputStream writes. Numbers are decoded by the BufferTools
 * byte-to-value methods, flag arrays come seven to a byte, and strings come as an int length
 * followed by UTF-16 bytes. Number and flag arrays carry no count, so the caller must pass the
 * count written and read values in exactly the order and types they were written.
 */
package xIO;

import java.io.IOException;
import java.io.InputStream;

import fenneRo.BufferTools;

public class XInputStream
{
    InputStream stream=null;

    public XInputStream(InputStream aStream)
    {
        stream = aStream;
    }

    /**
     * Any byte other than 1, including the -1 that marks end of stream, reads as false.
     */
    public boolean readBoolean() throws IOException
    {
        int i = stream.read();
        
        return (i==1);
    }
    
    /**
     * Nine flags take two bytes: flags 0 to 6 come from bits 0 to 6 of the first byte, and flags 7
     * and 8 come from bits 0 and 1 of the second.
     */
    public boolean[] readBooleans(int len) throws IOException
    {
        boolean[] bools = new boolean[len];
        byte bool = 0;
        byte bit = 0;

        // 7 flags are packed into each byte
        for(int i=0;i<len;i++)
        {
	     if(bit==0)
	     {
	    	 bool = (byte)stream.read();
	     }

	     bools[i] = ((bool & 1) == 1);
	     bit++;
	     if(bit>=7)
	     {
	    	 bit = 0;
	     }
	     else
	    	 bool>>=1;
        }

        return bools;
    }

    /**
     * At end of stream, read() gives -1, which casts to the byte -1 and cannot be told apart from
     * a stored 0xFF.
     */
    public byte readByte() throws IOException
    {
        return (byte)stream.read();
    } 

	/** Reads until b is full or the stream ends, as one read may return fewer bytes. */
	private void readFully(byte[] b) throws IOException
	{
		// If the stream ends early, the rest of b stays zero and no exception is raised. For
		// example, 3 bytes left for a 4-byte int leaves the last byte as 0.
		for (int n = 0, r; n < b.length && (r = stream.read(b, n, b.length - n)) > 0; n += r) ;
	}

	public byte[] readBytes(int len) throws IOException
	{
        byte[] bytes = new byte[len];
        readFully(bytes);
		return bytes;
	}

    public double readDouble() throws IOException
    {
        byte buffer[] = new byte[8];
        readFully(buffer);

        return BufferTools.byte2Double(buffer);
    }
    
    public double[] readDoubles(int len) throws IOException
    {
	  // Reads len values as one block of len * 8 bytes; the array readers for other types work the
	  // same way with their own sizes.
	  byte buffer[] = new byte[len * 8];
	  readFully(buffer);

	  return BufferTools.byte2Doubles(buffer);
    }
    
    public float readFloat() throws IOException
    {
        byte buffer[] = new byte[4];
        readFully(buffer);

        return BufferTools.byte2Float(buffer);
    }

    public float[] readFloat(int len) throws IOException
    {
        byte buffer[] = new byte[len * 4];
        readFully(buffer);

        return BufferTools.byte2Floats(buffer);
    }    
    
    public int readInt() throws IOException 
    {
        byte buffer[] = new byte[4];
        readFully(buffer);
 
        return BufferTools.byte2Int(buffer);
    }
    
    public int[] readInts(int len) throws IOException 
    {
	  byte buffer[] = new byte[len * 4];
	  readFully(buffer);

	  return BufferTools.byte2Ints(buffer);
    }
    
    public long readLong() throws IOException 
    {
	  byte buffer[] = new byte[8];
	  readFully(buffer);

	  return BufferTools.byte2Long(buffer);
    }

    public long[] readLongs(int len) throws IOException 
    {
	  byte buffer[] = new byte[len * 8];
	  readFully(buffer);

	  return BufferTools.byte2Longs(buffer);
    }
    
    public short readShort() throws IOException 
    {
        byte buffer[] = new byte[2];
        readFully(buffer);

        return BufferTools.byte2Short(buffer);
    }

    public short[] readShorts(int len) throws IOException 
    {
        byte buffer[] = new byte[len * 2];
        readFully(buffer);

        return BufferTools.byte2Shorts(buffer);
    }    
    
	/**
	 * The length prefix counts bytes, not characters, and includes the byte order mark that Java's
	 * UTF-16 encoder writes, which this decoder consumes. For example, "abc" is stored as 8 bytes.
	 */
	public String readString() throws IOException 
	{
		int l = readInt();
		byte[] data = new byte[l];
		readFully(data);
		
		return new String(data, "UTF-16");
	}
}
