/*
 * Decrypts a stream by XOR-ing each block of 4 to 8 bytes with a keystream drawn from two
 * KeySchedule states, so the same transformation also encrypts. Reads go through ensureBuffer,
 * which reads one whole block, decrypts it and peeks one more byte. That lets the last block be
 * trimmed by the padding count in its final byte. keyIndex rotates through the four state words,
 * one per block.
 */
package security;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class KeystreamInputStream extends FilterInputStream {
   private final int blockSize;
   private long[] keyStateA;
   private long[] keyStateB;
   private short keyIndex;
   private int lookahead = Integer.MAX_VALUE;
   private byte[] buffer;
   private int bufPos;
   private int bufLimit;

   public KeystreamInputStream(InputStream stream, int seedA, int seedB, short requestedBlockSize, int seedC, int mask) {
      super(stream);
      // The short is clamped to 4..8, so 2 becomes 4 and 16 becomes 8.
      this.blockSize = Math.min(Math.max(requestedBlockSize, 4), 8);
      this.buffer = new byte[this.blockSize];
      this.keyStateA = new long[4];
      this.keyStateB = new long[4];
      this.bufPos = this.blockSize;
      this.bufLimit = this.blockSize;
      // blockSize feeds the first state, so the same seeds with another block size give a
      // different keystream.
      this.keyStateA = KeySchedule.expand(seedA ^ mask, this.blockSize ^ mask);
      this.keyStateB = KeySchedule.expand(seedB ^ mask, seedC ^ mask);
   }

   public int read() throws IOException {
      this.ensureBuffer();
      return this.bufPos < this.bufLimit ? this.buffer[this.bufPos++] & 255 : -1;
   }

   public int read(byte[] target, int offset, int length) throws IOException {
      int end = offset + length;

      for(int index = offset; index < end; ++index) {
         this.ensureBuffer();
         if (this.bufPos < this.bufLimit) {
            target[index] = this.buffer[this.bufPos++];
         } else {
            if (index == offset) {
               return -1;
            }

            // Returns the bytes copied so far once the stream ends, e.g. offset 0, length 10,
            // stopping at index 6 returns 6.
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
      this.ensureBuffer();
      return this.bufLimit - this.bufPos;
   }

   public boolean markSupported() {
      return false;
   }

   private void decryptBlock() {
      // mix rewrites slot (keyIndex + 3) % 4, not the slot read below. Block 0 therefore uses word
      // 0 and refreshes word 3, which block 3 later uses; blocks 0 to 2 use words straight from
      // expand.
      KeySchedule.mix(this.keyStateA, this.keyStateB, this.keyIndex);

      for(int index = 0; index < this.blockSize; ++index) {
         // Byte i takes bits 8i to 8i+7 of the current word, low byte first, so an 8-byte block
         // uses the whole long.
         this.buffer[index] ^= (byte)((this.keyStateA[this.keyIndex] >> (index << 3)) & 255L);
      }

      this.keyIndex = (short)((this.keyIndex + 1) % 4);
   }

   private int ensureBuffer() throws IOException {
      if (this.lookahead == Integer.MAX_VALUE) {
         this.lookahead = this.in.read();
      }

      int limit;
      if (this.bufPos == this.blockSize) {
         this.buffer[0] = (byte)this.lookahead;
         if (this.lookahead < 0) {
            // A source with no bytes left at a block boundary throws instead of returning -1.
            throw new IllegalStateException("unexpected block size");
         }

         int filled = 1;

         int count;
         do {
            // The source may return fewer bytes than asked, so reading loops until the block is
            // full or the stream ends.
            count = this.in.read(this.buffer, filled, this.blockSize - filled);
            if (count <= 0) {
               break;
            }

            filled += count;
         } while(filled < this.blockSize);

         if (filled < this.blockSize) {
            throw new IllegalStateException("unexpected block size");
         }

         this.decryptBlock();
         // The peeked byte shows whether this is the last block; with blockSize 8, a final byte of
         // 2 leaves 6 readable bytes.
         this.lookahead = this.in.read();
         this.bufPos = 0;

         // The last block stores its padding length in its final byte.
         if (this.lookahead < 0) {
            limit = this.blockSize - (this.buffer[this.blockSize - 1] & 255);
         } else {
            limit = this.blockSize;
         }

         this.bufLimit = limit;
      }

      return this.bufLimit;
   }
}
