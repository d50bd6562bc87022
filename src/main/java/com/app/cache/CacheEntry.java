/*
 * Holds a cache item's key and name with a creation time, an expiry time and a hit counter, and
 * decides from them whether the item is still usable. The constructors chain into the
 * five-argument one, which fills in the current clock and a limit of 3 hits when the caller leaves
 * them out. Callers count each use with recordHit, and isValid then checks that count and the
 * clock.
 */
package com.app.cache;

import com.a.a.d.ReflectiveLogger;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheEntry implements RequestUris
{
    /**
     * Loading the class builds one ReflectiveLogger and keeps no reference to it.
     */
    static
    {
        new ReflectiveLogger();
    }

    private int hits;

    private long createdAt;

    private long expiresAt;

    /**
     * A value of zero or below turns off the hit limit in isValid.
     */
    private int maxHits;
    
    private String key;
    
    private String name;

    public CacheEntry(String key, String name, long expiresAt)
    {
        this(key, name, System.currentTimeMillis(), expiresAt);
    }

    public CacheEntry(String key, String name, long createdAt, long expiresAt)
    {
        this(key, name, createdAt, expiresAt, 3);
    }
    
    public CacheEntry(String key, String name, long createdAt, long expiresAt, int maxHits)
    {
        this.key = key;
        
        this.name = name;
        
        this.hits = 0;

        this.createdAt = createdAt;

        this.expiresAt = expiresAt;

        this.maxHits = maxHits;
    }
    
    public String getKey()
    {
        return this.key;
    }
    
    public String getName()
    {
        return this.name;
    }

    /**
     * Pre-increment, so the first call returns 1.
     */
    public int recordHit()
    {
        return ++this.hits;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException
    {
        try
        {
            stream.defaultWriteObject();

            return;
        } catch (IOException e)
        {
            throw e;
        }
    }

    private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException
    {
        try
        {
            input.defaultReadObject();

            return;
        } catch (IOException e)
        {
            throw e;
        } catch (ClassNotFoundException e)
        {
            throw e;
        }
    }

    @Override
    public long getId()
    {
        // Two entries created in the same millisecond get the same id.
        return this.createdAt;
    }

    /*
     * Valid while not expired and, when a hit limit is set, while that limit is not yet reached.
     */
    @Override
    public boolean isValid()
    {
        // Expiry is inclusive: an entry whose expiresAt equals the current time is already
        // invalid. With the default limit of 3, the third recordHit sets hits to 3, so belowLimit
        // becomes false.
        boolean isExpired = expiresAt <= System.currentTimeMillis();

        boolean belowLimit = maxHits > hits;

        boolean hasLimit = maxHits > 0;

        return !isExpired && (!hasLimit || belowLimit);
    }
}
