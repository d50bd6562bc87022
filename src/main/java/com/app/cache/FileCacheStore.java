/*
 * Keeps one byte payload in an encrypted file at a fixed path, using a SymmetricCrypter built from
 * the constructor's key. write encrypts a slice of the caller's array and replaces the file. read
 * loads the whole file and decrypts it. isCommitted reports whether the file exists, and commit
 * deletes it or throws when there is nothing to delete. Exception messages come from decodeString,
 * which builds strings from the static byte table, and several methods call it and discard the
 * result.
 */
package com.app.cache;

import com.a.a.a.ErrorLogger;
import com.a.a.d.ReflectiveLogger;
import com.a.a.f.SymmetricCrypter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FileCacheStore implements Editor
{
    static
    {
        new ReflectiveLogger();
    }
    
    private final String path;

    /**
     * The same codec does both jobs, so read decrypts exactly the form that write produced.
     */
    private SymmetricCrypter codec;

    private static final byte[] encodedTable = {100,-59,108,10,9,-30,8,52,-10,0,-22,4,-78,-22,-9,-6,-12,73,-75,-32,80,-92,9,-30,4,-14,-2,62,-77,-6,-28,10,56,-93,-4,70,-79,-12,-12,-2,60,-35,12,-87,74,-23,5,-78,-22,-9,-6,-12,47,12,-87,-39,-22,62,-86,75,-82,-14,-4,-20,2,-1,-20,-6,-26,12,60,-60,-27,-7,-27,-6,4,-8,21,-44,-12,-2,60,-96,5,-20,3,63,-55,-48,0,-9,67,-89,6,-28,3,9,-30,8,52,-67,45,-70,52,-70,55,0,-22,4,-47,-44,-12,-2,34,17,-14,-87,4,-5,-12,25,-64,-4,6,-23,66,-10,0,-22,4,-47,-44,-12,-2,34,17,-14,-87,4,-5,-12,51,-10,0,-22,4,-47,-44,-12,-2,34,17,-14,-87,9,-30,8,52,-84,65,0,-22,4,-47,-44,-12,-2,34,17,-14,-87,4,-5,-12,51,-10,0,-22,4,-46,-54,-9,-6,-12,73,-91,4,-5,-12,-14,-14,-2,62,-79,-21,-6,-7,68,-79,-12,-12,-2,60,-23,5,-14,-87,-10,-16,-2,-24,6,22,-44,-12,-2,52,-10,-14,5,-79,-12,-12,-2,60,-55,-42,-14,75,-79,-18,-15,-2,1,47,3,-76,-7,-22,62,-86,75,-77,-10,-16,-2,-24,6,46,5,-89,6,-28,3,37,17,-14,-87,-10,-16,-2,-24,6,22,-44,-12,-2,52,-10,0,-22,4,-47,-44,-12,-2,34,17,-14,-87,-10,-16,-2,-24,6,22,-44,-12,-2,52,-10,-14,5,-79,-12,-12,-2,60,-79,-18,-15,-2,1,47,3,-77,-10,-16,-2,-24,2,-14,-2,62,-28,6,-19,-10,-8,66,-10,0,-22,4,-47,-44,-12,-2,34,17,-14,-87,4,-5,-12,25,-64,-4,6,-23,66,-10,0,-22,4,-46,-54,-9,-6,-12,73,-91,4,-5,-12,-14,-14,-2,62,-79,-21,-6,-7,68,-79,-12,-12,-2,60,-14,-87,60,27,-36,-87,-12,-12,-2,60,-87,-10,-14,75,-78,-28,6,-19,-10,9,-30,8,52,-10,0,-22,4,-92,9,-30,8,60,-77,-6,-28,10,56,-93,-4,70,-79,-12,-12,-2,60,-89,6,-28,3,63,-35,12,-87,4,-5,-12,51,-10,0,-22,4,-47,-44,-12,-2,34,17,-14,-87,96,-66,-53,-8,-15,6,-18,-15,49,17,-14,-87};
    
    /**
     * Used only as mask & 179, in commit and isCommitted.
     */
    private static int mask = 109;
    
    public FileCacheStore(String path, String key) throws NullPointerException
    {
        // Only the path is checked here. The key goes to SymmetricCrypter as given.
        if (path == null)
        {
            throw new NullPointerException(
                    decodeString((byte) encodedTable[4], 368, (byte) encodedTable[9]));
        }
        
        this.path = path;
        this.codec = new SymmetricCrypter(key);
    }
    
    @Override
    public String getKey()
    {
        return this.path;
    }
    
    @Override
    public byte[] read() throws FileNotFoundException
    {
        decodeString((byte) -encodedTable[5], 305, (byte) encodedTable[52]);
        
        File file = new File(this.path);
        
        // When the file does not exist, new FileInputStream below throws FileNotFoundException
        // before the try, so the caller sees that exception and never a null result.
        int size = (int) file.length();
        
        byte[] bytes = new byte[size];
        byte[] tempChunks = new byte[size];
        
        FileInputStream fis = new FileInputStream(file);
        
        try
        {
            // For an empty file size is 0, so this read returns 0, the loop is skipped and an
            // empty array is decrypted.
            int read = fis.read(bytes, 0, size);

            int remain = size - read;

            // keep reading until the whole file is in memory or the stream stops delivering data
            while (read > 0 && remain > 0)
            {
                // For example, with size 10 and a first read of 6 bytes, remain is 4, and this
                // chunk is copied into bytes starting at offset 6.
                read = fis.read(tempChunks, 0, remain);
                System.arraycopy(tempChunks, 0, bytes, (size - remain), read);
                remain -= read;
            }
            
            fis.close();
            
            return codec.decrypt(bytes);

        } catch (IOException e)
        {
            // Any IOException raised while reading is logged, the stream is closed, and the method
            // returns null, so a null result means a read failure.
            ErrorLogger.log(e);

            try
            {
                fis.close();
            } catch (IOException ignored)
            {
            }

            decodeString((byte) encodedTable[6], 90, (byte) encodedTable[52]);
            
            e.getMessage();
        
            return null;
        }
    }
    
    @Override
    public void write(byte[] data, int offset, int size) throws IOException
    {
        decodeString((byte) -encodedTable[5], 326, (byte) -encodedTable[89]);
        
        File file = new File(this.path);
        
        FileOutputStream fos = null;
        
        try
        {
            decodeString((byte) encodedTable[115], (short) encodedTable[114], (byte) -encodedTable[89]);

            // Opening a FileOutputStream truncates an existing file, so each write replaces what
            // was there before.
            fos = new FileOutputStream(file);
            
            // With offset 2 and size 3 this encrypts data[2] through data[4]. If offset + size
            // goes past the array, Arrays.copyOfRange pads the copy with zero bytes. An offset
            // past the end throws.
            byte[] encryptedData = this.codec.encrypt(Arrays.copyOfRange(data, offset, offset + size));
            
            fos.write(encryptedData, 0, encryptedData.length);
            
        } catch (FileNotFoundException e)
        {
            // A path that cannot be opened is logged and reported to the caller, like the
            // IOExceptions from writing, which propagate after the stream is closed.
            ErrorLogger.log(e);
            
            decodeString((byte) encodedTable[9], 419, (byte) -encodedTable[89]);

            e.getMessage();

            throw e;
        
        } finally
        {
            // fos is still null when opening the file failed, so only a stream that was opened
            // gets closed.
            if (fos != null)
            {
                fos.close();
            }
        }
    }
    
    @Override
    public void commit() throws IOException
    {
        decodeString((byte) 29, 164, (byte) (mask & 179));
        
        File file = new File(this.path);
        
        // Commit removes the file. Afterwards isCommitted returns false because it only checks that
        // the file exists.
        if (file.exists())
        {
            decodeString((byte) encodedTable[115], 142, (byte) (mask & 179));
            // The boolean result of delete is not checked, so a delete that fails is not reported.
            file.delete();
            
        } else
        {
            decodeString((byte) encodedTable[9], 215, (byte) (mask & 179));

            // A missing file counts as nothing to commit and fails with an IOException.
            throw new IOException(decodeString((byte) (encodedTable[255] + 1), (short) encodedTable[52], (byte) -encodedTable[41]));
        }
    }
    
    @Override
    public boolean isCommitted()
    {
        decodeString((byte) (mask & 179), (short) encodedTable[2], (byte) encodedTable[114]);
        
        return (new File(this.path)).exists();
    }

    // rebuilds an obfuscated string from the encoded table
    private static String decodeString(byte amountOfBytesLenght, int errorCode, byte acutalBitNumber)
    {
        final byte[] b = encodedTable;
        
        // The output length is 52 minus the first argument, and the output is filled backwards
        // from neither end: k counts up from 0 to i.
        final byte[] result = new byte[52 - amountOfBytesLenght];

        int k = 0;

        // The first output byte is the third argument plus 67. Each later byte is the previous
        // value minus the table entry at use, minus 9. use starts at 423 minus errorCode and steps
        // forward once per byte.
        int value = acutalBitNumber + 67;

        for (int i = result.length - 1, use = 423 - errorCode;;)
        {
            result[k] = (byte) value;

            if (k == i)
            {
                break;
            }

            k++;

            value = value - b[use] - 9;

            use++;
        }

        // This constructor takes each byte as the low half of a char with a zero high byte, so no
        // charset is involved. intern returns the pooled instance of the result.
        return new String(result, 0).intern();
    }

}
