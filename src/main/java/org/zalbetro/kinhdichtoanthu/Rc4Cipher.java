package org.zalbetro.kinhdichtoanthu;

import java.security.MessageDigest;

/**
 * RC4 stream cipher with key scheduling algorithm and PRNG.
 */
public class Rc4Cipher {
    /** RC4 S-box (256 bytes). */
    private byte[] sbox;
    /**
     * Keystream indices; both start at zero and advance with every byte produced.
     */
    private int posI, posJ;

    /**
     * Initialize RC4 cipher with a key using the key scheduling algorithm (KSA).
     * @param key the secret key bytes
     * @throws NullPointerException if key is null or empty
     */
    public Rc4Cipher(byte[] key) {
        int offset;
        sbox = new byte[256];

        for (offset = 0; offset < 256; offset++) {
            sbox[offset] = (byte) offset;
        }

        posI = 0;
        posJ = 0;

        // The check sits after the identity fill, so a bad key still throws before any mixing.
        if (key == null || key.length == 0) {
            throw new NullPointerException();
        }

        // Key scheduling uses its own indices; the keystream state stays at zero.
        int keyIndex = 0;
        int swapIndex = 0;
        for (offset = 0; offset < 256; offset++) {
            // Bytes are masked with 0xFF so signed Java bytes act as 0..255 indices.
            swapIndex = (swapIndex + (key[keyIndex] & 0xFF) + (sbox[offset] & 0xFF)) & 0xFF;
            byte tmp = sbox[offset];
            sbox[offset] = sbox[swapIndex];
            sbox[swapIndex] = tmp;
            keyIndex++;
            // The key repeats cyclically when shorter than 256 bytes.
            keyIndex %= key.length;
        }
    }

    /**
     * Apply multiple rounds of MD5 hashing for key derivation.
     * @param data input data to derive a key from
     * @param rounds number of MD5 rounds
     * @return derived key bytes, or null on error or if rounds is less than 1
     */
    public static byte[] hashRounds(byte[] data, int rounds) {
        byte[] retval = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Round input starts from MD5 of the data alone; each round appends the previous
            // 16-byte hash.
            byte[] hash = digest.digest(data);
            // The buffer is 32 bytes longer than the data; the unused tail stays zero.
            byte[] tmpBuffer = new byte[data.length + 32];
            // With rounds below 1 the loop never runs and retval stays null.
            for (int rnd = 0; rnd < rounds; rnd++) {
                System.arraycopy(data, 0, tmpBuffer, 0, data.length);
                System.arraycopy(hash, 0, tmpBuffer, data.length, hash.length);
                hash = digest.digest(tmpBuffer);
                retval = hash;
            }
        } catch (Exception e) {
            // Return null on error
        }
        return retval;
    }

    /**
     * RC4 PRNG — produces keystream bytes from the internal state.
     */
    private byte getByte() {
        int tmp;

        // Order matters: advance i, then j, swap, then index by the sum; this is the RC4 output
        // step.
        posI = (posI + 1) & 0xFF;
        posJ = (posJ + (sbox[posI] & 0xFF)) & 0xFF;

        byte tmpB = sbox[posI];
        sbox[posI] = sbox[posJ];
        sbox[posJ] = tmpB;

        tmp = ((sbox[posI] & 0xFF) + (sbox[posJ] & 0xFF)) & 0xFF;
        return sbox[tmp];
    }

    /**
     * XOR input data with the RC4 keystream (both encrypts and decrypts).
     * @param input the data to transform
     * @return the transformed data (same length as input)
     */
    public byte[] transform(byte[] input) {
        if (input == null) {
            return null;
        }
        // Each call consumes keystream, so transforming two arrays in turn differs from
        // transforming them concatenated.
        byte[] ret = new byte[input.length];
        for (int offset = 0; offset < input.length; offset++) {
            ret[offset] = (byte) (input[offset] ^ getByte());
        }
        return ret;
    }
}
