/*
 * Decrypts 8-byte blocks by repeatedly subtracting shifted, keyed mixes of each half from the
 * other, and chains each block with the previous ciphertext when mode is 3. setKey turns a 64-bit
 * key into four round keys, using them directly with a nonzero modifier or through deriveKey when
 * it is 0. fillBuffer reads one block ahead, decrypts it, peeks one byte to spot the last block
 * and trims that block by its padding count.
 */
package security;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TeaInputStream extends FilterInputStream {
   private int rounds;
   private int keyLow;
   private int keyMul;
   private int keyXor;
   private int keyAdd;
   private byte[] block;
   private byte[] iv;
   private byte[] outBlock;
   private int readPos;
   private int blockLimit;
   private int mode;
   /**
    * Set once in the static initializer and used in key derivation and every round.
    */
   private static final short DELTA;
   private int nextByte = Integer.MAX_VALUE;

   public TeaInputStream(InputStream stream, int[] key, int keyModifier, byte[] initVector, int requestedRounds, int mode) {
      super(stream);
      this.block = new byte[8];
      this.iv = new byte[8];
      this.outBlock = new byte[8];
      this.readPos = 8;
      this.blockLimit = 8;
      // Rounds are clamped to 5..16, so 0 becomes 5 and 32 becomes 16.
      this.rounds = Math.min(Math.max(requestedRounds, 5), 16);
      this.mode = mode;
      if (mode == 3) {
         System.arraycopy(initVector, 0, this.iv, 0, 8);
      }

      // key[0] forms the high word; key[1] is masked so its sign does not spill into the high
      // word.
      this.setKey((long)key[0] << 32 | key[1] & 4294967295L, keyModifier);
   }

   public int read() throws IOException {
      this.fillBuffer();
      return this.readPos < this.blockLimit ? this.block[this.readPos++] & 255 : -1;
   }

   public int read(byte[] target, int offset, int length) throws IOException {
      int end = offset + length;

      for(int index = offset; index < end; ++index) {
         this.fillBuffer();
         if (this.readPos < this.blockLimit) {
            target[index] = this.block[this.readPos++];
         } else {
            if (index == offset) {
               return -1;
            }

            return length - (end - index);
         }
      }

      return length;
   }

   public long skip(long count) throws IOException {
      long skipped;
      for(skipped = 0L; skipped < count && this.read() != -1; ++skipped) {
         ;
      }

      return skipped;
   }

   public int available() throws IOException {
      this.fillBuffer();
      return this.blockLimit - this.readPos;
   }

   public boolean markSupported() {
      return false;
   }

   private void setKey(long key, int keyModifier) {
      if (keyModifier == 0) {
         this.deriveKey(key);
      } else {
         this.keyLow = (int)key;
         // The product wraps in 32-bit int arithmetic.
         this.keyMul = this.keyLow * keyModifier;
         this.keyXor = keyModifier ^ this.keyLow;
         this.keyAdd = (int)(key >> 32);
      }

   }

   private void deriveKey(long key) {
      this.keyLow = (int)key;
      // The arithmetic shift keeps the sign of key.
      long shifted = key >> 3;
      // The short DELTA widens to long, and the upper 32 bits of the 64-bit product become keyMul.
      this.keyMul = (int)(DELTA * shifted >> 32);
      this.keyXor = (int)(key >> 32);
      // keyAdd is the low 32 bits of shifted + DELTA.
      this.keyAdd = (int)(shifted + DELTA);
   }

   private void decryptBlock() {
      if (this.mode == 3) {
         // The ciphertext is kept before decryption overwrites it, because it becomes the next
         // chaining vector.
         System.arraycopy(this.block, 0, this.outBlock, 0, this.block.length);
      }

      // Masking each shifted byte drops sign extension, giving big-endian words.
      int left = (this.block[0] << 24 & -16777216) + (this.block[1] << 16 & 16711680) + (this.block[2] << 8 & '\uff00') + (this.block[3] & 255);
      int right = (this.block[4] << 24 & -16777216) + (this.block[5] << 16 & 16711680) + (this.block[6] << 8 & '\uff00') + (this.block[7] & 255);

      for(int round = 0; round < this.rounds; ++round) {
         // Addition binds tighter than XOR, so each update is ((x << 4) + k1) ^ (DELTA * n + x) ^
         // ((x >>> 5) + k2), with n counting down from rounds to 1; right must change first
         // because the update of left reads the new right.
         right -= (left << 4) + this.keyXor ^ DELTA * (this.rounds - round) + left ^ (left >>> 5) + this.keyAdd;
         left -= (right << 4) + this.keyLow ^ DELTA * (this.rounds - round) + right ^ (right >>> 5) + this.keyMul;
      }

      this.block[0] = (byte)(left >> 24);
      this.block[1] = (byte)(left >> 16);
      this.block[2] = (byte)(left >> 8);
      this.block[3] = (byte)left;
      this.block[4] = (byte)(right >> 24);
      this.block[5] = (byte)(right >> 16);
      this.block[6] = (byte)(right >> 8);
      this.block[7] = (byte)right;
      if (this.mode == 3) {
         // Plaintext is the decrypted block XOR the previous ciphertext, or initVector for the
         // first block.
         this.xorWithIv();
         System.arraycopy(this.outBlock, 0, this.iv, 0, this.outBlock.length);
      }

   }

   private void xorWithIv() {
      for(int index = 0; index < 8; ++index) {
         this.block[index] ^= this.iv[index];
      }

   }

   private int fillBuffer() throws IOException {
      if (this.nextByte == Integer.MAX_VALUE) {
         this.nextByte = this.in.read();
      }

      if (this.readPos == 8) {
         this.block[0] = (byte)this.nextByte;
         // A source with no bytes left at a block boundary throws instead of returning -1.
         if (this.nextByte < 0) {
            throw new IllegalStateException("unexpected block size");
         }

         int filled = 1;

         int count;
         do {
            // The source may return fewer bytes than asked, so reading loops until 8 bytes or end
            // of stream.
            count = this.in.read(this.block, filled, 8 - filled);
            if (count <= 0) {
               break;
            }

            filled += count;
         } while(filled < 8);

         if (filled < 8) {
            throw new IllegalStateException("unexpected block size");
         }

         this.decryptBlock();
         // The peeked byte shows whether this is the last block; if so, a final byte of 3 leaves 5
         // readable bytes.
         this.nextByte = this.in.read();
         this.readPos = 0;
         // The last block stores its padding length in its final byte.
         this.blockLimit = this.nextByte < 0 ? 8 - (this.block[7] & 255) : 8;
      }

      return this.blockLimit;
   }

   static {
      // (sqrt(5) - 1) * 32768 is about 40503.3; the double narrows to int 40503, which the short
      // cast wraps to -25033.
      DELTA = (short)((Math.sqrt(5.0D) - 1.0D) * Math.pow(2.0D, 15.0D));
   }
}
