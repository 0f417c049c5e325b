/*
 * Stand-in for the protector runtime's cipher key: its shape only (the sub-keys and S-boxes the
 * block core reads). It makes no key schedule, so the decrypting streams decode nothing; they
 * stay unwired.
 */
package security;

public class CipherKey {
    final int[] subKeys;
    final int[][] sBoxes;

    public CipherKey(int[] key, int rounds, boolean decrypt, boolean keyFlag) {
        subKeys = new int[rounds + 2];
        sBoxes = new int[4][256];
    }
}
