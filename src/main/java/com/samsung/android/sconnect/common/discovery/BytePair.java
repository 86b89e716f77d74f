/*
 * Value pair of two raw bytes bound to a PreDiscoveryHelper, convertible to a two-byte array or a
 * four-digit lowercase hex string; equality and hashing cover the helper and both bytes, so two
 * pairs are equal only when their helpers are equal and both bytes match.
 */
package com.samsung.android.sconnect.common.discovery;

final class BytePair
{
    final PreDiscoveryHelper helper;
    byte first;
    byte second;

    public BytePair(PreDiscoveryHelper helper, byte first, byte second)
    {
        this.helper = helper;
        this.first = 0;
        this.second = 0;
        this.first = first;
        this.second = second;
    }

    private PreDiscoveryHelper getHelper()
    {
        return this.helper;
    }

    /**
     * Returns a new array on each call, with the first byte at index 0, so changes to it do not
     * touch the pair.
     */
    public final byte[] toBytes()
    {
        byte[] bytes = new byte[2];
        bytes[0] = this.first;
        bytes[1] = this.second;
        return bytes;
    }

    @Override
    public final boolean equals(Object other)
    {
        boolean result = true;
        if (this != other)
        {
            if (other == null)
            {
                result = false;
            }
            else if (getClass() != other.getClass())
            {
                result = false;
            }
            else
            {
                BytePair pair = (BytePair)other;
                if (!this.helper.equals(pair.getHelper()))
                {
                    result = false;
                }
                else if (this.first != pair.first)
                {
                    result = false;
                }
                else if (this.second != pair.second)
                {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public final int hashCode()
    {
        // Combines the helper hash and the signed byte values with factor 31, over the same fields
        // equals compares; a first byte of -1 adds -1, not 255.
        int result = this.helper.hashCode();
        result = 31 * result + this.first;
        result = 31 * result + this.second;
        return result;
    }

    @Override
    public final String toString()
    {
        // Formatter treats a negative Byte as unsigned, so a first byte of 0x0A and a second of -1
        // give "0aff".
        String firstHex = String.format("%02x", Byte.valueOf(this.first));
        String secondHex = String.format("%02x", Byte.valueOf(this.second));
        return firstHex + secondHex;
    }
}
